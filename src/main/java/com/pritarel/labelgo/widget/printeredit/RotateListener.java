/*
 * Receives a rotation change in degrees and the point it turns about.
 */
package com.pritarel.labelgo.widget.printeredit;

/**
 * 旋转图片回调监听
 */
public interface RotateListener {

    void onRotate(float rads, float centerX, float centerY);

}
