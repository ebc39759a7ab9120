/*
 * Wraps a DialogHelper built for one Activity and forwards each call to it, so screens show
 * confirm dialogs, progress dialogs and icon messages through one object. The helper is created
 * once in the constructor and reused for every call, so dismissDialog and hideDialog close
 * whatever that same helper has shown. The progress methods take their own Activity argument,
 * which may differ from the one the helper was built with, and they swallow any exception the
 * helper throws.
 */
package com.pritarel.labelgo.commons.base;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Activity对话框包装类
 * 主要功能：封装DialogHelper提供的对话框方法，简化Activity中的对话框操作
 * 实现说明：
 * 1. 持有Activity引用和DialogHelper实例
 * 2. 提供各种对话框方法的便捷调用接口
 * 3. 函数方法说明：
 *    - showDialog: 显示基本确认对话框
 *    - showDialogWithFlag: 显示带可取消标志的对话框
 *    - dismissDialog: 关闭对话框
 *    - showToast: 显示进度提示
 */
public class ActivityDialogWrapper {

    static final String TAG = "u";

    // Activity实例引用
    private Activity activity;

    // 对话框助手实例
    private DialogHelper dialog;

    /**
     * 构造函数
     * 初始化Activity引用和对话框助手
     *
     * @param activity 当前Activity实例
     */
    public ActivityDialogWrapper(Activity activity) {
        this.activity = activity;
        // The helper is bound to the constructor's activity; getDialog hands out this same
        // instance, so callers that use it directly share its dialog state with this wrapper.
        this.dialog = new DialogHelper(activity);
    }

    /**
     * 显示基本确认对话框
     * 显示一个带确定和取消按钮的对话框
     *
     * @param title      对话框标题
     * @param message    对话框消息内容
     * @param okText     确认按钮文字
     * @param onOkPress  确认按钮点击回调
     * @param cancelText 取消按钮文字
     * @param onCancel   取消按钮点击回调
     */
    public void showDialog(String title, String message, String okText, DialogInterface.OnClickListener onOkPress, String cancelText, DialogInterface.OnClickListener onCancel) {
        dialog.showOkCancelDialog(title, message, okText, onOkPress, cancelText, onCancel);
    }

    /**
     * 显示带可取消标志的对话框
     * 扩展的对话框显示功能，支持设置对话框是否可取消
     *
     * @param title      对话框标题
     * @param message    对话框消息内容
     * @param okText     确认按钮文字
     * @param onOkPress  确认按钮点击回调
     * @param cancelText 取消按钮文字
     * @param onCancel   取消按钮点击回调
     * @param cancelFlag 对话框是否可取消
     */
    public void showDialogWithFlag(String title, String message, String okText, DialogInterface.OnClickListener onOkPress, String cancelText, DialogInterface.OnClickListener onCancel, Boolean cancelFlag) {
        this.dialog.showAlertDialog(title, message, okText, onOkPress, cancelText, onCancel, cancelFlag);
    }

    /**
     * 关闭对话框
     * 关闭当前显示的所有对话框
     */
    public void dismissDialog() {
        this.dialog.dismissAll();
    }

    /**
     * 隐藏对话框
     * 关闭当前显示的所有对话框
     */
    public void hideDialog() {
        // Identical to dismissDialog, so either name closes the same helper's dialogs.
        this.dialog.dismissAll();
    }

    /**
     * 获取对话框助手实例
     * 返回内部使用的DialogHelper实例
     *
     * @return DialogHelper实例
     */
    public DialogHelper getDialog() {
        return dialog;
    }

    /**
     * 显示基本Toast提示
     * 显示一个带文字提示的进度对话框
     */
    public void showToast(Activity context, CharSequence message) {
        try {
            // Any exception from the helper is caught below and its text discarded, so a failed
            // progress dialog gives the caller no signal.
            dialog.runProgressDialog(context, message);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * 显示带超时的Toast提示
     * 显示进度对话框，并在指定时间后自动消失
     */
    public void showToastWithDuration(Activity context, CharSequence message, long times) {
        try {
            // The timed variant also hides failures; times is passed through unchanged, so its
            // unit is whatever runProgressForDuration expects.
            dialog.runProgressForDuration(context, message, times);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * 显示可取消的Toast提示
     * 显示进度对话框，并允许用户取消操作
     */
    public void showToastWithLength(Activity context, CharSequence message, boolean cancelFlag) {
        try {
            dialog.runCancelableProgress(context, message, cancelFlag);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * 显示可取消且带超时的Toast提示
     * 显示进度对话框，允许用户取消，并设置自动消失时间
     */
    public void showToastWithFlagAndDuration(Activity context, CharSequence message, boolean cancelFlag, long times) {
        try {
            dialog.runCancelableProgressForDuration(context, message, cancelFlag, times);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * 显示带图标的消息提示
     * 封装runToastMessage方法，提供带图标的消息显示功能
     */
    public void showMessageWithIcon(String message, int iconResId) {
        // Unlike the progress methods this call has no try block, so an exception from
        // runToastMessage reaches the caller.
        dialog.runToastMessage(message, iconResId);
    }

}
