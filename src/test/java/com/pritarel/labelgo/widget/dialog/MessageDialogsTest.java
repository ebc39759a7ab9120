/*
 * Builds a message dialog with a listener that records each callback, shows it on HostActivity and
 * clicks its buttons by view id. It then checks which callbacks fired, in what order, and that the
 * dialog closed. Each show and each click is followed by idling the main looper, so the dialog's
 * state is current before it is inspected.
 */
package com.pritarel.labelgo.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.BaseDialogFragment;
import com.pritarel.labelgo.commons.base.PopupDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogsTest {
    private BaseActivity activity;
    /**
     * Holds the names of listener callbacks in the order they arrived. It is cleared between the
     * confirm check and the cancel check.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // BaseDialogFragment skips a builder shown again within 500 ms, and that memory outlives
        // a test.
        Field lastTag = BaseDialogFragment.class.getDeclaredField("lastTag");
        lastTag.setAccessible(true);
        lastTag.set(null, null);
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /**
     * Shows a dialog with the given cancel text. Each callback only appends its own name, so the
     * test sees exactly which callbacks fired.
     */
    private PopupDialog show(String cancelText) {
        PopupDialog dialog = new MessageDialogs.MessageDialogBuilder(activity)
                .setTitle("")
                .setMessage("Delete?")
                .setConfirmText("OK")
                .setCancelText(cancelText)
                .setListener(new MessageDialogs.MessageDialogListener() {
                    @Override
                    public void onFirstButtonClick(Dialog dialog) {
                        calls.add("first");
                    }

                    @Override
                    public void onSecondButtonClick(Dialog dialog) {
                        calls.add("second");
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        calls.add("confirm");
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        calls.add("cancel");
                    }
                })
                .show2();
        // Runs whatever show2 left queued on the main looper before the caller inspects the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void eachButtonReportsUnderBothItsNamesAndCloses() {
        PopupDialog dialog = show("Cancel");
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_message_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The confirm button reports as the second button first and then as confirm.
        assertEquals(Arrays.asList("second", "confirm"), calls);

        calls.clear();
        // Moving the looper clock a second ahead clears the 500 ms repeat guard, so the same
        // builder shows again instead of being skipped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog = show("Cancel");
        dialog.findViewById(R.id.tv_message_dialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The cancel button reports as the first button first and then as cancel.
        assertEquals(Arrays.asList("first", "cancel"), calls);
    }

    @Test
    public void emptyCancelTextHidesCancelButton() {
        PopupDialog dialog = show("");
        // An empty cancel text hides the cancel button completely (GONE, not INVISIBLE), while the
        // confirm button stays visible.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_message_dialog_cancel).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_message_dialog_confirm).getVisibility());
    }
}
