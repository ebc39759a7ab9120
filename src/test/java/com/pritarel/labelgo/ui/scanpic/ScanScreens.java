/*
 * Helpers used by the document and album screen tests. waitFor pumps the main looper until a
 * condition holds, and bandedPdf writes an A4 PDF with one black band per page at a known height.
 * printHandedOff drives the settings and print screens the tested screen started, then returns the
 * PrinterHost's row count. blackRows and darkShare measure the printer's rows and a preview
 * bitmap. printHandedOff must run after the tested screen has started its settings activity, and
 * the blackRows figures describe the last job that PrinterHost received.
 */
package com.pritarel.labelgo.ui.scanpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.itextpdf.text.Document;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.ui.bt.PrinterHost;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labelgo.ui.printer.PrinterShowPrintPicActivity;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * What the document and album tests share: waiting for the screens' worker threads, test documents, and
 * reading the printed strip.
 */
final class ScanScreens {

    /**
     * Only static helpers, so the class is never instantiated.
     */
    private ScanScreens() {
    }

    /**
     * Runs the main looper until the condition holds (work handed to pool threads comes back to it by
     * runOnUiThread or post).
     */
    static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 60 seconds of wall-clock time. Worker threads run in real time, so the
        // looper is pumped over and over rather than once.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short sleep gives pool threads time to work between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt turns into an AssertionError, so the test fails instead of going on
                // with the condition unmet.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * An A4 PDF whose page i (0-based) is white with one black band, at i tenths of the page height from
     * the top, a tenth high.
     */
    static File bandedPdf(File file, int pages) throws Exception {
        // The page is 595 by 842 points, the same A4 size the tests use to work out pageHeight.
        Document document = new Document(new Rectangle(595, 842));
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (int i = 0; i < pages; i++) {
            document.newPage();
            PdfContentByte canvas = writer.getDirectContent();
            // Page i's band sits 84.2 * (i + 1) points above the bottom edge, measured downward
            // from the top. Page 0 spans y 757.8 to 842 (the top tenth), page 9 spans 0 to 84.2,
            // and any later page draws below the page.
            canvas.setColorFill(com.itextpdf.text.BaseColor.BLACK);
            // PDF y runs up from the bottom.
            canvas.rectangle(0, 842 - 84.2f * (i + 1), 595, 84.2f);
            canvas.fill();
        }
        // The file is only complete once the document is closed.
        document.close();
        return file;
    }

    /**
     * Follows the print hand-off the screen made (print settings, then the print screen) and returns the
     * number of dot rows the stand-in printer received.
     */
    static int printHandedOff(Activity screen, PrinterHost host) throws InterruptedException {
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrinterPrintSetActivity.class.getName(), settings.getComponent().getClassName());
        Activity set = Robolectric.buildActivity(PrinterPrintSetActivity.class, settings).setup().get();
        // Pressing the print button on the settings screen must start PrinterShowPrintPicActivity,
        // which the next assert checks.
        set.findViewById(R.id.printer_show_set_print_bt).performClick();
        Intent print = shadowOf(set).getNextStartedActivity();
        assertEquals(PrinterShowPrintPicActivity.class.getName(), print.getComponent().getClassName());
        Robolectric.buildActivity(PrinterShowPrintPicActivity.class, print).setup();
        // The job counts as delivered only once the host has logged the string PRINT_DATA_FINISH.
        // Reading rowCount earlier could see a partial job.
        PrinterHost.runUntil(() -> host.strings.contains("PRINT_DATA_FINISH"));
        return host.printer.rowCount();
    }

    /** How many of the rows [from, to) of the last print job have a black dot. */
    static int blackRows(PrinterHost host, int from, int to) {
        int count = 0;
        for (int y = from; y < to; y++) {
            // The scan stops at the first black dot in a row, so the count is rows with any black,
            // not black dots.
            for (int x = 0; x < host.printer.dots; x++) {
                if (host.printer.isBlack(x, y)) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    /** Share of dark pixels in rows [top, bottom) of the bitmap. */
    static float darkShare(Bitmap bitmap, int top, int bottom) {
        int dark = 0;
        int all = 0;
        // Sampling every 2nd row and every 4th column keeps the scan quick on strips thousands of
        // rows tall. The share is taken over the sampled pixels only.
        for (int y = top; y < bottom; y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                int pixel = bitmap.getPixel(x, y);
                // A pixel counts as dark when its average channel value is below 128. Alpha is
                // ignored.
                if (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 3 * 128) {
                    dark++;
                }
                all++;
            }
        }
        // An empty or reversed range returns 0, which passes any "less than" check.
        return all == 0 ? 0 : dark / (float) all;
    }
}
