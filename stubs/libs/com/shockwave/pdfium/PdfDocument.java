// Stand-in for com.shockwave.pdfium.PdfDocument of pdfium-android (com.github.barteksc:pdfium-android), whose
// natives exist for Android only: an opened document, held as an Apache PDFBox PDDocument.
package com.shockwave.pdfium;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PdfDocument {
    final PDDocument document;
    final PDFRenderer renderer;

    PdfDocument(PDDocument document) {
        this.document = document;
        this.renderer = new PDFRenderer(document);
    }
}
