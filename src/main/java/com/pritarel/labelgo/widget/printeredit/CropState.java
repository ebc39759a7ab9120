/*
 * Holds one crop snapshot: the crop frame rectangle, the image rectangle, a scale and an angle, as
 * plain get/set pairs. Each setter stores the RectF reference it is given, so later changes to
 * that object show through the getters.
 */
package com.pritarel.labelgo.widget.printeredit;

import android.graphics.RectF;

public class CropState {

    private RectF clipRect; // 截图框的坐标
    private RectF imageRect;  // 图片的大小
    private float scale; // 图片缩放比例
    private float angle; // 图片的角度

    public RectF getClipRect() {
        return clipRect;
    }

    public RectF getImageRect() {
        return imageRect;
    }

    public float getScale() {
        return scale;
    }

    public float getAngle() {
        return angle;
    }

    public void setClipRect(RectF clipRect) {
        this.clipRect = clipRect;
    }

    public void setImageRect(RectF imageRect) {
        this.imageRect = imageRect;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

}
