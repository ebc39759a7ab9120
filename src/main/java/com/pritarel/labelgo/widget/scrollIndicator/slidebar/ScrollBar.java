/*
 * Defines what a scroll indicator asks of its bar: the view to draw, where it sits, its size given
 * the space available, and a reset hook.
 */
package com.pritarel.labelgo.widget.scrollIndicator.slidebar;

import android.view.View;

/**
 * @Description:滑动条
 */

public interface ScrollBar {

    /**
     * 滑动条驻留位置
     */
    enum Gravity {
        TOP,
        TOP_FLOAT,
        BOTTOM,
        BOTTOM_FLOAT,
        CENTENT,
        CENTENT_BACKGROUND,
    }

    /**
     * 获取滑动条的View
     *
     * @return 滑动条的View
     */
    View getView();

    /**
     * 获得滑动条驻留位置
     */
    Gravity getGravity();

    /**
     * 解析滑动条高度
     */
    int resolveHeight(int slideableHeight);

    /**
     * 解析滑动条宽度
     */
    int resolveWidth(int slideableWidth);

    /**
     * 重置
     */
    void reset();
}
