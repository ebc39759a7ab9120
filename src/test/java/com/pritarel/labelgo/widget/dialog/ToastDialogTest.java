/*
 * Shows a ToastDialog with a 1000 ms duration on HostActivity and advances the main looper's clock
 * past that duration in two steps. It checks that the dialog is still showing at 900 ms and has
 * closed by 1100 ms, with no click or call needed to close it.
 */
package com.pritarel.labelgo.widget.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.BaseDialogFragment;
import com.pritarel.labelgo.commons.base.PopupDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToastDialogTest {

    @Test
    public void closesItselfAfterItsDuration() throws Exception {
        // Another test may have shown this builder at the same clock time (500 ms repeat guard).
        Field lastTag = BaseDialogFragment.class.getDeclaredField("lastTag");
        lastTag.setAccessible(true);
        // The field is static, so the reflection sets it with a null receiver.
        lastTag.set(null, null);
        BaseActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        PopupDialog dialog = new ToastDialog.ToastDialogBuilder(activity)
                .setDuration(1000)
                .setType(ToastDialog.Type.ERROR)
                .setMessage("Print failed")
                .show2();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(dialog.isShowing());
        // 900 + 200 = 1100 ms, which is past the 1000 ms duration. Leaving 100 ms on each side of
        // the deadline allows some slack for when the timer starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(dialog.isShowing());
    }
}
