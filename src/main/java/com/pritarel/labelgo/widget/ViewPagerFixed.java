/*
 * Both touch entry points hand the event to ViewPager and turn an IllegalArgumentException into a
 * false return; all other behaviour is ViewPager's own.
 */
package com.pritarel.labelgo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that drops the "pointerIndex out of range" error a zoomable page's multi-touch can raise in
 * ViewPager's own touch handling, so pinching a picture does not crash the screen.
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            // Reports the event as unhandled instead of letting the exception reach the framework.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            // Declining to intercept on failure leaves the event with the child page.
            return false;
        }
    }
}
