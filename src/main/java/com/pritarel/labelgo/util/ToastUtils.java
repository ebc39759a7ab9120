package com.pritarel.labelgo.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short or long messages through one shared Toast, created from the application context on
 * first use and then reused, so a new message replaces the current one instead of queuing behind
 * it.
 */
public class ToastUtils {
    private static Toast toast;

    public static void showShortToast(Context context, CharSequence charSequence) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), charSequence, Toast.LENGTH_SHORT);
        } else {
            toast.setText(charSequence);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showLongToast(Context context, CharSequence charSequence) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), charSequence, Toast.LENGTH_LONG);
        } else {
            toast.setText(charSequence);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    /**
     * 创建一个新的（不共用、未显示的）短时 Toast，时长和显示由调用方决定
     */
    public static Toast createToast(Context context, String message) {
        // Uses the given context and is not stored in the shared field.
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
