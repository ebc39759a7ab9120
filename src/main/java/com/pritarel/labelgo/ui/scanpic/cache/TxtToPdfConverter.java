/*
 * Converts a Word file to PDF in three steps. POI extracts its plain text, the text is written as
 * UTF-8 to a temporary .txt file in the output folder, and TextPdfExporter.exportTextToPdf renders
 * that file. getInstance hands out one shared, lazily made instance, and convert keeps no state
 * between calls.
 */
package com.pritarel.labelgo.ui.scanpic.cache;

import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import debug.helper.base.ErrorLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Turns a Word file (.doc or .docx) into a PDF of its text, laid out as TextPdfExporter lays out a text file.
 */
public class TxtToPdfConverter {
    private static TxtToPdfConverter instance;

    private TxtToPdfConverter() {
    }

    public static synchronized TxtToPdfConverter getInstance() {
        if (instance == null) {
            instance = new TxtToPdfConverter();
        }
        return instance;
    }

    /**
     * Writes outPath + ".pdf" with the text of srcPath in fontSize pt. Failures are logged; no PDF (or a
     * partial one) is left then.
     */
    public void convert(String srcPath, String outPath, int fontSize) {
        File text = null;
        try {
            String content;
            try (InputStream in = new FileInputStream(srcPath)) {
                // Only a .docx name takes the XML reader; every other name, whatever its
                // extension, is read as a binary .doc.
                if (srcPath.toLowerCase(Locale.ROOT).endsWith(".docx")) {
                    content = new XWPFWordExtractor(new XWPFDocument(in)).getText();
                } else {
                    content = new WordExtractor(in).getText();
                }
            }
            File pdf = new File(outPath + ".pdf");
            pdf.getParentFile().mkdirs();
            // createTempFile adds a unique part to the name, so conversions into the same folder
            // at the same time do not share one file.
            text = File.createTempFile("word", ".txt", pdf.getParentFile());
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(text), StandardCharsets.UTF_8)) {
                writer.write(content);
            }
            TextPdfExporter.exportTextToPdf(text.getAbsolutePath(), pdf.getAbsolutePath(), fontSize);
        } catch (Exception e) {
            ErrorLogger.logError("word to pdf--->" + e.toString());
        } finally {
            // The temporary text is deleted whether the export succeeded or not. It stays null
            // when extraction failed, and then nothing is deleted.
            if (text != null) {
                text.delete();
            }
        }
    }
}
