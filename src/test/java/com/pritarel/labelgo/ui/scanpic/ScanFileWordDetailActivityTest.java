/*
 * Builds a 40-paragraph .docx with Apache POI, opens it in ScanFileWordDetailActivity, chooses the
 * print options that send every page and checks the result. The stacked preview strip in
 * PrintConfig.previewBitmap must be three pages tall with text at the top of each page. The
 * PrinterHost must then receive black rows near the start of the job. Setup, the waits and the
 * print hand-off work as in the text-file test, through ScanScreens.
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

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Printing chosen pages of a Word file from its page screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanFileWordDetailActivityTest {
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
    public void printsAllPagesOfTheText() throws Exception {
        // 40 lines: 17 to a page, so three pages, the last one with 6 lines.
        File docx = new File(RuntimeEnvironment.getApplication().getFilesDir(), "letter.docx");
        try (XWPFDocument word = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
            for (int i = 1; i <= 40; i++) {
                // Each paragraph holds a single run, so each one becomes one line of text on the
                // page.
                word.createParagraph().createRun().setText("Line " + i);
            }
            word.write(out);
        }
        Intent intent = new Intent().putExtra("file_bean", new VsonDocument(docx.getAbsolutePath(), "letter.docx",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", 0, docx.length(), null));
        ScanFileWordDetailActivity screen = Robolectric.buildActivity(ScanFileWordDetailActivity.class, intent).setup().get();
        CheckBox current = screen.findViewById(R.id.cb_scan_file_detail_word_detail);
        // The label formatted with (1, 3) only appears once all three pages have been converted.
        ScanScreens.waitFor("the converted pages", () -> current.getText().toString().equals(
                screen.getString(R.string.scan_file_detail_print_current_txt, 1, 3)));

        screen.findViewById(R.id.rb2_scan_file_detail_word_detail).performClick();
        screen.findViewById(R.id.rb_scan_file_detail_setting1_word_detail).performClick();
        screen.findViewById(R.id.rb3_scan_file_detail_word_detail).performClick();
        // This ends once the screen has started the print-settings activity, and the preview strip
        // has been set by then.
        ScanScreens.waitFor("the print settings", () -> shadowOf(screen).peekNextStartedActivity() != null);

        Bitmap strip = PrintConfig.previewBitmap;
        assertNotNull(strip);
        int pageHeight = 842 * 576 / 595;
        // Three 815-row pages stacked give 2445 rows.
        assertEquals(3 * pageHeight, strip.getHeight());
        // Text on the top of every page; the last page's text ends about 6/17 of the way down.
        for (int page = 0; page < 3; page++) {
            // For page p this samples rows p*815 to p*815+203, the top quarter of that page.
            assertTrue(ScanScreens.darkShare(strip, page * pageHeight, page * pageHeight + pageHeight / 4) > 0.002f);
        }
        // Rows 2037 to 2445 are the lower half of page 3. Its 6 of 17 lines end about 35% of the
        // way down, so this band stays white.
        assertTrue(ScanScreens.darkShare(strip, 2 * pageHeight + pageHeight / 2, 3 * pageHeight) < 0.001f);

        int rows = ScanScreens.printHandedOff(screen, host);
        // A twelfth of all rows is about the top quarter of the first of three pages.
        assertTrue(ScanScreens.blackRows(host, 0, rows / 12) > 0);
    }
}
