// Stand-in for com.shockwave.pdfium.PdfiumCore of pdfium-android (com.github.barteksc:pdfium-android), whose
// natives exist for Android only: opens, measures and renders PDF pages with Apache PDFBox (java.awt, headless).
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PdfiumCore {
    /** One document is drawn at a time, as with the native library. */
    private static final Object lock = new Object();

    /**
     * The context is ignored here, whereas pdfium-android reads the screen density from it.
     */
    public PdfiumCore(Context ctx) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return newDocument(fd, null);
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        // The descriptor stays the caller's: it is read from, not closed.
        InputStream in = new FileInputStream(fd.getFileDescriptor());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return newDocument(bytes.toByteArray(), password);
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        synchronized (lock) {
            return new PdfDocument(PDDocument.load(data, password == null ? "" : password));
        }
    }

    public int getPageCount(PdfDocument doc) {
        synchronized (lock) {
            return doc.document.getNumberOfPages();
        }
    }

    /** Returns the page's handle; pages need no opening here, so the handle is its index. */
    public long openPage(PdfDocument doc, int pageIndex) {
        synchronized (lock) {
            // An index outside the document throws, as it fails in the native library.
            doc.document.getPage(pageIndex);
            // The handle here is only the page index, whereas pdfium-android returns a native page
            // pointer.
            return pageIndex;
        }
    }

    /** Page width in points (1/72 inch), rotation applied. */
    public int getPageWidthPoint(PdfDocument doc, int index) {
        synchronized (lock) {
            return (int) pageSize(doc, index)[0];
        }
    }

    /** Page height in points (1/72 inch), rotation applied. */
    public int getPageHeightPoint(PdfDocument doc, int index) {
        synchronized (lock) {
            return (int) pageSize(doc, index)[1];
        }
    }

    private static float[] pageSize(PdfDocument doc, int index) {
        PDRectangle box = doc.document.getPage(index).getCropBox();
        int rotation = doc.document.getPage(index).getRotation();
        return rotation % 180 == 0 ? new float[]{box.getWidth(), box.getHeight()}
                : new float[]{box.getHeight(), box.getWidth()};
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY) {
        renderPageBitmap(doc, bitmap, pageIndex, startX, startY, drawSizeX, drawSizeY, false);
    }

    /**
     * Draws the page scaled to drawSizeX x drawSizeY on white, with its top left corner at (startX, startY)
     * of the bitmap; what falls outside the bitmap is cut off.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        if (drawSizeX <= 0 || drawSizeY <= 0) {
            return;
        }
        int[] pixels;
        synchronized (lock) {
            float[] size = pageSize(doc, pageIndex);
            BufferedImage image = new BufferedImage(drawSizeX, drawSizeY, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            try {
                // PDFBox clears the page to the background colour first.
                g.setBackground(Color.WHITE);
                doc.renderer.setAnnotationsFilter(annotation -> renderAnnot);
                doc.renderer.renderPageToGraphics(pageIndex, g, drawSizeX / size[0], drawSizeY / size[1]);
            } catch (IOException e) {
                throw new IllegalStateException("Page " + pageIndex + " could not be rendered", e);
            } finally {
                g.dispose();
            }
            pixels = image.getRGB(0, 0, drawSizeX, drawSizeY, null, 0, drawSizeX);
        }
        int left = Math.max(startX, 0);
        int top = Math.max(startY, 0);
        int right = Math.min(startX + drawSizeX, bitmap.getWidth());
        int bottom = Math.min(startY + drawSizeY, bitmap.getHeight());
        if (right <= left || bottom <= top) {
            return;
        }
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] |= 0xFF000000;
        }
        bitmap.setPixels(pixels, (top - startY) * drawSizeX + (left - startX), drawSizeX,
                left, top, right - left, bottom - top);
    }

    public void closeDocument(PdfDocument doc) {
        synchronized (lock) {
            try {
                // Only the PDFBox document is closed here, whereas pdfium-android's closeDocument
                // also closes the ParcelFileDescriptor the document was opened from.
                doc.document.close();
            } catch (IOException ignored) {
                // Nothing is left to release.
            }
        }
    }
}
