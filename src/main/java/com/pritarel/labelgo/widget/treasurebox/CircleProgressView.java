/*
 * Draws a ring progress indicator in the largest square that fits the padded content area, centred
 * in the other direction. The stroke width is set once from the density, setProgress clamps the
 * value and redraws, and onDraw paints the full track first and the arc over it.
 */
package com.pritarel.labelgo.widget.treasurebox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress drawn as a ring: a grey track and an orange arc from the top, clockwise, over
 * progress percent of the circle.
 */
public class CircleProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    /**
     * 0..100
     */
    private int progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp, e.g. 8 px at density 2; both paints use it, so the arc covers the track exactly.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFFFF9800);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // 150 becomes 100 and -5 becomes 0, so the sweep never exceeds a full circle.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // Insetting by half the stroke keeps the painted line inside the square: a 100×60 view
        // without padding gives size 60 and left 20, and with an 8 px stroke the ring is (24, 4,
        // 76, 56).
        ring.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(ring, trackPaint);
        // -90 degrees is twelve o'clock; progress 25 sweeps 90 degrees, to three o'clock.
        canvas.drawArc(ring, -90, 360f * progress / 100, false, arcPaint);
    }
}
