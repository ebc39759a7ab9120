/*
 * Base RxJava observer that ties a request's lifecycle to a BaseActivity's page helper. When
 * showLoading is set, onSubscribe shows a progress view, and the first of onNext, onError or
 * onComplete dismisses it. The activity is held through a WeakReference, so each UI step is
 * skipped once it has been collected. Each terminal path clears showLoading, so later callbacks do
 * not dismiss again. On errors, only a NetworkException produces a toast and a call to
 * onNetworkError.
 */
package com.pritarel.labelgo.commons.network;

import android.text.TextUtils;

import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.widget.dialog.ToastDialog;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public abstract class ActivityObserver<T> implements Observer<T> {
    private boolean showLoading;
    /**
     * Weak reference, so every use below re-checks get() for null before touching the page helper.
     */
    private WeakReference<BaseActivity> activityRef;
    private String loadingMessage;

    public ActivityObserver(BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public ActivityObserver(BaseActivity activity, boolean showLoading) {
        activityRef = new WeakReference<>(activity);
        this.showLoading = showLoading;
    }

    public ActivityObserver(BaseActivity activity, boolean showLoading, String loadingMessage) {
        activityRef = new WeakReference<>(activity);
        this.showLoading = showLoading;
        this.loadingMessage = loadingMessage;
    }

    @Override
    public void onComplete() {
        // An earlier onNext has already cleared showLoading, so for a normal stream this dismiss
        // only runs when no item was emitted.
        if (showLoading && activityRef != null && activityRef.get() != null) {
            activityRef.get().getPageHelper().dismissProgress();
        }
        showLoading = false;
    }

    @Override
    public void onError(@NonNull Throwable e) {
        e.printStackTrace();
        // Errors other than NetworkException only reach the stack trace above: there is no toast
        // and no onNetworkError call.
        if (activityRef != null && activityRef.get() != null) {
            if (showLoading) {
                activityRef.get().getPageHelper().dismissProgress();
            }
            if (e instanceof NetworkException) {
                NetworkException error = (NetworkException) e;
                // One specific retCode 1 message is suppressed from the toast, but onNetworkError
                // is still called for it.
                if (!(error.retCode == 1 && "页面失效，请重新刷新页面扫码".equals(error.errorMessage))) {
                    new ToastDialog.ToastDialogBuilder(activityRef.get())
                            .setType(ToastDialog.Type.ERROR)
                            .setMessage(error.errorMessage)
                            .show2();
                }
                onNetworkError();
            }
        }
        showLoading = false;
    }

    @Override
    public final void onNext(@NonNull T t) {
        // onSuccess runs before the dismiss, so the progress view stays up while the subclass
        // handles the item.
        onSuccess(t);
        if (showLoading && activityRef != null && activityRef.get() != null) {
            activityRef.get().getPageHelper().dismissProgress();
        }
        // Clearing the flag here means a second onNext, or the onComplete that follows, leaves the
        // page helper alone.
        showLoading = false;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        // A non-empty loadingMessage selects showProgress with that text; otherwise the plain
        // showLoading view is used.
        if (!TextUtils.isEmpty(loadingMessage)) {
            if (showLoading && activityRef != null && activityRef.get() != null) {
                activityRef.get().getPageHelper().showProgress(loadingMessage);
            }
        } else {
            if (showLoading && activityRef != null && activityRef.get() != null) {
                activityRef.get().getPageHelper().showLoading();
            }
        }
    }

    public abstract void onSuccess(T t);

    /**
     * Optional hook that runs after a NetworkException, whether or not the toast was shown.
     */
    public void onNetworkError() {
    }
}
