/*
 * Detects the soft keyboard by watching global layouts of an activity's content root and comparing
 * the window's visible frame height with the root view height. attachTo registers the layout
 * listener at once, and setListener supplies the callbacks afterwards. A shown or hidden event
 * fires only when the visible height has changed since the previous layout.
 */
package com.pritarel.labelgo.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * @Description : 软键盘弹起判断工具类
 * @Project : LabelGo
 * @Package : com.pritarel.labelgo.util
 * @FileName :  SoftKeyboardObserver.java
 */
public class SoftKeyboardObserver {

    private View contentView;
    private KeyboardListener listener;
    private int lastVisibleHeight = 0;
    private static final String TAG = SoftKeyboardObserver.class.getSimpleName();

    // 静态方法用于绑定到某个Activity
    public static SoftKeyboardObserver attachTo(Activity activity) {
        return new SoftKeyboardObserver(activity);
    }

    // 私有构造函数，确保只能通过attachTo方法绑定
    private SoftKeyboardObserver(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The content FrameLayout must already have a child, so setContentView has to run before
        // attachTo.
        contentView = content.getChildAt(0); // 获取内容根视图
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this::checkKeyboardVisibility);
    }

    // 计算视图可视高度
    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    // 检查键盘可见性并通知监听器
    private void checkKeyboardVisibility() {
        int visibleHeight = getVisibleHeight();
        // Layouts that leave the visible height unchanged are skipped; the first layout always
        // reports because lastVisibleHeight starts at 0.
        if (visibleHeight == lastVisibleHeight) return;

        View rootView = contentView.getRootView();
        int keypadHeight = rootView.getHeight() - visibleHeight;
        // Example: a root of 2000 px with 1200 px visible gives 800, above 500, so shown; 1900 px
        // visible gives 100, so hidden.
        if (keypadHeight > rootView.getHeight() / 4) { // 如果虚拟键盘高度超过根视图的25%，认为键盘显示出来
            if (listener != null) {
                listener.onKeyboardShown();
            }
        } else {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
        // Updated even with no listener set, so a change that happens before setListener is not
        // replayed later.
        lastVisibleHeight = visibleHeight;
    }

    // 设置监听器
    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    // 监听接口
    public interface KeyboardListener {
        void onKeyboardShown();
        void onKeyboardHidden();
    }
}
