/*
 * Helpers shared by the drawing-screen tests. They move the main looper's clock, poll until
 * worker-thread results have come back, tap buttons, and send a touch stroke to a view.
 */
package com.pritarel.labelgo.ui.draw;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the drawing-screen tests share: the main looper, waiting for the screens' worker threads,
 * and a finger drawing on a view.
 */
final class DrawScreens {

    private DrawScreens() {
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds (work handed to pool threads comes back to it
     * by runOnUiThread or post).
     */
    static void waitFor(String what, BooleanSupplier condition) {
        // The wait is bounded at 15 s of real time, and failure names what was awaited.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // The looper runs before each check, so results posted back from worker threads are
            // delivered before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * A tap on a button. ButterKnife's click binding takes the next click (on any screen) only
     * after the main looper has run, so it is run at once.
     */
    static void click(View view) {
        view.performClick();
        idleFor(10);
    }

    /**
     * One stroke: down at the first point, moves through the middle ones, up at the last.
     */
    static void stroke(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        // xy holds x,y pairs, so last is the index of the final x. Six values give last 4: i = 0
        // sends DOWN, i = 2 sends MOVE, and i = 4 sends UP, at 0, 20 and 40 ms after t. A single
        // point sends only DOWN.
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 10L, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
