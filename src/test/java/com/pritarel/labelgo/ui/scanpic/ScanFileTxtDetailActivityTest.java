/*
 * Writes a 21-line UTF-8 text file, opens it in ScanFileTxtDetailActivity through a "file_bean"
 * VsonDocument extra, moves to the second page and picks the print options. It then checks the
 * preview strip the screen leaves in PrintConfig.previewBitmap, and the dot rows the PrinterHost
 * receives after ScanScreens.printHandedOff follows the hand-off. The host is connected before the
 * test and closed after it, so the print job has somewhere to land. Every wait goes through
 * ScanScreens.waitFor, because the screen finishes its work on the main looper after the test's
 * calls return.
 */
package com.pritarel.labelgo.ui.scanpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.VsonDocument;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.bt.PrinterHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Printing a chosen page of a text file from its page screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanFileTxtDetailActivityTest {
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
    public void printsTheSecondPage() throws Exception {
        // 21 lines: 17 on page 1, 4 on page 2.
        File txt = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(txt), StandardCharsets.UTF_8)) {
            for (int i = 1; i <= 21; i++) {
                out.write("line " + i + "\n");
            }
        }
        // The VsonDocument is built from the real absolute path, the display name, the MIME type,
        // 0, the file's byte length and null, in that constructor order.
        Intent intent = new Intent().putExtra("file_bean",
                new VsonDocument(txt.getAbsolutePath(), "notes.txt", "text/plain", 0, txt.length(), null));
        ScanFileTxtDetailActivity screen = Robolectric.buildActivity(ScanFileTxtDetailActivity.class, intent).setup().get();
        CheckBox current = screen.findViewById(R.id.cb_scan_file_detail_txt_detail);
        // The checkbox label formatted with (1, 2) means current page 1 of 2 total, and it only
        // matches once both pages exist. That makes it the signal that conversion is done.
        ScanScreens.waitFor("the converted pages", () -> current.getText().toString().equals(
                screen.getString(R.string.scan_file_detail_print_current_txt, 1, 2)));

        // The label check with (2, 2) makes sure the screen really moved to page 2 before any
        // print option is chosen.
        screen.findViewById(R.id.iv_scan_file_detail_right_txt_detail).performClick();
        ScanScreens.waitFor("page 2", () -> current.getText().toString().equals(
                screen.getString(R.string.scan_file_detail_print_current_txt, 2, 2)));
        // These three clicks run in this order. The wait after them ends only once the screen has
        // started another activity, which printHandedOff then picks up.
        screen.findViewById(R.id.rb2_scan_file_detail_txt_detail).performClick();
        screen.findViewById(R.id.rb_scan_file_detail_setting2_txt_detail).performClick();
        screen.findViewById(R.id.rb3_scan_file_detail_txt_detail).performClick();
        ScanScreens.waitFor("the print settings", () -> shadowOf(screen).peekNextStartedActivity() != null);

        // Page 2 alone: four lines at its top, white below.
        Bitmap strip = PrintConfig.previewBitmap;
        assertNotNull(strip);
        // An A4 page of 595 by 842 points is scaled to a 576-dot width: 842 * 576 = 484992, and
        // dividing by 595 truncates to 815 rows. The strip is exactly one page tall.
        int pageHeight = 842 * 576 / 595;
        assertEquals(pageHeight, strip.getHeight());
        // The top quarter (rows 0 to 203) must be more than 0.2% dark. The four text lines take
        // about 4/17 of the page.
        assertTrue(ScanScreens.darkShare(strip, 0, pageHeight / 4) > 0.002f);
        // From row 271 (815 / 3) to the bottom, the page must be under 0.1% dark.
        assertTrue(ScanScreens.darkShare(strip, pageHeight / 3, pageHeight) < 0.001f);

        // The printer's row count can differ from the strip height, so the checks below use
        // fractions of rows, with a looser lower half.
        int rows = ScanScreens.printHandedOff(screen, host);
        assertTrue(ScanScreens.blackRows(host, 0, rows / 4) > 0);
        assertEquals(0, ScanScreens.blackRows(host, rows / 2, rows));
    }
}
