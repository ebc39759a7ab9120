/*
 * Builds the setting each printer test runs in and tears it down in a fixed order. The constructor
 * applies HostSettings, takes its printer, starts VsonPtService and registers on EventBus. Events
 * posted from then on are appended to thread-safe lists, because the subscribers write to them
 * while the test reads them. runUntil alternates real sleeps with clock steps, so both the
 * printer's threads and main-looper posts make progress. close must run once per host: it silences
 * the printer, releases the manager, destroys the service and unregisters.
 */
package com.pritarel.labelgo.ui.bt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pritarel.labelgo.host.HostSettings;
import com.pritarel.labelgo.host.StandInPrinter;
import com.pritarel.labelgo.widget.dialog.ErrorStateDialogs;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * What a printer test runs on: the host as HostSettings lays it out (the app's permissions granted, location on,
 * the stand-in printer in range), the printer service running (as MainActivity starts it), and the events the
 * app posts.
 */
public class PrinterHost {
    /**
     * Prefix that the connection and print-check event names carry.
     */
    public static final String MA = "com.pritarel.labelgo.ui.fragment.MainActivity.";

    public final StandInPrinter printer;
    /**
     * CopyOnWriteArrayList lets a test iterate the list while a subscriber appends to it.
     */
    public final List<String[]> arrays = new CopyOnWriteArrayList<>();
    public final List<String> strings = new CopyOnWriteArrayList<>();
    private final ServiceController<VsonPtService> service;

    public PrinterHost() throws IOException {
        HostSettings.apply();
        printer = HostSettings.printer;
        // The service is created and then given one start command, with flags 0 and start id 1.
        service = Robolectric.buildService(VsonPtService.class).create().startCommand(0, 1);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] event) {
        arrays.add(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        strings.add(event);
    }

    /**
     * Returns the first event with that name, or null if none has been posted.
     */
    public String[] posted(String name) {
        for (String[] event : arrays) {
            if (event[0].equals(name)) {
                return event;
            }
        }
        return null;
    }

    /** Lets the printer's threads and the main looper run in step with real time until done holds (20 s at most). */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of 20 ms sleep make the 20 s limit, and each round also moves the main clock
        // 10 ms. On timeout it returns without failing, so callers assert afterwards.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Connects the printer as a tap on its row of the scan list does. */
    public void connect() throws InterruptedException {
        // The start-connection event carries the printer's MAC as its only argument.
        EventBus.getDefault().post(new String[]{MA + "VSON_BLE_START_CONN_MAC", printer.mac});
        runUntil(() -> posted("Constant.BT_STATE_ON") != null);
    }

    public void close() throws InterruptedException {
        // The printer falls silent first: what it has sent lands while the app still holds the link.
        printer.close();
        // Waits 500 ms of real time while the looper keeps running.
        long quiet = System.currentTimeMillis() + 500;
        runUntil(() -> System.currentTimeMillis() > quiet);
        // The manager is one shared instance that would otherwise still hold the link in the next
        // test.
        BluetoothPrinterManager.getInstance().release();
        service.destroy();
        // The link's threads wind down on their own (a blocked write gives up within a second); what they still
        // post must land in this test, not the next.
        long end = System.currentTimeMillis() + 1500;
        runUntil(() -> System.currentTimeMillis() > end);
        EventBus.getDefault().unregister(this);
        // Resets shared statics that a test may have set.
        ErrorStateDialogs.enabled = false;
        PrintConfig.previewBitmap = null;
    }
}
