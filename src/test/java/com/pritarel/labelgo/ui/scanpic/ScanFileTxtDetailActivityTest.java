/*
 * Tests the text file page screen against a PrinterHost, connected before each test and closed
 * after it. notes writes a numbered text file. open starts the screen on it and waits until the
 * page checkbox reads page 1 of the expected count, which also shows the conversion has finished.
 * NATIVE graphics mode renders real pixels, so the preview and printed rows can be measured. One
 * test prints page 2 alone; the other checks page counts for a file of the same name and for an
 * edited file.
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

    /** notes.txt in the folder, with that many lines (17 to a page). */
    private static File notes(File folder, int lines) throws Exception {
        // mkdirs lets the helper write into a subfolder such as "other".
        folder.mkdirs();
        File txt = new File(folder, "notes.txt");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(txt), StandardCharsets.UTF_8)) {
            for (int i = 1; i <= lines; i++) {
                // At 17 lines a page, 21 lines give two pages and 1 line gives one.
                out.write("line " + i + "\n");
            }
        }
        return txt;
    }

    /** The text file's page screen, once it shows page 1 of pages. */
    private static ScanFileTxtDetailActivity open(File txt, int pages) {
        Intent intent = new Intent().putExtra("file_bean",
                new VsonDocument(txt.getAbsolutePath(), "notes.txt", "text/plain", 0, txt.length(), null));
        ScanFileTxtDetailActivity screen = Robolectric.buildActivity(ScanFileTxtDetailActivity.class, intent).setup().get();
        CheckBox current = screen.findViewById(R.id.cb_scan_file_detail_txt_detail);
        // The checkbox label takes the current page and the page count.
        ScanScreens.waitFor("the converted pages", () -> current.getText().toString().equals(
                screen.getString(R.string.scan_file_detail_print_current_txt, 1, pages)));
        return screen;
    }

    @Test
    public void printsTheSecondPage() throws Exception {
        // 21 lines: 17 on page 1, 4 on page 2.
        ScanFileTxtDetailActivity screen = open(notes(RuntimeEnvironment.getApplication().getFilesDir(), 21), 2);
        CheckBox current = screen.findViewById(R.id.cb_scan_file_detail_txt_detail);

        // The right arrow moves to the next page.
        screen.findViewById(R.id.iv_scan_file_detail_right_txt_detail).performClick();
        ScanScreens.waitFor("page 2", () -> current.getText().toString().equals(
                screen.getString(R.string.scan_file_detail_print_current_txt, 2, 2)));
        screen.findViewById(R.id.rb2_scan_file_detail_txt_detail).performClick();
        screen.findViewById(R.id.rb_scan_file_detail_setting2_txt_detail).performClick();
        screen.findViewById(R.id.rb3_scan_file_detail_txt_detail).performClick();
        // The choices above end in a started print settings activity; waiting for it means the
        // preview bitmap is ready.
        ScanScreens.waitFor("the print settings", () -> shadowOf(screen).peekNextStartedActivity() != null);

        // Page 2 alone: four lines at its top, white below.
        Bitmap strip = PrintConfig.previewBitmap;
        assertNotNull(strip);
        // A 595 by 842 page scaled to 576 wide: 842 * 576 = 484992, and 484992 / 595 = 815 after
        // integer division.
        int pageHeight = 842 * 576 / 595;
        assertEquals(pageHeight, strip.getHeight());
        // The top quarter has more than 0.2% dark pixels; from a third down there are under 0.1%.
        assertTrue(ScanScreens.darkShare(strip, 0, pageHeight / 4) > 0.002f);
        assertTrue(ScanScreens.darkShare(strip, pageHeight / 3, pageHeight) < 0.001f);

        // Returns the number of rows sent to the host; black rows must appear only near the top.
        int rows = ScanScreens.printHandedOff(screen, host);
        assertTrue(ScanScreens.blackRows(host, 0, rows / 4) > 0);
        // The lower half of the printed rows is all white.
        assertEquals(0, ScanScreens.blackRows(host, rows / 2, rows));
    }

    @Test
    public void aFileOfTheSameNameOrAnEditedFileShowsItsOwnPages() throws Exception {
        File folder = RuntimeEnvironment.getApplication().getFilesDir();
        File first = notes(folder, 21);
        open(first, 2);
        // Same name in another folder with one line: it must show one page, not the two counted
        // for the first file.
        open(notes(new File(folder, "other"), 1), 1);

        notes(folder, 1);
        // The file is rewritten with one line and its modified time is moved 5 s ahead. The edit
        // then counts as newer even within the file system's time resolution, so reopening must
        // show one page.
        first.setLastModified(System.currentTimeMillis() + 5000);
        open(first, 1);
    }
}
