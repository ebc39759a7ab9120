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

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Printing chosen pages of a PowerPoint file and of an Excel file from their page screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanFilePptDetailActivityTest {
    private PrinterHost host;

    @Before
    public void setUp() throws Exception {
        host = new PrinterHost();
        host.connect();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
        // The screen points the JVM's XML stream factories at classes of Android builds.
        System.clearProperty("javax.xml.stream.XMLInputFactory");
        System.clearProperty("javax.xml.stream.XMLOutputFactory");
        System.clearProperty("javax.xml.stream.XMLEventFactory");
    }

    /**
     * The mime type is passed in the intent along with the path and name, so the same helper
     * serves both file kinds.
     */
    private ScanFilePptDetailActivity open(File file, String mimeType, int pages) {
        Intent intent = new Intent().putExtra("file_bean",
                new VsonDocument(file.getAbsolutePath(), file.getName(), mimeType, 0, file.length(), null));
        ScanFilePptDetailActivity screen = Robolectric.buildActivity(ScanFilePptDetailActivity.class, intent).setup().get();
        CheckBox current = screen.findViewById(R.id.cb_scan_file_detail_ppt_detail);
        ScanScreens.waitFor("the converted pages", () -> current.getText().toString().equals(
                screen.getString(R.string.scan_file_detail_print_current_txt, 1, pages)));
        return screen;
    }

    @Test
    public void printsTheSecondSlide() throws Exception {
        // Slide 1 black at the top, slide 2 black at the bottom, both a fifth of the height.
        File pptx = new File(RuntimeEnvironment.getApplication().getFilesDir(), "talk.pptx");
        try (XMLSlideShow show = new XMLSlideShow(); FileOutputStream out = new FileOutputStream(pptx)) {
            // The slides are drawn in the show's own page size, so the bands keep their share of
            // the height whatever size that is.
            int width = show.getPageSize().width;
            int height = show.getPageSize().height;
            for (int i = 0; i < 2; i++) {
                XSLFAutoShape band = show.createSlide().createAutoShape();
                band.setShapeType(ShapeType.RECT);
                band.setFillColor(Color.BLACK);
                // Each band spans the full width and a fifth of the height: slide 1's sits at the
                // top, and slide 2's starts four fifths down.
                band.setAnchor(new Rectangle(0, i == 0 ? 0 : height * 4 / 5, width, height / 5));
            }
            show.write(out);
        }
        ScanFilePptDetailActivity screen = open(pptx,
                "application/vnd.openxmlformats-officedocument.presentationml.presentation", 2);

        screen.findViewById(R.id.iv_scan_file_detail_right_ppt_detail).performClick();
        // The label must read 2 of 2 before the next clicks, or they could act on slide 1.
        ScanScreens.waitFor("slide 2", () -> ((CheckBox) screen.findViewById(R.id.cb_scan_file_detail_ppt_detail))
                .getText().toString().equals(screen.getString(R.string.scan_file_detail_print_current_txt, 2, 2)));
        screen.findViewById(R.id.rb2_scan_file_detail_ppt_detail).performClick();
        screen.findViewById(R.id.rb_scan_file_detail_setting2_ppt_detail).performClick();
        // In both tests this last click is the one that opens the print settings.
        screen.findViewById(R.id.rb3_scan_file_detail_ppt_detail).performClick();
        ScanScreens.waitFor("the print settings", () -> shadowOf(screen).peekNextStartedActivity() != null);

        Bitmap strip = PrintConfig.previewBitmap;
        assertNotNull(strip);
        // The strip is exactly one page tall, so only slide 2 went to print.
        int pageHeight = strip.getHeight();
        // The slide's 720 by 540 shape scaled to 576 wide gives 576 * 540 / 720 = 432 rows.
        assertEquals(576 * 540 / 720, pageHeight);
        // With 432 rows, rows 5 to 323 must be nearly white, since slide 2 has no black above its
        // band.
        assertTrue(ScanScreens.darkShare(strip, 5, pageHeight * 3 / 4) < 0.05f);
        // Rows 350 to 427 fall inside the band, which starts at row 345.
        assertTrue(ScanScreens.darkShare(strip, pageHeight * 4 / 5 + 5, pageHeight - 5) > 0.3f);

        int rows = ScanScreens.printHandedOff(screen, host);
        // The strip, then white paper feed: the band is below the middle.
        assertEquals(0, ScanScreens.blackRows(host, 0, rows / 2));
        assertTrue(ScanScreens.blackRows(host, rows / 2, rows) > 0);
    }

    @Test
    public void printsTheSheetOfAnExcelFile() throws Exception {
        File xlsx = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sums.xlsx");
        try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
            XSSFSheet sheet = workbook.createSheet("Sums");
            for (int r = 0; r < 10; r++) {
                XSSFRow row = sheet.createRow(r);
                row.createCell(0).setCellValue("Item " + r);
                // Column B holds 0, 10 and so on up to 90, and row 11 sums them with a formula, so
                // the sheet has text, numbers and a formula cell.
                row.createCell(1).setCellValue(r * 10);
            }
            sheet.createRow(10).createCell(1).setCellFormula("SUM(B1:B10)");
            workbook.write(out);
        }
        ScanFilePptDetailActivity screen = open(xlsx,
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", 1);

        // No page choice is made: the one page is chosen from the start.
        screen.findViewById(R.id.rb3_scan_file_detail_ppt_detail).performClick();
        ScanScreens.waitFor("the print settings", () -> shadowOf(screen).peekNextStartedActivity() != null);

        // One A4 page: the sheet's table at the top, nothing below it.
        Bitmap strip = PrintConfig.previewBitmap;
        // 842 * 576 / 595 = 815 rows, one A4 page at the strip's 576-pixel width.
        int pageHeight = 842 * 576 / 595;
        assertEquals(pageHeight, strip.getHeight());
        // The table sits in the top quarter, rows 0 to 202, so at least 1% of that area must be
        // dark.
        assertTrue(ScanScreens.darkShare(strip, 0, pageHeight / 4) > 0.01f);
        // The bottom half, rows 407 to 814, must be almost empty, since the sheet has nothing
        // below its eleven rows.
        assertTrue(ScanScreens.darkShare(strip, pageHeight / 2, pageHeight) < 0.001f);

        int rows = ScanScreens.printHandedOff(screen, host);
        // The table's ink must also reach the printer, somewhere in the first quarter of the rows
        // it received.
        assertTrue(ScanScreens.blackRows(host, 0, rows / 4) > 0);
    }
}
