/*
 * Keeps an image view's aspect ratio once setInitSize has given the original size: the height is
 * derived from the width offered in the measure spec. Until then, measurement is left to the image
 * view.
 */
package com.pritarel.labelgo.widget.templatefac;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaleImageView extends AppCompatImageView {

    private static final String TAG = ScaleImageView.class.getSimpleName();
    private int initWidth, initHeight;
    public ScaleImageView(Context context) {
        this(context,null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes must be positive to take this branch. Example: initial size 400×300 and an
        // offered width of 800 give scale 0.75 and a height of 600. If the offered width is 0, the
        // spec's height is used instead.
        if (initWidth > 0 && initHeight > 0) {
            // 获取即将测量的宽高
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // 根据图片宽高比计算缩放比例
            float scale = (float) initHeight / (float) initWidth;
            // 测量完成后，将测量的结果设置给ImageView
            setMeasuredDimension(width, width > 0 ? (int) (width * scale) : height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    // 设置图片的原始宽高
    public void setInitSize(int width, int height) {
        // Only stores the size. It takes effect on the next measure pass, since no layout is
        // requested here.
        this.initWidth = width;
        this.initHeight = height;
    }
}
