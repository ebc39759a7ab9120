/*
 * Reads screen and view sizes in pixels and detects the soft keyboard by comparing the window's
 * visible frame with the root view's height. getKeyboardHeight measures once, while
 * addKeyboardListener checks again after every global layout and reports only changes between
 * shown and hidden.
 */
package com.pritarel.labelgo.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * @Description : 屏幕、控件尺寸与软键盘工具类
 * @Project : LabelGo
 * @Package : com.pritarel.labelgo.util
 * @FileName :  ScreenUtils.java
 */
public class ScreenUtils {

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 按内容测量控件，返回 {宽, 高}（px），未布局或未添加到窗口的控件也可用
     */
    public static int[] getViewSize(View view) {
        // UNSPECIFIED on both axes lets the view take its content's natural size with no limit
        // from a parent.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * 软键盘高度（px）：根视图高度减去窗口可见区域底部，键盘未弹出时为 0
     */
    public static int getKeyboardHeight(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // For example, root height 2400 with visible bottom 1500 gives 900. Math.max keeps the
        // result at 0 when the visible bottom reaches or passes the root height.
        return Math.max(0, decorView.getRootView().getHeight() - rect.bottom);
    }

    /**
     * 监听软键盘弹出/收起：可见区域被遮挡超过根视图高度的 1/4 视为键盘弹出，
     * 状态变化时才回调（初始视为收起）
     */
    public static void addKeyboardListener(final View rootView, final LayoutCallback callback) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Last reported state, kept separately for each listener. It starts false, so
                    // a first layout with the keyboard up fires show and a first layout with it
                    // down fires nothing.
                    private boolean shown;

                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        rootView.getWindowVisibleDisplayFrame(rect);
                        int rootHeight = rootView.getRootView().getHeight();
                        // For example, with a 2000 px root the threshold is 500, so a 900 px gap
                        // counts as shown and a 120 px gap does not.
                        boolean nowShown = rootHeight - rect.bottom > rootHeight / 4;
                        if (shown == nowShown) {
                            return;
                        }
                        shown = nowShown;
                        if (nowShown) {
                            callback.show();
                        } else {
                            callback.hide();
                        }
                    }
                });
    }

    /**
     * 软键盘弹出/收起回调
     */
    public interface LayoutCallback {
        void show();

        void hide();
    }
}
