/*
 * Opens the feedback screen, fills the text box with spaces only and taps the title bar's right
 * button. The screen must show the hint toast instead of sending, so text made only of spaces
 * counts as blank.
 */
package com.pritarel.labelgo.ui.main.about;

import static org.junit.Assert.assertEquals;

import com.pritarel.labelgo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The feedback screen's send action with nothing written.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void sendingBlankFeedbackAsksForText() {
        ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class).setup();
        FeedBackActivity screen = controller.get();
        // Three spaces rather than an empty string, so the check has to trim before testing for
        // blank.
        screen.contentEt.setText("   ");

        screen.getTitleBar().getRightView().performClick();

        assertEquals(screen.getString(R.string.feed_back_hint_tv), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }
}
