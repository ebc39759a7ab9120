/*
 * Each test writes a firmware file named for model 9512 and a version into a temporary folder that
 * StandInServer serves. It points the app's base and download URLs at that server, connects
 * PrinterHost's printer and taps check on the printer screen. A version above the printer's is
 * downloaded and streamed, with progress messages watched until 100. A version equal to it yields
 * the newest-firmware message, and nothing is sent. setUp and tearDown start and stop the host and
 * server for each test, and the screen is ended only if a test opened it.
 */
package com.pritarel.labelgo.ui.main.about;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.host.StandInServer;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.ui.bt.PrinterHost;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Firmware update from the printer screen: the server's newest firmware for the connected model against the
 * version the printer reports (the stand-in printer reports 0x20 = 32).
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterOtaActivityTest {
    /**
     * A fresh folder per test, so the server only offers the firmware that test writes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PrinterHost host;
    private StandInServer server;
    private ActivityController<PrinterOtaActivity> screen;

    @Before
    public void setUp() throws Exception {
        host = new PrinterHost();
        server = StandInServer.start(folder.getRoot());
        // Both URLs are static fields, so every request the screen makes goes to this test's
        // server.
        Constant.BASE_URL = server.baseUrl();
        Constant.DOWNLOAD_BASE_URL = server.baseUrl();
    }

    @After
    public void tearDown() throws Exception {
        // Null when a test failed before checkForUpdate opened the screen.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        host.close();
        server.stop();
    }

    /** The connected printer's screen, as the saved-printer list opens it, with "check" tapped. */
    private PrinterOtaActivity checkForUpdate() throws Exception {
        // Connects before the screen opens, as the check runs against the connected printer.
        host.connect();
        screen = Robolectric.buildActivity(PrinterOtaActivity.class, new Intent()
                .putExtra("name", "9512").putExtra("position", 0).putExtra("address", host.printer.mac)).setup();
        screen.get().tvDone.performClick();
        return screen.get();
    }

    private boolean progressPosted(String value) {
        // True once PrinterHost has seen a PRINT_OTA_PROGRESS_UPDATE message whose second element
        // is the given percent.
        return host.arrays.stream().anyMatch(e -> e[0].equals("PRINT_OTA_PROGRESS_UPDATE") && e[1].equals(value));
    }

    @Test
    public void newerFirmwareIsDownloadedAndStreamedToThePrinter() throws Exception {
        byte[] bin = new byte[4000];
        // The fixed seed gives the same 4000 bytes on every run, so the printer's copy can be
        // compared byte for byte.
        new Random(6).nextBytes(bin);
        bin[bin.length - 1] = 0x5A;
        // V33 is above the printer's 32, so this file counts as an update.
        Files.write(new File(folder.getRoot(), "WP9512_V33.bin").toPath(), bin);

        checkForUpdate();
        // Waits until the 100 percent progress message has been posted.
        PrinterHost.runUntil(() -> progressPosted("100"));

        assertArrayEquals(bin, host.printer.firmware());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(100, ((ProgressBar) popup.findViewById(R.id.pb_pop_ota_update)).getProgress());
        assertEquals(popup.getContext().getString(R.string.txt_pt_ota_success),
                ((TextView) popup.findViewById(R.id.tv_pop_ota_update_msg)).getText().toString());
        // A second later the updated printer is let go, so it restarts on its new firmware.
        PrinterHost.idleFor(1000);
        // The second element of the disconnect message is the updated printer's MAC.
        assertEquals(host.printer.mac, host.posted(PrinterHost.MA + "BT_DIS_CONN")[1]);
    }

    @Test
    public void firmwareNoNewerThanThePrintersIsTheNewest() throws Exception {
        // V32 equals the printer's 32, so the screen treats the printer as up to date.
        Files.write(new File(folder.getRoot(), "WP9512_V32.bin").toPath(), new byte[4000]);

        PrinterOtaActivity ota = checkForUpdate();
        // Waits until the latest dialog is the message dialog, not merely any dialog.
        PrinterHost.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_dialog_msg) != null);

        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_dialog_msg);
        assertEquals(ota.getString(R.string.txt_pt_ota_newest), message.getText().toString());
        // No update path was posted and the printer received no bytes.
        assertNull(host.posted("DO_PT_OTA_UPDATE_PATH"));
        assertEquals(0, host.printer.firmware().length);
    }
}
