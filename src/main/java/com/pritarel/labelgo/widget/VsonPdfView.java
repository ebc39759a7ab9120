/*
 * Watches every event in dispatchTouchEvent before PDFView handles it; PDFView still receives
 * every event unchanged.
 */
package com.pritarel.labelgo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * PDFView that also tells a listener when the user touches it, so a screen can close its panels.
 */
public class VsonPdfView extends PDFView {

    /**
     * Null until set; without a callback, events are only passed on.
     */
    private PdfViewTouchCallBack touchCallBack;

    public VsonPdfView(Context context) {
        super(context);
    }

    public VsonPdfView(Context context, AttributeSet set) {
        super(context, set);
    }

    public void setPdfViewTouchCallBack(PdfViewTouchCallBack callBack) {
        this.touchCallBack = callBack;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the first finger down counts, so one gesture reports one touch.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && touchCallBack != null) {
            touchCallBack.onTouched();
        }
        // The callback never consumes anything; the return value is PDFView's own.
        return super.dispatchTouchEvent(event);
    }

    public interface PdfViewTouchCallBack {
        void onTouched();
    }
}
