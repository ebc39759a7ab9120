/*
 * Lays a MyPrinterSeekBar out at 440 px wide, then releases the pointer at chosen x positions and
 * reads the snapped step from getProgress. Each release is a full press, move and release
 * sequence; the press is always on the middle step and only the move and release go to the target
 * x.
 */
package com.pritarel.labelgo.widget.printeredit;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The print density slider: a release anywhere on the track snaps to the nearest of its three
 * steps (low, middle, high).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyPrinterSeekBarTest {

    @Test
    public void releaseSnapsToNearestStep() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        MyPrinterSeekBar bar = new MyPrinterSeekBar(context);
        parent.addView(bar);
        // Pointer radius 12 px at mdpi: a 440 px bar has its steps at x = 12, 220 and 428.
        bar.measure(View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        // Before any touch, the bar starts on the middle step.
        assertEquals(1, bar.getProgress());

        release(bar, 100);
        // x = 100 is 88 px from the low step at 12 and 120 px from the middle step at 220, so it
        // snaps to the low step.
        assertEquals(0, bar.getProgress());
        release(bar, 150);
        // x = 150 is 138 px from 12 and 70 px from 220, so it snaps back to the middle step.
        assertEquals(1, bar.getProgress());
        // Past the end of the track the pointer stays at the last step.
        release(bar, 1000);
        assertEquals(2, bar.getProgress());
    }

    private static void release(View view, float x) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // The press is always at x = 220, the middle step. The move and the release both use
            // the target x, and all three events share one timestamp.
            float downX = action == MotionEvent.ACTION_DOWN ? 220 : x;
            MotionEvent event = MotionEvent.obtain(now, now, action, downX, 24, 0);
            view.onTouchEvent(event);
            event.recycle();
        }
    }
}
