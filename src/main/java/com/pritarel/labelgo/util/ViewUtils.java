/*
 * Gives a keyboard listener whose callbacks are named for the keyboard. It adapts a
 * KeyboardListener to ScreenUtils' LayoutCallback, so the detection rule lives only in
 * ScreenUtils.
 */
package com.pritarel.labelgo.util;

import android.view.View;

/**
 * @Description : 控件工具类
 * @Project : LabelGo
 * @Package : com.pritarel.labelgo.util
 * @FileName :  ViewUtils.java
 */
public class ViewUtils {

    /**
     * 监听软键盘弹出/收起，判断规则同 ScreenUtils.addKeyboardListener
     */
    public static void setKeyboardListener(View rootView, final KeyboardListener listener) {
        // Each call adds another global-layout listener to rootView, so calling it twice for one
        // view reports every change twice.
        ScreenUtils.addKeyboardListener(rootView, new ScreenUtils.LayoutCallback() {
            @Override
            public void show() {
                listener.onKeyboardShow();
            }

            @Override
            public void hide() {
                listener.onKeyboardHide();
            }
        });
    }

    public interface KeyboardListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }
}
