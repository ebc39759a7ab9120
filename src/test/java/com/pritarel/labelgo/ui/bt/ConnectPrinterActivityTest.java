/*
 * Drives the connect and scan screens against a PrinterHost, which applies HostSettings, starts
 * the printer service and records the events the app posts. Each test gets a fresh host in setUp
 * and closes it in tearDown, so the printer's threads and the manager's link end before the next
 * test begins. Waits that depend on the printer's threads use PrinterHost.runUntil. Steps that
 * depend only on timers just move the main looper's clock.
 */
package com.pritarel.labelgo.ui.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.AppPreferences;
import com.pritarel.labelgo.ui.Constant;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Finding and connecting the printer from the connect screen, the print check on the link, and the link drop.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectPrinterActivityTest {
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
    public void printerFoundInListConnectsAndIsSaved() throws Exception {
        ConnectPrinterActivity activity = Robolectric.buildActivity(ConnectPrinterActivity.class).setup().get();
        // Moves the clock past the scan period, so the scan ends and its result popup is shown.
        PrinterHost.idleFor(100 + Constant.SCAN_PERIOD);

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.pop_scan_bt_result_recyview);
        // The RecyclerView creates no rows until it is measured and laid out; a 600 px square is
        // enough for the first row.
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        TextView row = list.getChildAt(0).findViewById(R.id.tv_scan_into);
        // The name with the MAC appended, as the scan turns a six-character name into the licence form.
        assertEquals("9512#PA1B2C3D4E5F6", row.getText().toString());
        ((android.view.View) row.getParent()).performClick();
        PrinterHost.runUntil(() -> host.posted("Constant.BT_STATE_ON") != null);

        assertNotNull(host.posted("Constant.BT_STATE_ON"));
        // The bound-device list stores the printer's name, then @, then the MAC in colon form.
        assertEquals(Collections.singletonList("9512@A1:B2:C3:D4:E5:F6"),
                AppPreferences.getBoundDeviceInfoList(activity, true));
        assertEquals(384, PrintConfig.printWidthDots);
        assertEquals(activity.getString(R.string.connect_printer_success_hint), activity.btHintTv.getText().toString());
        // The screen finishes on its own after a successful link once a further 2000 ms has
        // passed.
        PrinterHost.idleFor(2000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void printCheckOnTheLinkIsOk() throws Exception {
        // Connects first, so the print check runs on a live link with a printer that answers.
        host.connect();
        ScanActivity screen = Robolectric.buildActivity(ScanActivity.class).create().get();

        screen.startPrintCheckDefault();
        PrinterHost.runUntil(() -> host.posted(PrinterHost.MA + "VSON_BLE_DO_PRINT_CHECK_OK") != null);

        assertNotNull(host.posted(PrinterHost.MA + "VSON_BLE_DO_PRINT_CHECK_OK"));
        assertNull(host.posted(PrinterHost.MA + "VSON_BLE_DO_PRINT_CHECK_NG"));
    }

    @Test
    public void printerLeavingDropsTheLink() throws Exception {
        host.connect();
        // Clearing the lists means the events checked below can only come from the link dropping,
        // not from connecting.
        host.arrays.clear();
        host.strings.clear();

        host.printer.leave();
        PrinterHost.idleFor(100);

        assertNotNull(host.posted("Constant.BT_STATE_OFF"));
        assertTrue(host.strings.contains(PrinterHost.MA + "BT_DIS_CONN"));
        assertNull(PrintConfig.deviceAddress);
    }
}
