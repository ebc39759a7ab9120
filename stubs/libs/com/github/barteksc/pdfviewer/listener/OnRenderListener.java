// Stand-in for com.github.barteksc.pdfviewer.listener.OnRenderListener of android-pdf-viewer (not served).
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    /** Called once, after the first page is shown; the page size is the first page's, fitted to the view. */
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
