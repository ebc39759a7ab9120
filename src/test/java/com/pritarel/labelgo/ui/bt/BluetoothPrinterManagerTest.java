/*
 * Feeds frames straight into the manager's onCommand, as if a printer had sent them, and records
 * what the manager posts on the default EventBus. String[] events go to arrays, where the first
 * element is the event's name, and plain strings go to strings. Both subscribers use
 * ThreadMode.MAIN, so posts made off the main thread land only when the test moves the main
 * looper's clock. setUp registers before any frame is sent. tearDown unregisters, releases the
 * shared manager and turns the error dialogs off, so no state passes to the next test.
 */
package com.pritarel.labelgo.ui.bt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pritarel.labelgo.widget.dialog.ErrorStateDialogs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Protocol rules of the printer manager that need no device: the status frame (01), the print
 * check (AC) and its timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPrinterManagerTest {
    /**
     * Prefix that the print-check event names carry, kept so the tests can build the full names.
     */
    private static final String MA = "com.pritarel.labelgo.ui.fragment.MainActivity.";

    private final List<String[]> arrays = new ArrayList<>();
    private final List<String> strings = new ArrayList<>();
    private BluetoothPrinterManager manager;

    /**
     * EventBus picks the subscriber by the posted object's type, so arrays and single strings are
     * collected apart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] message) {
        arrays.add(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {
        strings.add(message);
    }

    @Before
    public void setUp() {
        manager = BluetoothPrinterManager.getInstance();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        manager.release();
        ErrorStateDialogs.enabled = false;
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Compares only the first element, the event name; the remaining elements are its arguments.
     */
    private boolean posted(String name) {
        for (String[] a : arrays) {
            if (a[0].equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void cleanStatusFrameSetsWidthAndReportsReady() {
        // 01, 48 mm, 576 dots, err 0, b6..b9 clear.
        manager.onCommand(new String[]{"01", "30", "00", "40", "02", "00", "00", "00", "00", "00"});
        // Lets the manager's main-thread posts run before the asserts.
        idleFor(200);

        // The width in dots is read low byte first from the third and fourth values: 40 02 gives
        // 0x0240 = 576.
        assertEquals(48, PrintConfig.printWidthMm);
        assertEquals(576, PrintConfig.printWidthDots);
        assertEquals(12, PrintConfig.getBytesPerRow());
        assertTrue(manager.isConnected());
        assertTrue(posted("Constant.BT_STATE_ON"));
    }

    @Test
    public void noPaperFrameEndsJobAndShowsErrorUntilCleared() {
        ErrorStateDialogs.enabled = true;
        // b8 = 1: no paper.
        manager.onCommand(new String[]{"01", "30", "00", "80", "01", "00", "00", "00", "01", "00"});
        idleFor(200);

        assertEquals(384, PrintConfig.printWidthDots);
        assertTrue(posted("BLE_CLOSED_FINISH"));
        assertTrue(strings.contains("PRINT_DATA_FINISH_NOW"));
        // The error event is the last array posted, and its four values equal the frame's last
        // four bytes, 00 00 01 00.
        assertArrayEquals(new String[]{"PT_STATE_ERROR", "00", "00", "01", "00"}, arrays.get(arrays.size() - 1));
        assertFalse(posted("Constant.BT_STATE_ON"));

        // Within a further 3000 ms the manager posts PT_STATE_NORMAL, so the error state does not
        // persist.
        idleFor(3000);
        assertTrue(posted("PT_STATE_NORMAL"));
    }

    @Test
    public void printCheckIsOkOnAcReplyAndNgWhenSilent() {
        manager.checkPrint();
        // The ac reply arrives before the check's timeout, so after the 5000 ms wait only OK has
        // been posted.
        manager.onCommand(new String[]{"ac"});
        idleFor(5000);
        assertTrue(posted(MA + "VSON_BLE_DO_PRINT_CHECK_OK"));
        assertFalse(posted(MA + "VSON_BLE_DO_PRINT_CHECK_NG"));

        // Cleared so the second round sees only the events of its own check.
        arrays.clear();
        manager.checkPrint();
        // With no reply, the same 5000 ms is enough for the check to report NG.
        idleFor(5000);
        assertTrue(posted(MA + "VSON_BLE_DO_PRINT_CHECK_NG"));
        assertFalse(posted(MA + "VSON_BLE_DO_PRINT_CHECK_OK"));
    }
}
