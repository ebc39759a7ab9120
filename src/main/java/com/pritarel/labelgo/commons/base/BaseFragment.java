/*
 * Base fragment that inflates a layout, binds views with ButterKnife and runs a fixed chain of
 * empty setup hooks once its view exists. It also offers helpers for toasts, activity launches,
 * text reads and throttled clicks. onCreateView inflates getLayoutId() and forwards root touches
 * to the activity. onViewCreated requires a BaseActivity host, creates the PageHelper and a
 * FragmentHandler, calls the hooks in order, then may start the lazy load. onLazyLoad runs at most
 * once per instance, when the view exists and the user-visible hint is true, whichever comes last.
 * onDestroy releases the handler, unbinds the views and drops the activity, root view and helper
 * references.
 */
package com.pritarel.labelgo.commons.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.trello.rxlifecycle3.android.FragmentEvent;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.pritarel.labelgo.core.base.ActivityCallback;
import com.pritarel.labelgo.core.base.MessageHandler;
import com.pritarel.labelgo.widget.dialog.ToastDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("ALL")
public abstract class BaseFragment extends RxFragment implements ActivityCallback {
    /**
     * Created on demand by getComponent and cleared in onDestroy.
     */
    public PageHelper component;
    protected String className = this.getClass().getSimpleName();
    /**
     * viewCreated and dataLoaded gate tryLazyLoad; this class sets dataLoaded once and never
     * resets it.
     */
    protected boolean viewCreated;
    protected boolean dataLoaded;
    /**
     * True only while the fragment is resumed and not hidden.
     */
    private boolean resumed = false;
    @SuppressWarnings("WeakerAccess")
    protected LayoutInflater inflater;
    @SuppressWarnings("WeakerAccess")
    protected BaseActivity activity;

    private View rootView;
    private MessageHandler handler;
    private Unbinder unbinder;

    public void showToast(String text) {
        // The application context keeps the toast from holding the activity.
        Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    protected void showToastDialog(CharSequence message, ToastDialog.Type type) {
        // Shown for 1000 ms through ToastDialog's builder, using the host activity.
        new ToastDialog.ToastDialogBuilder(activity)
                .setDuration(1000)
                .setMessage(message)
                .setType(type)
                .show2();
    }

    protected void openActivity(Class<?> to) {
        startActivity(new Intent(activity, to));
    }

    /**
     * 带参数的跳转
     */
    @SuppressWarnings("WeakerAccess")
    public void openActivityWithExtras(Class<?> to, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(activity, to);
        // A null bundle just launches the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void openActivityForResult(Class<?> to, int requestCode) {
        startActivityForResult(new Intent(activity, to), requestCode);
    }

    /**
     * 带参数的跳转，并要求返回结果
     */
    protected void openActivityForResultWithExtras(Class<?> to, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, to);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public boolean isEditTextEmpty(@Nullable EditText editText) {
        if (editText == null) {
            return true;
        }
        // Because getText trims, a box holding only spaces counts as empty.
        return getText(editText).equals("");
    }

    public <T extends View> T findView(@IdRes int id) {
        // Valid only between onCreateView and onDestroy, while rootView is set.
        return rootView.findViewById(id);
    }

    /**
     * 获取清除操作的字符串
     *
     * @param editText nullable
     * @return 不为null
     */
    @SuppressWarnings("WeakerAccess")
    public String getCleanText(EditText editText) {
        // Trims, then removes every "mm": "12mm " becomes "12mm" and then "12".
        String text = (editText == null ? "" : editText.getText().toString().trim());
        return text.replaceAll("mm", "");
    }

    public String getText(EditText editText) {
        return (editText == null ? "" : editText.getText().toString().trim());
    }

    @SuppressWarnings("unused")
    public MessageHandler getHandler() {
        return handler;
    }

    public PageHelper getComponent() {
        if (component == null) {
            // May run before onViewCreated has set activity, so the host is fetched here; a host
            // that is not a BaseActivity fails the cast.
            if (activity == null) {
                activity = (BaseActivity) getActivity();
            }
            component = PageHelper.create(activity);
        }
        return component;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(getLayoutId(), container, false);
        // The Unbinder is kept so that onDestroy can release the bindings.
        unbinder = ButterKnife.bind(this, rootView);
        // Root touches go to the activity's onTouchEvent; returning false leaves the root view's
        // own handling in place.
        rootView.setOnTouchListener((v, event) -> onTouch(v, event));
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Release drops pending messages and the fragment reference before the field is
            // cleared.
            handler.release();
        }
        activity = null;
        rootView = null;
        component = null;
        handler = null;
        // Relies on onCreateView having run and set unbinder.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (resumed) {
            resumed = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment is not marked as resumed.
        if (!isHidden()) {
            resumed = true;
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        className = this.getClass().getSimpleName();
        // A host other than BaseActivity is rejected with a RuntimeException before any hook runs.
        if (!(getActivity() instanceof BaseActivity)) {
            throw new RuntimeException("不是BaseActivity的实例");
        }
        activity = (BaseActivity) getActivity();
        // Makes sure component exists before the hooks use it.
        getComponent();
        if (handler == null) {
            // Kept when the view is recreated; only onDestroy clears it.
            handler = new FragmentHandler(this);
        }
        // The hooks run in this fixed order and are all empty here; subclasses override the ones
        // they need.
        preInit();
        initViews();
        initViews(savedInstanceState);
        initData(savedInstanceState);
        initView();
        initData();
        onInitData();
        onViewReady(savedInstanceState);
        setupListeners();
        initListeners();
        initListener();
        bindListeners();
        // Set before the visibility check so that tryLazyLoad can proceed.
        viewCreated = true;
        // If the hint became true before the view existed, that earlier tryLazyLoad did nothing,
        // so the load starts here.
        if (getUserVisibleHint()) {
            tryLazyLoad();
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super has stored it.
        if (getUserVisibleHint()) {
            tryLazyLoad();
        } else {
            onUserInvisible();
        }
    }

    /**
     * 刷新数据可重写  --- 可以在这里执行刷新数据的操作
     *
     * @see #onUserInvisible()
     */
    protected void onLazyLoad() {
    }

    /**
     * 切换显示的时候可以进行的操作 --- 比如一些批量操作时可以退出当前这个时候可以切换，或者做些切换的操作
     *
     * @see #onLazyLoad()
     */
    protected void onUserInvisible() {

    }

    protected void tryLazyLoad() {
        // Example: a true hint before the view exists is skipped; onViewCreated then loads once;
        // later visibility changes do not load again.
        if (viewCreated && !dataLoaded) {
            dataLoaded = true;
            onLazyLoad();
        }
    }

    /**
     * 防暴力点击
     */
    @SuppressWarnings("unchecked")
    public io.reactivex.Observable<Object> debouncedClicks(@IdRes int id) {
        // throttleFirst passes the first click and drops the rest for 300 ms: clicks at 0, 100 and
        // 350 ms emit at 0 and 350. The stream ends when the fragment is destroyed.
        return RxView.clicks(findView(id)).throttleFirst(300L, TimeUnit.MILLISECONDS).compose(bindUntilEvent(FragmentEvent.DESTROY));
    }

    /**
     * 防暴力点击2-自定义时间
     */
    @SuppressWarnings("unused")
    public io.reactivex.Observable<Object> debouncedClicksWithDelay(@IdRes int id, long delay) {
        // Same as debouncedClicks, with a window in milliseconds chosen by the caller.
        return RxView.clicks(findView(id)).throttleFirst(delay, TimeUnit.MILLISECONDS).compose(bindUntilEvent(FragmentEvent.DESTROY));
    }

    /**
     * 防暴力点击3
     */
    @SuppressWarnings("all")
    public io.reactivex.Observable<Object> debouncedViewClicks(View mRootView) {
        // Takes the view directly instead of looking it up by id in the root view.
        return RxView.clicks(mRootView).throttleFirst(300L, TimeUnit.MILLISECONDS).compose(bindUntilEvent(FragmentEvent.DESTROY));
    }

    public static <T> boolean isListEmpty(List<T> data) {
        // A null list and a zero-size list both count as empty.
        if (data == null || data.size() == 0) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("unused")
    protected void onMessageReceived(String message) {

    }


    /**
     * 处理消息机制
     */
    @SuppressWarnings("EmptyMethod")
    public void onHandleMessage() {
    }

    @Override
    public int getTitleId() {
        // The default title id is 0; subclasses override it with their own.
        return 0;
    }

    @Override
    public boolean isEventBusEnabled() {
        // The event bus stays off unless a subclass returns true.
        return false;
    }

    @Override
    public void preInit() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
    }

    public void initViews() {
    }

    public void initViews(Bundle savedInstanceState) {
    }

    public void initData() {
    }

    public void onInitData() {
    }

    public void onViewReady(Bundle savedInstanceState) {
    }

    public void setupListeners() {
    }

    public void initListeners() {
    }

    public void initListener() {
    }

    public void bindListeners() {
    }

    private boolean onTouch(View v, MotionEvent event) {
        activity.onTouchEvent(event);
        return false; // 继续传递事件
    }

}
