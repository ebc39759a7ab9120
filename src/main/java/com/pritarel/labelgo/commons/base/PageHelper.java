/*
 * Gives a BaseActivity one place for toasts, a shared ProgressDialog, an inline loading overlay in
 * the window content, and visibility and enabled toggles that ignore null views. All progress
 * methods share progressDialog: the show methods create it lazily and reuse it, and both dismiss
 * methods set it to null, so the next show builds a new dialog with its own settings.
 * ensureLoadingView inflates the overlay into android.R.id.content, and hideLoadingView removes it
 * after a shrink-and-fade animation.
 */
package com.pritarel.labelgo.commons.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.core.callback.DialogCallback;
import com.pritarel.labelgo.core.callback.ViewVisibility;
import com.pritarel.labelgo.core.callback.LoadingManager;
import com.pritarel.labelgo.widget.dialog.ToastDialog;

import com.pritarel.labelgo.util.ToastUtils;

public class PageHelper implements LoadingManager, DialogCallback, ViewVisibility {

    public BaseActivity activity;

    /**
     * Settings applied when a show method creates the dialog last only until the next dismiss.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by findLoadDialogView; ensureLoadingView and the removal callback use the value from
     * that call.
     */
    private ViewGroup contentView;

    private PageHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public static PageHelper create(BaseActivity activity) {
        return new PageHelper(activity);
    }

    private View findLoadDialogView() {
        contentView = getContentView();
        return contentView != null ? contentView.findViewById(R.id.custom_load_dialog) : null;
    }

    private ViewGroup getContentView() {
        return (ViewGroup) (activity.getWindow().findViewById(android.R.id.content));
    }

    @Override
    public void showShortToast(String message) {
        Toast toast = ToastUtils.createToast(activity.getApplicationContext(), message);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void showLongToast(String message) {
        Toast toast = ToastUtils.createToast(activity.getApplicationContext(), message);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void showProgress(String message) {
        try {
            if (activity == null || activity.isFinishing())
                return;
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.setMessage(message);
            // The dialog shows only while the activity has window focus; without focus the message
            // is still updated but nothing appears. Exceptions are printed to standard error.
            if (!progressDialog.isShowing() && activity.hasWindowFocus()) progressDialog.show();
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }

    @Override
    public void hideView(View view) {
        // INVISIBLE keeps the view's layout space, unlike goneView.
        if (view != null)
            view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showProgress(String message, DialogInterface.OnDismissListener dismissListener) {
        try {
            if (activity == null || activity.isFinishing())
                return;
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
                progressDialog.setCanceledOnTouchOutside(false);
                // The dismiss listener is attached only when this call creates the dialog; if an
                // earlier show created it, the listener is ignored. This variant shows without
                // checking window focus.
                progressDialog.setOnDismissListener(dismissListener);
            }
            progressDialog.setMessage(message);
            if (!progressDialog.isShowing()) progressDialog.show();
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }

    @Override
    public void ensureLoadingView() {
        View dialogView = findLoadDialogView();
        if (dialogView == null) {
            // contentView was just refreshed by findLoadDialogView. Inflating with a non-null root
            // attaches the overlay to it, and a repeated call adds nothing because the id lookup
            // finds the first overlay.
            LayoutInflater.from(activity).inflate(R.layout.layout_custom_load_dialog, contentView);
        }
    }

    @Override
    public void showToast(String message, ToastDialog.Type type) {
        new ToastDialog.ToastDialogBuilder(activity)
                .setType(type)
                .setMessage(message)
                .show2();
    }

    @Override
    public void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                // The dialog's context is unwrapped one level to find the owning activity. The
                // dialog is dismissed only while that activity is neither finishing nor destroyed;
                // any exception is printed.
                Context context = ((ContextWrapper) progressDialog.getContext())
                        .getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
                        progressDialog.dismiss();
                } else
                    progressDialog.dismiss();
            }
        } catch (Exception e) {
            System.err.println(e.toString());
        } finally {
            // The field is cleared whether or not dismiss ran, so the next show creates a new
            // dialog.
            progressDialog = null;
        }
    }

    @Override
    public void dismissProgressIfNeeded() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                Context context = ((ContextWrapper) progressDialog.getContext())
                        .getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
                        progressDialog.dismiss();
                } else
                    progressDialog.dismiss();
            }
        } catch (Exception e) {
            System.err.println(e.toString());
        } finally {
            progressDialog = null;
        }
    }

    @Override
    public void showLoading() {
        try {
            if (activity == null || activity.isFinishing())
                return;
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
                // The message is set only on creation, so a reused dialog keeps its earlier
                // message; cancelability keeps the dialog default.
                progressDialog.setMessage("正在加载中...");
            }
            if (!progressDialog.isShowing()) progressDialog.show();
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }

    @Override
    public void goneView(View view) {
        // GONE also frees the view's layout space.
        if (view != null)
            view.setVisibility(View.GONE);
    }

    @Override
    public void enableView(View view) {
        if (view != null)
            view.setEnabled(true);
    }

    @Override
    public void showLoadingDefault() {
        try {
            if (activity == null || activity.isFinishing())
                return;
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
                // Non-cancelable is set only on creation, while the message is reset on every
                // call.
                progressDialog.setCancelable(false);
            }
            progressDialog.setMessage("正在加载中...");
            if (!progressDialog.isShowing()) progressDialog.show();
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }

    @Override
    public void showToast(String message, ToastDialog.Type type, DialogInterface.OnDismissListener listener) {
        new ToastDialog.ToastDialogBuilder(activity)
                .setType(type)
                .setMessage(message)
                .setOnDismissListener2(listener)
                .show2();
    }

    @Override
    public void hideLoadingView() {
        final View loadView = findLoadDialogView();
        if (null != loadView) {
            // Fades alpha and both scales to zero over 200 ms, then removes the view from
            // contentView in onAnimationEnd.
            loadView.animate()
                    .alpha(0f)
                    .setDuration(200)
                    .scaleX(0)
                    .scaleY(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            contentView.removeView(loadView);
                        }
                    }).start();
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void showView(View view) {
        if (view != null)
            view.setVisibility(View.VISIBLE);
    }

    @Override
    public void disableView(View view) {
        if (view != null)
            view.setEnabled(false);
    }
}
