/*
 * Implements ScrollBar with a plain View filled with a solid color. It keeps a gravity and
 * optional fixed dimensions, where 0 means "use the size the caller offers". reset does nothing
 * here.
 */
package com.pritarel.labelgo.widget.scrollIndicator.slidebar;

import android.content.Context;
import android.view.View;

/**
 * @Description:滑动条基类
 */

public class BaseScrollBar implements ScrollBar {

    protected ScrollBar.Gravity gravity;
    /**
     * In pixels. 0 makes resolveHeight return the caller's default. width starts at 0, so
     * resolveWidth returns the default until setWidth is called.
     */
    protected int height;
    protected int width;
    protected int color;

    protected View view;

    public BaseScrollBar(Context context, int color, int pxHeight) {
        // With no gravity given, the bar sits at the bottom.
        this(context, color, pxHeight, ScrollBar.Gravity.BOTTOM);
    }

    public BaseScrollBar(Context context, int color, int pxHeight, ScrollBar.Gravity gravity) {
        this.view = new View(context);
        this.color = color;
        view.setBackgroundColor(color);
        this.height = pxHeight;
        this.gravity = gravity;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public ScrollBar.Gravity getGravity() {
        return gravity;
    }

    @Override
    public int resolveHeight(int defaultHeight) {
        return height == 0 ? defaultHeight : height;
    }

    @Override
    public int resolveWidth(int defaultWidth) {
        return width == 0 ? defaultWidth : width;
    }

    public int getColor() {
        return color;
    }

    /**
     * Updates both the field and the view's background so getColor always matches what is drawn.
     */
    public void setColor(int color) {
        this.color = color;
        view.setBackgroundColor(color);
    }

    public void setGravity(ScrollBar.Gravity gravity) {
        this.gravity = gravity;
    }

    public void setHeight(int height) {
        // Only stored. The new value is used the next time resolveHeight is called.
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void reset() {

    }
}
