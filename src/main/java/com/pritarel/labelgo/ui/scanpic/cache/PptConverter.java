/*
 * Converts an office file to PDF, choosing the path by the file name's extension: workbooks go
 * through convertWorkbook and everything else through convertSlides. convert logs any exception
 * from either instead of throwing it. convertSlides makes one page per slide, sized to the show's
 * page size, and hands each top-level shape to drawShape, which recurses into groups and writes
 * fills, pictures and text straight onto the page's direct content. convertWorkbook writes each
 * sheet's name and a full-width table of its formatted cell values onto A4 pages. Both open the
 * iText Document before writing and close it on success, or through closeQuietly before
 * rethrowing.
 */
package com.pritarel.labelgo.ui.scanpic.cache;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import org.apache.poi.sl.usermodel.GroupShape;
import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.PictureShape;
import org.apache.poi.sl.usermodel.Shape;
import org.apache.poi.sl.usermodel.SimpleShape;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.apache.poi.sl.usermodel.TextParagraph;
import org.apache.poi.sl.usermodel.TextRun;
import org.apache.poi.sl.usermodel.TextShape;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import debug.helper.base.ErrorLogger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Turns a PowerPoint file (.ppt/.pptx) into a PDF of its slides, one slide a page, with each shape's fill,
 * picture and text at its place; and an Excel file (.xls/.xlsx) into a PDF of its sheets as tables, one sheet a
 * page or more. Shapes are placed, not drawn through POI's renderer: that one reads its outlines with StAX, and
 * the screen names a StAX implementation for Android that cannot read them.
 */
public class PptConverter {
    /** The font TextPdfExporter uses, so Chinese text shows. */
    private static final String FONT = "assets/HYYakuHei-65W.ttf";
    /** Size of slide text whose size the file does not give, in pt. */
    private static final float TEXT_SIZE = 18f;

    /**
     * Writes outPath + ".pdf". option and workDir are passed on by the caller without a use here. Failures are
     * logged; no PDF (or a partial one) is left then.
     */
    public void convert(String srcPath, String option, String outPath, String workDir) {
        File pdf = new File(outPath + ".pdf");
        pdf.getParentFile().mkdirs();
        // The root locale keeps lower-casing the same in every device language, so "FILE.XLSX"
        // still matches. Any other extension goes to convertSlides, even for a file that is no
        // slide show, and the failure is then logged.
        String name = srcPath.toLowerCase(Locale.ROOT);
        try {
            if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
                convertWorkbook(srcPath, pdf);
            } else {
                convertSlides(srcPath, pdf);
            }
        } catch (Exception e) {
            ErrorLogger.logError("ppt to pdf--->" + e.toString());
        }
    }

    private void convertSlides(String srcPath, File pdf) throws Exception {
        // null is the password and true opens the file read-only. The show is closed when the
        // block ends, after the document.
        try (SlideShow<?, ?> show = SlideShowFactory.create(new File(srcPath), null, true)) {
            Dimension size = show.getPageSize();
            BaseFont font = BaseFont.createFont(FONT, "Identity-H", false);
            // Zero margins and a page the size of the slide, both in points, let slide anchors
            // serve as page coordinates without scaling.
            Document document = new Document(new Rectangle(size.width, size.height), 0, 0, 0, 0);
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdf));
            document.open();
            try {
                for (Slide<?, ?> slide : show.getSlides()) {
                    document.newPage();
                    // A slide with nothing drawn still takes its page.
                    writer.setPageEmpty(false);
                    for (Shape<?, ?> shape : slide.getShapes()) {
                        // Shapes are drawn in the slide's order, so a later shape covers an
                        // earlier one.
                        drawShape(writer.getDirectContent(), shape, size.height, font);
                    }
                }
            } catch (Exception e) {
                // The document is closed on failure too, so its output is not left open, and the
                // first exception is rethrown for convert to log.
                closeQuietly(document);
                throw e;
            }
            document.close();
        }
    }

    /**
     * Puts a shape on the page at its place on the slide: its fill as a rectangle, its picture, its text.
     */
    private void drawShape(PdfContentByte canvas, Shape<?, ?> shape, float pageHeight, BaseFont font) throws Exception {
        // A group draws nothing of its own; each child is drawn as a separate shape.
        if (shape instanceof GroupShape) {
            for (Shape<?, ?> child : (GroupShape<?, ?>) shape) {
                drawShape(canvas, child, pageHeight, font);
            }
            return;
        }
        Rectangle2D anchor = shape.getAnchor();
        // A shape without an anchor has no place on the slide and is skipped.
        if (anchor == null) {
            return;
        }
        // PDF y runs up from the bottom of the page, slide y down from the top.
        float left = (float) anchor.getX();
        // Example: on a page 540 pt high, a shape at y 100 with height 50 ends at maxY 150, so its
        // bottom edge sits at 540 - 150 = 390 in PDF terms.
        float bottom = pageHeight - (float) anchor.getMaxY();
        float width = (float) anchor.getWidth();
        float height = (float) anchor.getHeight();
        if (shape instanceof SimpleShape) {
            Color fill = ((SimpleShape<?, ?>) shape).getFillColor();
            if (fill != null) {
                // The fill's alpha is passed on, so a half-transparent fill stays
                // half-transparent. The fill is drawn first so the picture and text land over it.
                canvas.setColorFill(new BaseColor(fill.getRed(), fill.getGreen(), fill.getBlue(), fill.getAlpha()));
                canvas.rectangle(left, bottom, width, height);
                canvas.fill();
            }
        }
        if (shape instanceof PictureShape) {
            PictureData data = ((PictureShape<?, ?>) shape).getPictureData();
            try {
                Image picture = Image.getInstance(data.getData());
                // The picture is stretched to the anchor box, whatever its own proportions.
                picture.scaleAbsolute(width, height);
                picture.setAbsolutePosition(left, bottom);
                canvas.addImage(picture);
            } catch (IOException | BadElementException e) {
                // A picture kind iText cannot read (such as EMF) is left out.
                ErrorLogger.logError("ppt picture--->" + e.toString());
            }
        }
        if (shape instanceof TextShape) {
            TextShape<?, ?> textShape = (TextShape<?, ?>) shape;
            String text = textShape.getText();
            if (text != null && !text.trim().isEmpty()) {
                // Only the first run of the first paragraph sets the size for the whole shape,
                // because both loops break after one pass. If that run has no size, 18 pt is used
                // even when later runs have one.
                float fontSize = TEXT_SIZE;
                for (TextParagraph<?, ?, ?> paragraph : textShape.getTextParagraphs()) {
                    for (TextRun run : paragraph.getTextRuns()) {
                        if (run.getFontSize() != null) {
                            fontSize = run.getFontSize().floatValue();
                        }
                        break;
                    }
                    break;
                }
                ColumnText column = new ColumnText(canvas);
                column.setSimpleColumn(new Phrase(text, new Font(font, fontSize)), left, bottom,
                        left + width, bottom + height, fontSize * 1.2f, Element.ALIGN_LEFT);
                column.go();
            }
        }
    }

    private void convertWorkbook(String srcPath, File pdf) throws Exception {
        try (Workbook workbook = WorkbookFactory.create(new File(srcPath), null, true)) {
            DataFormatter formatter = new DataFormatter();
            // Formulas are evaluated so that their results, not their text, are shown.
            FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
            Font font = new Font(BaseFont.createFont(FONT, "Identity-H", false), 10);
            // A4 pages with iText's default margins; a table longer than a page runs on to the
            // following pages.
            Document document = new Document(PageSize.A4);
            PdfWriter.getInstance(document, new FileOutputStream(pdf));
            document.open();
            try {
                for (int s = 0; s < workbook.getNumberOfSheets(); s++) {
                    Sheet sheet = workbook.getSheetAt(s);
                    document.newPage();
                    document.add(new Paragraph(sheet.getSheetName(), font));
                    int columns = 0;
                    for (Row row : sheet) {
                        // getLastCellNum is one past the last cell's index, so it works as a
                        // column count, and the widest row sets the table's width. Example: rows
                        // ending at indices 2 and 4 give 5 columns.
                        columns = Math.max(columns, row.getLastCellNum());
                    }
                    if (columns <= 0) {
                        // A sheet with no cells still gets its name written on a page, but no
                        // table.
                        continue;
                    }
                    PdfPTable table = new PdfPTable(columns);
                    table.setWidthPercentage(100);
                    table.setSpacingBefore(6);
                    for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++) {
                        Row row = sheet.getRow(r);
                        // Every row, even a missing one, adds exactly columns cells, so table rows
                        // never shift into each other. A missing row or cell becomes an empty
                        // string.
                        for (int c = 0; c < columns; c++) {
                            String text;
                            try {
                                text = row == null ? "" : formatter.formatCellValue(row.getCell(c), evaluator);
                            } catch (RuntimeException e) {
                                // A formula the library cannot evaluate is shown as written.
                                text = formatter.formatCellValue(row.getCell(c));
                            }
                            table.addCell(new Phrase(text, font));
                        }
                    }
                    document.add(table);
                }
            } catch (Exception e) {
                closeQuietly(document);
                throw e;
            }
            document.close();
        }
    }

    /** Closes a document whose writing failed; a document without pages cannot be closed cleanly. */
    private static void closeQuietly(Document document) {
        try {
            document.close();
        } catch (RuntimeException ignored) {
            // The failure that stopped the writing is the one reported.
        }
    }
}
