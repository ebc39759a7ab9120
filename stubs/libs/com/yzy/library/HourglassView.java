// Stand-in for com.yzy.library.HourglassView (an hourglass animation view library that no registry
// serves here): only the members the app calls, written from those calls.
package com.yzy.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws an hourglass whose sand runs from the top bulb to the bottom one during one run.
 * start() begins a run (ignored while one is running); end() jumps to its end. The listener hears
 * onStart when a run begins and onEnd when it ends.
 */
public class HourglassView extends View {
    private static final long DURATION_MS = 2000;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float progress;
    private OnStateListener stateListener;

    public HourglassView(Context context) {
        this(context, null);
    }

    public HourglassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourglassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
        framePaint.setColor(Color.DKGRAY);
        sandPaint.setStyle(Paint.Style.FILL);
        sandPaint.setColor(Color.rgb(0x00, 0x99, 0xCC));
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (stateListener != null) {
                    stateListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stateListener != null) {
                    stateListener.onEnd();
                }
            }
        });
    }

    public void setStateListener(OnStateListener listener) {
        this.stateListener = listener;
    }

    public void start() {
        post(() -> {
            if (!animator.isStarted()) {
                progress = 0f;
                animator.start();
            }
        });
    }

    public void end() {
        if (animator.isStarted()) {
            animator.end();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        end();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        // Top bulb: sand shrinks towards the neck as progress grows.
        float top = cy * progress;
        path.reset();
        path.moveTo(cx * progress, top);
        path.lineTo(w - cx * progress, top);
        path.lineTo(cx, cy);
        path.close();
        canvas.drawPath(path, sandPaint);
        // Bottom bulb: sand rises from the base.
        float level = h - cy * progress;
        float half = cx * (1f - progress);
        path.reset();
        path.moveTo(0f, h);
        path.lineTo(w, h);
        path.lineTo(cx + half, level);
        path.lineTo(cx - half, level);
        path.close();
        canvas.drawPath(path, sandPaint);
        // Frame: two triangles meeting at the neck.
        path.reset();
        path.moveTo(0f, 0f);
        path.lineTo(w, 0f);
        path.lineTo(0f, h);
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, framePaint);
    }

    public interface OnStateListener {
        void onStart();

        void onEnd();
    }
}
