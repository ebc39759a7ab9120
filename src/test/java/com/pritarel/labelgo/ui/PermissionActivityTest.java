/*
 * Drives PermissionActivity with Robolectric through both buttons. Agreeing asks for picture
 * access, and even a refusal leads on. Disagreeing is stored in preferences and confirmed in a
 * dialog. Either way MainActivity starts in mode 9510, the answer is stored, and the screen
 * finishes a short time later. A static dialog guard is reset before each test, and the screens
 * that HomeScreens opened are closed after it.
 */
package com.pritarel.labelgo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseDialogFragment;
import com.pritarel.labelgo.ui.main.HomeScreens;
import com.pritarel.labelgo.ui.main.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The permission screen: its rows name the permissions; agreeing or not, the app goes on to the label home; the
 * answer is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @After
    public void tearDown() {
        HomeScreens.closeAll();
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        // The repeat guard of the app's dialogs is static and Robolectric's clock starts over in every test: a box
        // of an earlier test would count as shown just now.
        Field lastTag = BaseDialogFragment.class.getDeclaredField("lastTag");
        lastTag.setAccessible(true);
        // Reflection is needed because the field is private; setting it to null clears the
        // last-shown tag.
        lastTag.set(null, null);
    }

    /**
     * Runs the checks both paths share. After a main-looper idle, MainActivity must have been
     * started with type 9510 and the answer flag saved. The screen only finishes after a further
     * 500 ms of looper time, so finishing is checked after that.
     */
    private static void assertEntersTheLabelHome(PermissionActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The default of 0 makes a missing extra fail instead of matching.
        assertEquals(9510, main.getIntExtra("user_pt_type", 0));
        SharedPreferences prefs = screen.getSharedPreferences("labelgo_user_info", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("labelgo_key_show_start_permission", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void agreeingAsksForPicturesThenEntersEvenWhenRefused() {
        // The "msg" extra gives the type that MainActivity later receives.
        PermissionActivity screen = HomeScreens.start(PermissionActivity.class, new Intent().putExtra("msg", 9510));
        int[] rows = {R.id.rl_permission_1, R.id.rl_permission_2, R.id.rl_permission_3};
        int[] titles = {R.string.permission_title_storage, R.string.permission_title_bluetooth,
                R.string.permission_title_camera};
        for (int i = 0; i < rows.length; i++) {
            ViewGroup row = screen.findViewById(rows[i]);
            // The first child of each row holds that row's title.
            assertEquals(screen.getString(titles[i]), ((TextView) row.getChildAt(0)).getText().toString());
        }
        screen.findViewById(R.id.button_permission_agree).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked.requestedPermissions[0]);

        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // The default of true makes the test fail unless false was actually written.
        assertFalse(screen.getSharedPreferences("labelgo_user_info", Context.MODE_PRIVATE)
                .getBoolean("sp_disagree_permission", true));
        assertEntersTheLabelHome(screen);
    }

    @Test
    public void disagreeingIsKeptAndExplainedThenEnters() {
        // Without the extra, MainActivity still receives 9510, which is the screen's default type.
        PermissionActivity screen = HomeScreens.start(PermissionActivity.class, new Intent());
        screen.findViewById(R.id.button_permission_unagree).performClick();
        // Choosing not to agree is saved at once, before the dialog is shown.
        assertTrue(screen.getSharedPreferences("labelgo_user_info", Context.MODE_PRIVATE)
                .getBoolean("sp_disagree_permission", false));
        // Idling lets the explanation dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog box = ShadowDialog.getLatestDialog();
        box.findViewById(R.id.tv_message_dialog_confirm).performClick();
        assertEntersTheLabelHome(screen);
    }
}
