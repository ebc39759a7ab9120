/*
 * Posts the manager's transfer and finish events on EventBus and checks the print screen's hint
 * text and when it closes. The Choreographer is paused, so the screen's endless animation advances
 * only as the test moves the clock. The hint is checked straight after each post, because delivery
 * on the test thread happens during the post itself. The controller is destroyed at the end so the
 * activity does not outlive the test.
 */
package com.pritarel.labelgo.ui.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.pritarel.labelgo.R;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The print screen follows the manager's transfer events and closes 2 s after the job ends.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPrintAnimActivityTest {

    @Test
    public void transferThenFinishClosesScreenAfterTwoSeconds() {
        // Fixes a shared static, so the screen's start state does not depend on what an earlier
        // test left there.
        PrintConfig.labelInverted = false;
        // The hourglass turns over without end while the screen prepares; frames then run only
        // as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        ActivityController<StartPrintAnimActivity> controller =
                Robolectric.buildActivity(StartPrintAnimActivity.class).setup();
        StartPrintAnimActivity activity = controller.get();
        // The first frame attaches the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView hint = activity.findViewById(R.id.start_print_hint_tv);

        // Both event names are public constants of the screen, so the test posts exactly what the
        // manager posts.
        EventBus.getDefault().post(StartPrintAnimActivity.EVENT_TRANSFERING);
        assertEquals(activity.getString(R.string.print_send_data_start), hint.getText().toString());

        EventBus.getDefault().post(StartPrintAnimActivity.EVENT_FINISH);
        assertEquals(activity.getString(R.string.print_send_data_ok), hint.getText().toString());
        // At 1900 ms after the finish event the screen is still open; 200 ms more takes the clock
        // past the 2 s mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
        controller.destroy();
    }
}
