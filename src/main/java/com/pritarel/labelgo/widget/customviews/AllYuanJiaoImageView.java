/*
 * Clips an ImageView's drawing to a rounded rectangle that covers the whole view, with an 8dp
 * radius on every corner.
 */
package com.pritarel.labelgo.widget.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView with all four corners rounded (8dp).
 */
public class AllYuanJiaoImageView extends AppCompatImageView {

    private final Path clip = new Path();
    private final float radius;

    public AllYuanJiaoImageView(Context context) {
        this(context, null);
    }

    public AllYuanJiaoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is in pixels, converted once from 8dp with the screen density; at density 2.0
        // it is 16px.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The path is rebuilt on every draw from the current width and height, so a resized view
        // still gets corners that match its size.
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // Saving before the clip and restoring after super.onDraw keeps the clip from affecting
        // anything drawn on this canvas later.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
