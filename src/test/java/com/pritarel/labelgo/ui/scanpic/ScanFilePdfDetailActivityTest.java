package com.pritarel.labelgo.ui.scanpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.VsonDocument;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.bt.PrinterHost;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Printing chosen pages of a PDF from its page screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanFilePdfDetailActivityTest {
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

    @Test
    public void printsTheFirstAndThirdPage() throws Exception {
        // Builds a three-page PDF in the app's files folder; each page has a black band in a
        // different place, so the bands show which pages were printed.
        File pdf = ScanScreens.bandedPdf(new File(RuntimeEnvironment.getApplication().getFilesDir(), "three.pdf"), 3);
        Intent intent = new Intent().putExtra("file_bean",
                new VsonDocument(pdf.getAbsolutePath(), "three.pdf", "application/pdf", 0, pdf.length(), null));
        ScanFilePdfDetailActivity screen = Robolectric.buildActivity(ScanFilePdfDetailActivity.class, intent).setup().get();
        CheckBox current = screen.findViewById(R.id.cb_scan_file_detail_pdf_detail);
        // The checkbox text is the "page x of y" label, and it reads 1 of 3 only once the PDF has
        // loaded.
        ScanScreens.waitFor("the PDF shown", () -> current.getText().toString().equals(
                screen.getString(R.string.scan_file_detail_print_current_txt, 1, 3)));

        // Page 1 is chosen at the start; go to page 3 and choose it too.
        for (int page = 2; page <= 3; page++) {
            // Each tap on the right arrow moves one page, and the loop waits for the label before
            // tapping again so that no tap is lost.
            screen.findViewById(R.id.iv_scan_file_detail_right_pdf_detail).performClick();
            String label = screen.getString(R.string.scan_file_detail_print_current_txt, page, 3);
            ScanScreens.waitFor("page " + page, () -> current.getText().toString().equals(label));
        }
        // Checking the box chooses the page now shown, page 3, next to page 1.
        current.setChecked(true);
        // The total line must count two chosen pages.
        assertEquals(screen.getString(R.string.scan_file_detail_print_total_txt, 2, 17),
                ((TextView) screen.findViewById(R.id.tv_scan_file_detail_print_total_pdf_detail)).getText().toString());
        screen.findViewById(R.id.rb2_scan_file_detail_pdf_detail).performClick();
        // The print settings opening is the sign that the preview strip is ready in
        // PrintConfig.previewBitmap.
        ScanScreens.waitFor("the print settings", () -> shadowOf(screen).peekNextStartedActivity() != null);

        Bitmap strip = PrintConfig.previewBitmap;
        assertNotNull(strip);
        // A4 is 842 by 595 points, scaled to the strip's 576-pixel width: 842 * 576 / 595 = 815
        // rows a page, and the two chosen pages stack to 1630 rows.
        int pageHeight = 842 * 576 / 595;
        assertEquals(576, strip.getWidth());
        assertEquals(2 * pageHeight, strip.getHeight());
        // Page 1's band is its top tenth, page 3's its third tenth (the print binarisation thins solid black).
        assertTrue(ScanScreens.darkShare(strip, 5, pageHeight / 10 - 5) > 0.3f);
        // With pageHeight 815, page 1's band is rows 5 to 76 and the rest of the page, rows 86 to
        // 810, must stay almost white.
        assertTrue(ScanScreens.darkShare(strip, pageHeight / 10 + 5, pageHeight - 5) < 0.05f);
        // Page 3 starts at row 815; its third tenth is rows 163 to 244 of the page, checked as 983
        // to 1054 of the strip.
        assertTrue(ScanScreens.darkShare(strip, pageHeight + pageHeight / 5 + 5, pageHeight + 3 * pageHeight / 10 - 5) > 0.3f);
        assertTrue(ScanScreens.darkShare(strip, pageHeight, pageHeight + pageHeight / 5 - 5) < 0.05f);

        int rows = ScanScreens.printHandedOff(screen, host);
        // The top of page 1 is black, the rest of it white.
        assertTrue(ScanScreens.blackRows(host, 0, rows / 20) > rows / 40);
        assertEquals(0, ScanScreens.blackRows(host, rows / 10, rows / 3));
    }
}
