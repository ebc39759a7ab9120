/*
 * A seek bar that widens from 105 dp to the full screen width over 200 ms when a press lands on
 * its thumb, and narrows back when the finger lifts. onTouchEvent picks the direction,
 * animateWidth drives one reused ValueAnimator, and each frame writes the width into the layout
 * params and sets progress to 50, so each gesture ends at mid progress.
 */
package com.pritarel.labelgo.widget.templatefac;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.util.DensityUtils;
import com.pritarel.labelgo.util.ScreenUtils;

public class SliderProgressView extends AppCompatSeekBar {
    private static final String TAG = SliderProgressView.class.getSimpleName();
    /**
     * Both widths are read once, when the view is built; field initializers run after the
     * superclass constructor, so getContext() is already set.
     */
    private float expandedWidth = ScreenUtils.getScreenWidth(getContext());
    private float collapsedWidth = DensityUtils.dp2px(getContext(), 105.0F);

    private ValueAnimator animator;
    private static final int MID_PROGRESS = 50;
    private static final long ANIMATION_DURATION = 200;

    public SliderProgressView(Context context) {
        this(context, null);
    }

    public SliderProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    public SliderProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Expects a start and an end value. A later call cancels the running animation and restarts
     * from the given start, not from the current width.
     */
    private void animateWidth(float... values) {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(values[0], values[1]);
            animator.addUpdateListener(animation -> applyAnimatedWidth(animation));
        } else {
            animator.cancel();
            animator.setFloatValues(values[0], values[1]);
        }
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
    }

    private void applyAnimatedWidth(ValueAnimator animation) {
        float width = (float) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = (int) width;
        setLayoutParams(params);
        setProgress(MID_PROGRESS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops frames from changing the layout params of a detached view; the next use
        // builds a fresh animator.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches on the thumb expand the slider
                int touchX = (int) event.getX();
                Rect bounds = getThumb().getBounds();
                // Only the x coordinate is checked against the thumb bounds; y is ignored.
                if (touchX >= bounds.left && touchX <= bounds.right) {
                    animateWidth(collapsedWidth, expandedWidth);
                    break;
                } else {
                    // Returning false on ACTION_DOWN declines the gesture, so no ACTION_UP follows
                    // and no collapse runs.
                    return false;
                }
            case MotionEvent.ACTION_UP:
                animateWidth(expandedWidth, collapsedWidth);
                break;
        }
        return super.onTouchEvent(event);
    }
}
