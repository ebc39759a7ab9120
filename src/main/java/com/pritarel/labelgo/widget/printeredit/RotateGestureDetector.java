/*
 * Turns two-finger moves into rotation steps. Each move compares the angle of the line between the
 * first two pointers with that line's angle at the previous event. It then reports the change in
 * degrees to the RotateListener, together with the midpoint between the two pointers.
 */
package com.pritarel.labelgo.widget.printeredit;

import android.view.MotionEvent;

/**
 * 旋转手势
 * 当用户同时按下两个手指，在屏幕上通过手势实现图片的旋转。
 */
public class RotateGestureDetector {

    private RotateListener rotateListener;

    private float lastSlope;

    private float firstY;
    private float firstX;
    private float secondY;
    private float secondX;
    private float slope;

    private static final int MAX_ANGLE = 120;

    public RotateGestureDetector(RotateListener l){
        rotateListener = l; // 初始化
    }


    private float computeSlope(MotionEvent event){
        firstX = event.getX(0);
        firstY = event.getY(0);
        secondX = event.getX(1);
        secondY = event.getY(1);

        // 两个手指连线的斜率
        float slope = (secondY - firstY) / (secondX - firstX);
        return slope;
    }

    public void onTouchEvent(MotionEvent event){
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_DOWN: // 第二个点被按下
            case MotionEvent.ACTION_POINTER_UP: // 第二个点被提起
                // A finger landing or lifting resets the baseline, so the next move does not
                // report a jump.
                if (event.getPointerCount() == 2){
                    lastSlope = computeSlope(event);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                if (event.getPointerCount() > 1){
                    // 两个手指点击拖动的时候处理
                    slope = computeSlope(event);

                    // Each atan lies between -90 and 90 degrees, so crossing the vertical can jump
                    // by nearly 180: 89 to -89 gives -178.
                    double rads = Math.toDegrees(Math.atan(slope)) - Math.toDegrees(Math.atan(lastSlope));

                    // Larger jumps are dropped, but lastSlope still moves on, so the next step
                    // starts from here.
                    if (Math.abs(rads) <= MAX_ANGLE){
                        rotateListener.onRotate((float) rads, (secondX + firstX)/2, (secondY + firstY)/2);
                    }
                    lastSlope = slope;
                }
            }

        }
    }


}
