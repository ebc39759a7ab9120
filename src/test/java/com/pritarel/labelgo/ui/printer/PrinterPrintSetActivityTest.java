/*
 * Prints a generated picture through the print settings screen and the sending screen, against a
 * connected simulated printer. The print helper sets the copy count with the + button, taps print
 * and starts the screen that sends the job. One test compares every dot the printer received with
 * the picture plus its paper feed for two copies; the other sets the printer out of paper and
 * expects the error event, the early finish string and no rows.
 */
package com.pritarel.labelgo.ui.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.bt.PrinterHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Printing a picture from the print settings: the rows the printer receives, and a printer error during the job.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterPrintSetActivityTest {
    /**
     * Created and connected before each test and closed after it.
     */
    private PrinterHost host;

    @Before
    public void setUp() throws Exception {
        host = new PrinterHost();
        host.connect();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** 384 x 100 dots: a black-and-white checkerboard on the left half, white on the right. */
    private static Bitmap picture() {
        int[] pixels = new int[384 * 100];
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 384; x++) {
                // Cells are 16 dots wide and 8 rows tall, black where x/16 + y/8 is even: (0, 0)
                // is black, (16, 0) white, (16, 8) black; from x = 192 on, every dot is white.
                pixels[y * 384 + x] = x < 192 && (x / 16 + y / 8) % 2 == 0 ? Color.BLACK : Color.WHITE;
            }
        }
        // 384 dots wide, the full width compared in the dot check below.
        return Bitmap.createBitmap(pixels, 384, 100, Bitmap.Config.ARGB_8888);
    }

    /** Sets copies with the + button and prints; returns the screen that sends the job. */
    private PrinterShowPrintPicActivity print(int copies) {
        PrinterPrintSetActivity settings = Robolectric.buildActivity(PrinterPrintSetActivity.class).setup().get();
        // The count starts at 1, so copies - 1 taps: one tap for 2 copies, none for 1.
        for (int i = 1; i < copies; i++) {
            settings.findViewById(R.id.printer_show_print_set_add_img).performClick();
            // Lets each tap settle before the next.
            PrinterHost.idleFor(10);
        }
        settings.findViewById(R.id.printer_show_set_print_bt).performClick();
        // The settings screen does not send the job itself; the activity it starts does.
        return Robolectric.buildActivity(PrinterShowPrintPicActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    @Test
    public void chosenCopiesOfThePictureReachThePrinter() throws Exception {
        Bitmap picture = picture();
        PrintConfig.previewBitmap = picture;

        PrinterShowPrintPicActivity sending = print(2);
        // The job counts as done once the host has received "PRINT_DATA_FINISH".
        PrinterHost.runUntil(() -> host.strings.contains("PRINT_DATA_FINISH"));

        assertTrue(sending.isFinishing());
        // The height offered (100 picture rows and the 140-row feed of a 9512: 3.0 on the screen), twice.
        assertEquals(2 * 240, host.printer.rowCount());
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 384; x++) {
                // y % 240 gives the row within its copy: rows 0 to 99 follow the picture, rows 100
                // to 239 are feed and must stay white; y = 245 maps to picture row 5.
                boolean black = y % 240 < 100 && picture.getPixel(x, y % 240) == Color.BLACK;
                assertEquals("dot " + x + "," + y, black, host.printer.isBlack(x, y));
            }
        }
    }

    @Test
    public void paperOutEndsTheJobWithTheErrorEvent() throws Exception {
        PrintConfig.previewBitmap = picture();
        // Set before printing so the error shows up during this job.
        host.printer.paperOut = true;
        // Screens check the printer before they print; that arms the printer error dialog.
        print(1).startPrintCheckDefault();
        PrinterHost.runUntil(() -> host.posted("PT_STATE_ERROR") != null);

        // The error event carries four code fields after its name.
        assertArrayEquals(new String[]{"PT_STATE_ERROR", "00", "00", "01", "00"}, host.posted("PT_STATE_ERROR"));
        assertTrue(host.strings.contains("PRINT_DATA_FINISH_NOW"));
        // Paper out stops the job before any row reaches the printer.
        assertEquals(0, host.printer.rowCount());
    }
}
