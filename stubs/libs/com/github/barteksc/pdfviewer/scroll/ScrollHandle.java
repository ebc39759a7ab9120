// Stand-in for com.github.barteksc.pdfviewer.scroll.ScrollHandle of android-pdf-viewer (not served).
package com.github.barteksc.pdfviewer.scroll;

/**
 * The library's interface also declares setScroll, setupLayout, destroyLayout and show/hide
 * methods, which are absent here.
 */
public interface ScrollHandle {
    /** Told the 1-based number of the page shown. */
    void setPageNum(int pageNum);
}
