/*
 * While the scroll position is at an end and the finger keeps pulling outward, moves go into the
 * first child's translationY instead of scrolling, and a release animates that offset back to
 * zero. lastY is shared by the intercept and touch handlers so that the first move after a down
 * gets a correct delta. With setScroll(false) both handlers return false, so touches pass to the
 * children and no scroll starts.
 */
package com.pritarel.labelgo.widget.printeredit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Vertical ScrollView whose content follows the finger by half the distance when dragged past the
 * top or bottom, and springs back on release. A sticker being edited turns scrolling off with
 * setScroll(false) so its drags are not taken as scrolls.
 */
public class BounceScrollView extends ScrollView {

    /**
     * Content moves 0.5 px per px of finger travel while overscrolled: a 100 px pull shifts it by
     * 50 px.
     */
    private static final float BOUNCE_RATIO = 0.5f;
    private static final long BOUNCE_BACK_MS = 200;

    private boolean canScroll = true;
    private float lastY;
    private boolean bouncing;

    public BounceScrollView(Context context) {
        super(context);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BounceScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        // Down is recorded here as well because, once the gesture is intercepted, later events
        // arrive only through onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getY() - lastY;
                    lastY = ev.getY();
                    // Zero when the content is shorter than the view, so scroll 0 is both ends and
                    // a pull either way bounces.
                    int maxScroll = Math.max(0, content.getHeight() - getHeight());
                    // The translation test keeps bouncing while the finger moves back toward the
                    // centre, so a pulled offset can be reduced by hand before release.
                    boolean pullDown = getScrollY() == 0 && (dy > 0 || content.getTranslationY() > 0);
                    boolean pullUp = getScrollY() >= maxScroll && (dy < 0 || content.getTranslationY() < 0);
                    if (pullDown || pullUp) {
                        bouncing = true;
                        content.setTranslationY(content.getTranslationY() + dy * BOUNCE_RATIO);
                        // Consuming the move keeps ScrollView from also scrolling by it.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (bouncing) {
                        bouncing = false;
                        // Only a drag that bounced is animated back; ordinary scrolls reach super
                        // untouched.
                        content.animate().translationY(0).setDuration(BOUNCE_BACK_MS).start();
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
