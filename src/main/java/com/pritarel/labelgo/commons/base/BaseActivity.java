/*
 * Gives every screen one lifecycle scaffold plus helpers for message boxes, navigation,
 * permissions, the keyboard and the window. onCreate sets up EventBus registration, view binding,
 * the message handler, the page helper and the ActivityStack entry, and onDestroy undoes each of
 * them. Print checks share printCheckFinished across three methods: startPrintCheck clears it and
 * queues a timeout, onPrintCheckReply sets it when an OK or NG event arrives, and
 * onPrintCheckTimeout acts only while it is still clear. Permission requests pass through
 * PermissionHelper, which receives the system's answer through onRequestPermissionsResult.
 */
package com.pritarel.labelgo.commons.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.jakewharton.rxbinding2.view.RxView;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.util.ActivityStack;
import com.pritarel.labelgo.util.AppUtils;
import com.pritarel.labelgo.util.LanguageUtil;
import com.pritarel.labelgo.util.PermissionHelper;
import com.pritarel.labelgo.widget.dialog.MessageDialogs;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.concurrent.TimeUnit;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import debug.helper.base.ErrorLogger;
import io.reactivex.Observable;

/**
 * Base of every screen. onCreate inflates getLayoutId(), binds the views, sets up the title bar
 * and the status bar, registers the screen on EventBus, then runs the set-up hooks in this order:
 * view hooks, onViewReady, initData, onInitData, listener hooks, finish hooks. Each hook only
 * relies on what the earlier ones built.
 */
public abstract class BaseActivity extends RxAppCompatActivity implements OnTitleBarListener {

    /**
     * The request is posted on EventBus as a bare String, while OK and NG come back as the first
     * element of a String[]. Sender and receivers therefore subscribe by different event types.
     */
    public static final String ACTION_DO_PRINT_CHECK = "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK";
    public static final String ACTION_PRINT_CHECK_OK = "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK";
    public static final String ACTION_PRINT_CHECK_NG = "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG";
    /**
     * Reply time allowed to the printer before onPrintCheckTimeout.
     */
    public static final long PRINT_CHECK_TIMEOUT_MS = 3000L;
    /**
     * The code of the delayed timeout message. startPrintCheck removes any pending one before
     * queueing a new one, so only the latest check can time out.
     */
    private static final int MSG_PRINT_CHECK_TIMEOUT = 1;
    /**
     * Used by clicksByView's throttleFirst: the first click passes and opens a 300 ms window that
     * drops later clicks. For clicks at 0, 200 and 350 ms, those at 0 and 350 pass.
     */
    private static final long CLICK_WINDOW_MS = 300L;

    protected BaseActivity activity;
    protected Context context;
    /**
     * True only when there is no saved state, meaning the screen was not recreated after a
     * configuration change or process death.
     */
    protected boolean firstCreate;
    protected String simpleName;
    protected long lastClickTime;
    protected boolean finishing;
    /**
     * Set when this screen sent the user to connect a printer; the connected path then waits a
     * moment for the link to settle.
     */
    protected boolean bleReceived;
    /**
     * True once an OK or NG reply arrived for the last print check.
     */
    protected boolean printCheckFinished = true;
    /**
     * Read once at the end of onCreate, so a set-up hook that sets it gets FLAG_KEEP_SCREEN_ON.
     * setHoldFlag keeps the field and the window flag in step later on.
     */
    protected boolean keepScreenOn;
    /**
     * Read from the manifest in onCreate. If the activity lookup fails, readLaunchMode answers
     * LAUNCH_MULTIPLE and this stays false.
     */
    protected boolean isSingleTaskLaunchMode;

    private PageHelper pageHelper;
    private DefaultMessageHandler messageHandler;
    private ActivityDialogWrapper dialogWrapper;
    private PermissionHelper permissionHelper;
    private TitleBar titleBar;
    private Unbinder unbinder;

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the saved language must be applied here for
        // every resource to load in it. An empty or null setting keeps the system locale.
        String language = AppUtils.getSavedString(base, "language");
        super.attachBaseContext(TextUtils.isEmpty(language) ? base : LanguageUtil.wrapContext(base, language));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        context = this;
        firstCreate = savedInstanceState == null;
        simpleName = getClass().getSimpleName();
        super.onCreate(savedInstanceState);
        isSingleTaskLaunchMode = readLaunchMode() == ActivityInfo.LAUNCH_SINGLE_TASK;
        // Paired with removeActivity in onDestroy. Both must stay, or the stack keeps a destroyed
        // screen.
        ActivityStack.addActivity(this);
        pageHelper = PageHelper.create(this);
        // Created before any hook runs, because startPrintCheck, checkBleConnection and the toast
        // helpers may be called from a hook.
        messageHandler = new DefaultMessageHandler(this);
        dialogWrapper = new ActivityDialogWrapper(this);
        permissionHelper = new PermissionHelper(this);

        // The layout must be inflated before ButterKnife.bind, which looks the bound views up in
        // it. Every later hook relies on those views.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        // Two checks are needed. An id of 0 skips the lookup, and a non-zero id missing from the
        // layout makes findViewById return null.
        if (getTitleBarId() != 0) {
            titleBar = findViewById(getTitleBarId());
        }
        if (titleBar != null) {
            titleBar.setOnTitleBarListener(this);
            if (getTitleResId() != 0) {
                titleBar.setTitle(getTitleResId());
            }
        }
        initStatusBar();
        // Registered before the hooks so events posted during set-up already reach this screen.
        // Registering succeeds because this class declares @Subscribe methods.
        EventBus.getDefault().register(this);

        // Hooks meant for the same purpose under several names run back to back, so a screen
        // overrides whichever one it uses.
        initView();
        initViews();
        initCropView();
        setupViews();
        onPrepareView();
        setupEditor();
        setupColorPickers();
        requestEditFocus();
        initOpenCv();
        onAfterInit();
        onReady();
        onViewReady(savedInstanceState);
        initData();
        initData(savedInstanceState);
        onInitData();
        initListeners();
        initListener();
        bindListeners();
        onInitFinished();
        onLoadFinished();
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private int readLaunchMode() {
        try {
            return getPackageManager().getActivityInfo(getComponentName(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    private void initStatusBar() {
        if (isFullScreenMode()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (!useDefaultStatusBar()) {
            // The content runs under a transparent status bar.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // Must come after the setSystemUiVisibility call above. setStatusBarDark reads the current
        // flags and changes one bit, so it keeps the layout flags, whereas the earlier call would
        // have wiped the light-status-bar bit.
        setStatusBarDark(isBlackFontColor());
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops events from arriving mid-teardown. messageHandler.release then
        // drops queued messages, so a pending print-check timeout or a delayed connected runnable
        // does not run on a destroyed screen.
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
        messageHandler.release();
        pageHelper.onDestroy();
        ActivityStack.removeActivity(this);
        super.onDestroy();
    }

    // ---- hooks ----

    public abstract int getLayoutId();

    /**
     * Id of the title bar in the layout; 0 for none.
     */
    public int getTitleBarId() {
        return R.id.titleBar;
    }

    /**
     * Title shown in the title bar; 0 keeps the layout's.
     */
    public int getTitleResId() {
        return 0;
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void initCropView() {
    }

    public void setupViews() {
    }

    public void onPrepareView() {
    }

    public void setupEditor() {
    }

    public void setupColorPickers() {
    }

    public void requestEditFocus() {
    }

    public void initOpenCv() {
    }

    public void onAfterInit() {
    }

    public void onReady() {
    }

    public void onViewReady(Bundle savedInstanceState) {
    }

    public void initData() {
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void onInitData() {
    }

    public void initListeners() {
    }

    public void initListener() {
    }

    public void bindListeners() {
    }

    public void onInitFinished() {
    }

    public void onLoadFinished() {
    }

    protected boolean useDefaultStatusBar() {
        return true;
    }

    protected boolean isFullScreenMode() {
        return false;
    }

    protected boolean isBlackFontColor() {
        return false;
    }

    public void onResumeHook() {
    }

    @Override
    public void onLeftClick(View view) {
        // The title bar's back button simply closes the screen. Override to ask first.
        finish();
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }

    /**
     * Screens override this for the String[] events they handle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] event) {
    }

    /**
     * Runs before the screens' own handlers of the same event, so they see the check as finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onPrintCheckReply(String[] event) {
        // The length check guards against an empty array. Any other action leaves the flag as it
        // is.
        if (event.length > 0 && (ACTION_PRINT_CHECK_OK.equals(event[0]) || ACTION_PRINT_CHECK_NG.equals(event[0]))) {
            printCheckFinished = true;
        }
    }

    /**
     * Called for every message of the message handler; by default it is the print check's
     * timeout: with no reply the printer service is restarted and the user told.
     */
    public void onPrintCheckTimeout() {
        // Every handler message lands here, and the flag filters them. If a reply already came, or
        // this timeout already ran, nothing happens. Setting the flag first means a second message
        // cannot restart the service twice.
        if (!printCheckFinished) {
            printCheckFinished = true;
            AppContext.getInstance().startPtServiceWithRetry();
            showToast(this, getString(R.string.base_print_check_no_response));
        }
    }

    // ---- helpers ----

    public PageHelper getPageHelper() {
        return pageHelper;
    }

    public DefaultMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public DialogHelper getToastHelperState() {
        return dialogWrapper.getDialog();
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Drops queued messages and runnables; the handler stays usable.
     */
    public void cancelPendingMessages() {
        // Any caller still holding the old handler from getMessageHandler keeps the released
        // object, and new posts should go through getMessageHandler again.
        messageHandler.release();
        messageHandler = new DefaultMessageHandler(this);
    }

    /**
     * Closes the box opened by the showToast* methods.
     */
    public void cancelPendingToast() {
        dialogWrapper.hideDialog();
    }

    public void dismissDialog() {
        dialogWrapper.dismissDialog();
    }

    private Activity asActivity(Context context) {
        // A non-Activity context, such as the application, falls back to this screen so the box
        // has a window to attach to.
        return context instanceof Activity ? (Activity) context : this;
    }

    public void showToast(Context context, CharSequence message) {
        dialogWrapper.showToast(asActivity(context), message);
    }

    public void showToastDelayed(Context context, CharSequence message, long duration) {
        dialogWrapper.showToastWithDuration(asActivity(context), message, duration);
    }

    public void showToastWithFlag(Context context, CharSequence message, boolean cancelable) {
        dialogWrapper.showToastWithLength(asActivity(context), message, cancelable);
    }

    public void showToastWithFlagDelayed(Context context, CharSequence message, boolean cancelable, long duration) {
        dialogWrapper.showToastWithFlagAndDuration(asActivity(context), message, cancelable, duration);
    }

    public void showToastMessage(String message) {
        getToastHelperState().runToastMessage(message, Toast.LENGTH_SHORT);
    }

    /**
     * Message box with the default title and buttons; the listener gets cancel/confirm.
     */
    public void showConfirmCancelDialog(String message, MessageDialogs.MessageDialogListener listener) {
        new MessageDialogs.MessageDialogBuilder(this)
                .setTitle(getString(R.string.base_dialog_title))
                .setMessage(message)
                .setConfirmText(getString(R.string.base_dialog_confirm))
                .setCancelText(getString(R.string.base_dialog_cancel))
                .setListener(listener)
                .show2();
    }

    public static <T> boolean isListEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

    public String getTrimmedText(EditText editText) {
        // A null EditText gives "", so isTextEmpty is true for null, empty or blank input. For
        // example, "  " trims to "" and counts as empty.
        return editText == null ? "" : editText.getText().toString().trim();
    }

    public boolean isTextEmpty(EditText editText) {
        return TextUtils.isEmpty(getTrimmedText(editText));
    }

    public <T extends View> T findView(@IdRes int id) {
        return findViewById(id);
    }

    /**
     * Clicks on the view, at most one per 300 ms, until the screen is destroyed.
     */
    public Observable<Object> clicksById(@IdRes int id) {
        return clicksByView(findViewById(id));
    }

    public Observable<Object> clicksByView(View view) {
        // bindUntilEvent completes the stream on DESTROY, so subscribers are released with the
        // screen and need no manual dispose.
        return RxView.clicks(view)
                .throttleFirst(CLICK_WINDOW_MS, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY));
    }

    public void finishWithIntent(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    public void startActivityCompat(Class<?> to) {
        startActivity(new Intent(this, to));
    }

    public void startActivityWithBundle(Class<?> to, Bundle bundle) {
        Intent intent = new Intent(this, to);
        // A null bundle starts the screen with no extras instead of failing.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResultWithBundle(Class<?> to, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, to);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void startActivityAndFinish(Class<?> to) {
        // Starting the next screen before finishing keeps this screen's context valid for the
        // start call.
        startActivityCompat(to);
        finish();
    }

    // ---- printer ----

    public void startPrintCheckDefault() {
        startPrintCheck(PRINT_CHECK_TIMEOUT_MS);
    }

    /**
     * Asks the printer service for a print check. The reply comes as a String[] event ending in
     * _OK or _NG; without one, onPrintCheckTimeout runs after timeoutMillis.
     */
    public void startPrintCheck(long timeoutMillis) {
        // The flag is cleared before posting because a MAIN-thread subscriber is called straight
        // away when the post comes from the main thread. A reply sent during that post must find
        // the flag already clear, so that setting it to true is not overwritten. Removing the old
        // timeout first means only this check's timer stays live.
        printCheckFinished = false;
        messageHandler.removeMessages(MSG_PRINT_CHECK_TIMEOUT);
        EventBus.getDefault().post(ACTION_DO_PRINT_CHECK);
        messageHandler.sendEmptyMessageDelayed(MSG_PRINT_CHECK_TIMEOUT, timeoutMillis);
    }

    /**
     * The connected path runs when a printer is connected and, with checkModel, it is the selected
     * model (or a 9512); otherwise onFailed runs and the connect-printer screen opens. The connected
     * path closes that screen first and runs 1 s later when this screen had sent the user there.
     */
    public void checkBleConnection(boolean checkModel, Runnable onConnected, Runnable onFailed) {
        // && binds tighter than ||, so with checkModel true both secondaryModelCode must be
        // non-empty and the model must match it or be "9512". For example, modelCode "9512" with
        // an empty secondaryModelCode fails the check, while with checkModel false any non-empty
        // modelCode passes.
        if (!TextUtils.isEmpty(PrintConfig.modelCode) && (!checkModel || !TextUtils.isEmpty(PrintConfig.secondaryModelCode)
                && (PrintConfig.modelCode.equals(PrintConfig.secondaryModelCode) || PrintConfig.modelCode.equals("9512")))) {
            // BLE_CLOSED_FINISH is posted first and onConnected is queued as a separate message,
            // so the connect screen is closed before the caller's code runs.
            messageHandler.postDelayed(() -> {
                EventBus.getDefault().post(new String[]{"BLE_CLOSED_FINISH"});
                if (onConnected != null) {
                    messageHandler.post(onConnected);
                }
            }, bleReceived ? 1000L : 0L);
        } else {
            if (onFailed != null) {
                messageHandler.post(onFailed);
            }
            // Set before opening the connect screen, so the next successful check made from this
            // screen waits 1 s before its connected path.
            bleReceived = true;
            // Named, not referenced, so the base does not depend on the printer screens.
            startActivity(new Intent().setClassName(this, "com.pritarel.labelgo.ui.bt.ConnectPrinterActivity"));
        }
    }

    // ---- permissions ----

    public void requestStoragePermission(boolean hintIfDenied, PermissionHelper.PermissionCallback callback) {
        requestPermission(PermissionHelper.CODE_STORAGE, hintIfDenied, callback);
    }

    public void requestCameraPermission(boolean hintIfDenied, PermissionHelper.PermissionCallback callback) {
        requestPermission(PermissionHelper.CODE_CAMERA, hintIfDenied, callback);
    }

    public void requestLocationPermission(boolean hintIfDenied, PermissionHelper.PermissionCallback callback) {
        requestPermission(PermissionHelper.CODE_LOCATION, hintIfDenied, callback);
    }

    private void requestPermission(int code, boolean hintIfDenied, PermissionHelper.PermissionCallback callback) {
        permissionHelper.request(code, result -> {
            // Checks the permission again rather than trusting result, and shows the hint only
            // when it is still missing. The caller's callback still runs either way.
            if (hintIfDenied && !PermissionHelper.hasPermission(this, code)) {
                pageHelper.showShortToast(getString(R.string.base_permission_denied_hint));
            }
            if (callback != null) {
                callback.onResult(result);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the request code to PermissionHelper so it can complete the request started by
        // requestPermission.
        permissionHelper.onRequestPermissionsResult(requestCode);
    }

    // ---- window ----

    public void hideKeyboardNow() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // With nothing focused, the decor view's window token is used, so the keyboard still
            // hides.
            imm.hideSoftInputFromWindow((focus != null ? focus : getWindow().getDecorView()).getWindowToken(), 0);
        }
    }

    public void showKeyboard(View view, Context context) {
        // showSoftInput acts only on a focused view, so focus is requested first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Dims (alpha below 1) or restores the activity's window, as behind a popup.
     */
    public static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Alpha ranges from 0 to 1. For example, 0.5f shows the window at half strength and 1f
        // restores it.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Full screen: status and navigation bars hidden until swiped in.
     */
    public void setSystemUiFlags() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Dark status bar icons (for a light bar) when true, light ones otherwise.
     */
    public void setStatusBarDark(boolean dark) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes. The layout and fullscreen bits set elsewhere are
        // kept because the current flags are read first.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Keeps the screen on while this activity shows.
     */
    public void setHoldFlag(boolean hold) {
        // Also stored in keepScreenOn, so a call made from a set-up hook is applied again at the
        // end of onCreate.
        keepScreenOn = hold;
        if (hold) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void logError(String message) {
        // Prefixed with the class's simple name, such as "MainActivity: ...". simpleName is set in
        // onCreate, so a call made before that logs "null: ".
        ErrorLogger.logError(simpleName + ": " + message);
    }
}
