/*
 * Callbacks for touch down and up on a view, and for gesture start and end.
 */
package com.pritarel.labelgo.widget.printeredit;

import android.view.View;

/**
 * 触摸回调
 */
public interface TouchCallBack {


    /**
     * 触摸按下
     */
    void onTouchDown(View v);

    void onTouchUp(View v);

    void onGestureStart();


    void onGestureEnd();

}
