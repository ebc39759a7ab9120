/*
 * Page-level messages: plain short and long toasts, and toast boxes styled by a ToastDialog.Type
 * that can report their dismissal to a listener.
 */
package com.pritarel.labelgo.core.callback;

import android.content.DialogInterface;

import com.pritarel.labelgo.widget.dialog.ToastDialog;

/**
 * Toasts and toast boxes of a page.
 */
public interface DialogCallback {

    void showShortToast(String message);

    void showLongToast(String message);

    void showToast(String message, ToastDialog.Type type);

    void showToast(String message, ToastDialog.Type type, DialogInterface.OnDismissListener listener);
}
