/*
 * Checks the home screen's bottom tabs in mode 9510 and mode 1, tab state after recreation, and
 * the back-key exit warning. Each screen comes from HomeScreens with a "user_pt_type" extra and is
 * destroyed by closeAll in tearDown. Tabs are tapped by their index in the main_rbs RadioGroup,
 * and the main looper is idled so the fragment change is applied before shown() is read.
 */
package com.pritarel.labelgo.ui.main;

import static com.pritarel.labelgo.ui.main.HomeScreens.home;
import static com.pritarel.labelgo.ui.main.HomeScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.ui.main.about.AboutFragment;
import com.pritarel.labelgo.ui.main.device.DevicesFragment;
import com.pritarel.labelgo.ui.main.label9510.Label9510Fragment;
import com.pritarel.labelgo.ui.main.material.MaterialFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen's tabs in the label printer mode (9510) and the normal mode (1), and the exit warning.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        HomeScreens.closeAll();
    }

    private static void tapTab(MainActivity main, int position) {
        ((RadioGroup) main.findViewById(R.id.main_rbs)).getChildAt(position).performClick();
        // Idling runs the work the click posts to the main looper, so the new fragment is visible
        // when the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void labelModeHasTheLabelAndAboutTabs() {
        MainActivity main = home(9510);
        RadioGroup tabs = main.findViewById(R.id.main_rbs);
        assertTrue(shown(main) instanceof Label9510Fragment);
        assertEquals(main.getString(R.string.main_my_device_bottom1), ((RadioButton) tabs.getChildAt(0)).getText().toString());
        // In mode 9510, child 1 is hidden, so index 2 is still the about tab.
        assertEquals(View.GONE, tabs.getChildAt(1).getVisibility());

        tapTab(main, 2);
        assertTrue(shown(main) instanceof AboutFragment);
        tapTab(main, 0);
        assertTrue(shown(main) instanceof Label9510Fragment);
    }

    @Test
    public void normalModeHasTheDevicesMaterialAndAboutTabs() {
        MainActivity main = home(1);
        RadioGroup tabs = main.findViewById(R.id.main_rbs);
        assertTrue(shown(main) instanceof DevicesFragment);
        assertEquals(main.getString(R.string.main_my_device_bottom), ((RadioButton) tabs.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, tabs.getChildAt(1).getVisibility());

        tapTab(main, 1);
        assertTrue(shown(main) instanceof MaterialFragment);
        tapTab(main, 2);
        assertTrue(shown(main) instanceof AboutFragment);
    }

    @Test
    public void recreatedHomeFindsItsTabsAgain() {
        ActivityController<MainActivity> controller = HomeScreens.open(MainActivity.class,
                new Intent().putExtra("user_pt_type", 9510));
        tapTab(controller.get(), 2);

        // After recreate, the restored screen must show the tab chosen before it, and its tabs
        // must still switch fragments.
        MainActivity main = controller.recreate().get();
        assertTrue(shown(main) instanceof AboutFragment);
        tapTab(main, 0);
        assertTrue(shown(main) instanceof Label9510Fragment);
    }

    @Test
    public void backWarnsFirstAndTheWarningLapsesAfterThreeSeconds() {
        MainActivity main = home(9510);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        main.dispatchKeyEvent(back);
        shadowOf(Looper.getMainLooper()).idle();
        // The warning toast's text is read from its message view.
        TextView hint = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.main_at_exit_app_hint), hint.getText().toString());
        assertEquals(1, ShadowToast.shownToastCount());

        // A second press within 3 s would exit the process; after 3 s it only warns again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        main.dispatchKeyEvent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
        // The second press came after the 3 s window, so it only warned again and the screen is
        // still open.
        assertFalse(main.isFinishing());
    }
}
