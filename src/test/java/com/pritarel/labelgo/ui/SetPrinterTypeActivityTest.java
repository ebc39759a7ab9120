/*
 * Exercises SetPrinterTypeActivity in both of the ways it is opened. Opened for a result from
 * MainActivity, it saves the choice, returns RESULT_OK with the new type and finishes. The test
 * then hands that result back to MainActivity and checks which tab fragment it shows. Opened with
 * the jump flag, it starts MainActivity itself in the chosen mode. HomeScreens builds the screens,
 * reports the fragment shown, and closes everything after each test.
 */
package com.pritarel.labelgo.ui;

import static com.pritarel.labelgo.ui.main.HomeScreens.home;
import static com.pritarel.labelgo.ui.main.HomeScreens.shown;
import static com.pritarel.labelgo.ui.main.HomeScreens.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.AppPreferences;
import com.pritarel.labelgo.ui.main.HomeScreens;
import com.pritarel.labelgo.ui.main.MainActivity;
import com.pritarel.labelgo.ui.main.device.DevicesFragment;
import com.pritarel.labelgo.ui.main.label9510.Label9510Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Choosing the printer type: from the devices tab it answers MainActivity, which rebuilds its tabs; opened to jump
 * to the home screen it starts MainActivity in the chosen mode.
 */
@RunWith(RobolectricTestRunner.class)
public class SetPrinterTypeActivityTest {

    @After
    public void tearDown() {
        HomeScreens.closeAll();
    }

    @Test
    public void labelChosenFromTheDevicesTabSwitchesTheHomeToLabelMode() {
        // A home opened in mode 1 starts on the devices tab, where the printer-type control sits.
        MainActivity main = home(1);
        main.findViewById(R.id.tv_main_device_pt_type).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SetPrinterTypeActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(MainActivity.REQUEST_CODE_SWITCH_PT_TYPE, asked.requestCode);

        SetPrinterTypeActivity choice = start(SetPrinterTypeActivity.class, asked.intent);
        choice.findViewById(R.id.rl_set_printer_type_label).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
        assertEquals(9510, shadowOf(choice).getResultIntent().getIntExtra("DO_SWITCH_PT_TYPE", 0));
        // The stored selection becomes {1, 9510}.
        assertArrayEquals(new int[]{1, 9510}, AppPreferences.getPtSelectState(choice));
        assertTrue(choice.isFinishing());

        // Robolectric does not pass the result between the two activities, so it is handed back by
        // hand. The idle then lets MainActivity rebuild its tabs.
        shadowOf(main).receiveResult(asked.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof Label9510Fragment);
        // In label mode, the second tab button is hidden.
        assertEquals(View.GONE, ((ViewGroup) main.findViewById(R.id.main_rbs)).getChildAt(1).getVisibility());
    }

    @Test
    public void theLabelHomesPrinterTypeOpensTheChoiceNormalShowsTheDevicesTabLabelKeepsTheLabelTab() {
        // Each pass starts from a new label home, so the two choices do not affect each other.
        for (int chosen : new int[]{9510, 1}) {
            MainActivity main = home(9510);
            main.findViewById(R.id.tv_label_9510_pt_type).performClick();
            ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(MainActivity.REQUEST_CODE_SWITCH_PT_TYPE, asked.requestCode);
            // The request carries the current type, so the choice screen knows what it is
            // switching from.
            assertEquals(9510, asked.intent.getIntExtra("user_pt_type", 0));

            SetPrinterTypeActivity choice = start(SetPrinterTypeActivity.class, asked.intent);
            choice.findViewById(chosen == 1 ? R.id.rl_set_printer_type_normal : R.id.rl_set_printer_type_label)
                    .performClick();
            shadowOf(main).receiveResult(asked.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            if (chosen == 1) {
                assertTrue(shown(main) instanceof DevicesFragment);
                // The assert checks that the devices content is actually visible, not merely that
                // the fragment was created.
                assertTrue(main.findViewById(R.id.rl_device_function_12).isShown());
            } else {
                assertTrue(shown(main) instanceof Label9510Fragment);
            }
        }
    }

    @Test
    public void normalChosenToJumpOpensTheHomeInNormalMode() {
        // The jump flag tells the screen to start MainActivity itself instead of returning a
        // result.
        SetPrinterTypeActivity choice = start(SetPrinterTypeActivity.class, new Intent().putExtra("user_pt_jump_main", true));
        // With no current type there is nothing to go back to.
        assertEquals(View.GONE, choice.getTitleBar().getLeftView().getVisibility());

        choice.findViewById(R.id.rl_set_printer_type_normal).performClick();
        Intent home = shadowOf(choice).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("user_pt_type", 0));
        // The stored selection becomes {1, 1}.
        assertArrayEquals(new int[]{1, 1}, AppPreferences.getPtSelectState(choice));
        assertTrue(choice.isFinishing());

        // Starting MainActivity with the intent that was sent shows that mode 1 opens on the
        // devices tab.
        assertTrue(shown(start(MainActivity.class, home)) instanceof DevicesFragment);
    }
}
