/*
 * Feeds generated QR images to the scan screen's camera view and follows what the screen does with
 * them. A URL whose m parameter holds twelve hex digits yields an intent carrying that MAC in
 * upper-case colon form. The test then opens the connect screen with that same intent and waits
 * for the link. A bare twelve-digit code is refused with an error dialog. PrinterHost supplies the
 * printer and the event lists, and is closed after each test.
 */
package com.pritarel.labelgo.ui.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.AppPreferences;
import com.pritarel.labelgo.util.BarQRCodeEncoderUtils;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Connecting by the printer's QR code: the scan screen reads the MAC from the code and the connect screen links to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    private PrinterHost host;

    @Before
    public void setUp() throws Exception {
        host = new PrinterHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void printerCodeConnectsToItsMac() throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();

        // takeFrame hands the image to the scanner as a camera frame; the m value a1b2c3d4e5f6
        // becomes A1:B2:C3:D4:E5:F6.
        scan.zbarview.takeFrame(BarQRCodeEncoderUtils.createQrCode("http://x/y?m=a1b2c3d4e5f6", null, 300));
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals("A1:B2:C3:D4:E5:F6", next.getStringExtra("conn_mac"));
        assertTrue(scan.isFinishing());

        // Reuses the started intent, so the connect screen receives conn_mac exactly as the scan
        // screen set it.
        Robolectric.buildActivity(ConnectPrinterActivity.class, next).setup();
        // Lets the start-up posts run before waiting on the printer's threads.
        PrinterHost.idleFor(100);
        PrinterHost.runUntil(() -> host.posted("Constant.BT_STATE_ON") != null);

        assertNotNull(host.posted("Constant.BT_STATE_ON"));
        assertEquals(Collections.singletonList("9512@A1:B2:C3:D4:E5:F6"), AppPreferences.getBoundDeviceInfoList(scan, true));
    }

    @Test
    public void otherCodeShowsErrorAndOpensNothing() throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();

        // The same twelve digits, but without the URL form, are not accepted.
        scan.zbarview.takeFrame(BarQRCodeEncoderUtils.createQrCode("A1B2C3D4E5F6", null, 300));
        PrinterHost.idleFor(100);

        assertNull(shadowOf(scan).getNextStartedActivity());
        assertFalse(scan.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), scan.getString(R.string.scan_result_error_hint)));
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals the given text exactly.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
