/*
 * Helpers shared by screen tests that run on Robolectric's paused main looper. Time only moves
 * when a test advances it, so taps are followed by a short idle and waitFor alternates simulated
 * looper time with real sleeps until a condition holds. next turns the intent an activity last
 * started into a running activity of the expected type, failing on anything else.
 */
package com.pritarel.labelgo.ui.main.device.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * What the creative-drawing, photo-editor and material tests share: the main looper, waiting for
 * pool threads and Glide, taps, and starting the screen another one opened.
 */
public final class Screens {

    /**
     * Holds only static helpers; never instantiated.
     */
    private Screens() {
    }

    /**
     * Advances the main looper's clock by the given time and runs every task due within it.
     */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper in real time until the condition holds (15 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 15 s limit is wall-clock time, while each round also advances the looper by 10 ms of
        // simulated time.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idleFor(10);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The real sleep lets background threads make progress between rounds; the looper
                // alone would not.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Interruption fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** A tap; ButterKnife takes the next click only after the main looper has run. */
    public static void click(View view) {
        view.performClick();
        // Running the looper 10 ms after the tap lets the next click be accepted.
        idleFor(10);
    }

    /** A tap on the row at the position of a laid-out list. */
    public static void clickRow(RecyclerView list, int position) {
        // The row may not be laid out yet, so its view holder is awaited before tapping it.
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Starts, as Android would, the screen that the activity opened last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the started intent, so a second call on the same activity sees the next one or
        // null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent or a different target class fails with the intent shown in the message.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
