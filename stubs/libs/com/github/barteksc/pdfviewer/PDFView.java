// Stand-in for com.github.barteksc.pdfviewer.PDFView of android-pdf-viewer 2.8 (not served): shows one page of a
// PDF at a time through the pdfium stand-in, pages by swipe or jumpTo, zooms 2x on a double tap, and reports the
// page count and size once the first page is shown.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PDFView extends RelativeLayout {

    private static final String TAG = "PDFView";

    private final PdfiumCore pdfiumCore;
    private final GestureDetector gestureDetector;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private PdfDocument pdfDocument;
    private Configurator config;
    private int pageCount;
    private int currentPage;
    private boolean recycled = true;
    private boolean renderReported;
    private float zoom = 1f;
    private Bitmap pageBitmap;
    private int bitmapPage = -1;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        setWillNotDraw(false);
        pdfiumCore = new PdfiumCore(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (config == null || !config.enableSwipe || e1 == null) {
                    return false;
                }
                float delta = config.swipeHorizontal ? e2.getX() - e1.getX() : e2.getY() - e1.getY();
                // A fling always moves exactly one page here, unlike the library, which lays the
                // pages out in one scrolling strip and flings through it.
                jumpTo(currentPage + (delta < 0 ? 1 : -1), true);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (config == null || !config.enableDoubletap) {
                    return false;
                }
                // The zoom only toggles between 1x and 2x here, while the library's double tap
                // steps through its mid and max zoom levels before going back to 1x.
                zoom = zoom > 1f ? 1f : 2f;
                invalidate();
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(() -> readAll(new FileInputStream(file)));
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(() -> readAll(getContext().getAssets().open(assetName)));
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean isRecycled() {
        return recycled;
    }

    /** Shows the given page (0-based; brought into the document's range). */
    public void jumpTo(int page, boolean withAnimation) {
        if (recycled) {
            return;
        }
        page = Math.max(0, Math.min(page, pageCount - 1));
        if (page == currentPage) {
            return;
        }
        currentPage = page;
        zoom = 1f;
        pageChanged();
        invalidate();
    }

    public void recycle() {
        recycled = true;
        if (pdfDocument != null) {
            pdfiumCore.closeDocument(pdfDocument);
            pdfDocument = null;
        }
        if (pageBitmap != null) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
        bitmapPage = -1;
        pageCount = 0;
        currentPage = 0;
    }

    private void load(Configurator configurator) {
        if (!recycled) {
            recycle();
        }
        config = configurator;
        try {
            // The document is read and opened on the calling thread here, unlike the library,
            // which decodes it in a background task.
            pdfDocument = pdfiumCore.newDocument(configurator.source.read(), configurator.password);
        } catch (IOException | RuntimeException e) {
            // A failed load is only logged here, while the library reports it through the
            // Configurator's onError listener, which this stub does not have.
            Log.e(TAG, "load pdf error", e);
            return;
        }
        recycled = false;
        renderReported = false;
        pageCount = pdfiumCore.getPageCount(pdfDocument);
        currentPage = Math.max(0, Math.min(configurator.defaultPage, pageCount - 1));
        pageChanged();
        if (getWidth() > 0) {
            post(this::reportRendered);
        }
        invalidate();
    }

    private void pageChanged() {
        if (config.scrollHandle != null) {
            config.scrollHandle.setPageNum(currentPage + 1);
        }
        if (config.onPageChangeListener != null) {
            config.onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    /** Page size of the first page fitted into the view, in pixels. */
    private float[] fittedSize(int page) {
        float w = pdfiumCore.getPageWidthPoint(pdfDocument, page);
        float h = pdfiumCore.getPageHeightPoint(pdfDocument, page);
        float space = 2 * config.spacing * getResources().getDisplayMetrics().density;
        float scale = Math.min(Math.max(1, getWidth() - space) / w, Math.max(1, getHeight() - space) / h);
        return new float[]{w * scale, h * scale};
    }

    private void reportRendered() {
        if (recycled || renderReported || getWidth() == 0) {
            return;
        }
        renderReported = true;
        if (config.onRenderListener != null) {
            float[] size = fittedSize(0);
            config.onRenderListener.onInitiallyRendered(pageCount, size[0], size[1]);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bitmapPage = -1;
        if (!recycled && !renderReported && w > 0) {
            post(this::reportRendered);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.LTGRAY);
        if (recycled || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float[] size = fittedSize(currentPage);
        int w = Math.max(1, (int) size[0]);
        int h = Math.max(1, (int) size[1]);
        if (bitmapPage != currentPage || pageBitmap == null || pageBitmap.getWidth() != w) {
            if (pageBitmap != null) {
                pageBitmap.recycle();
            }
            pageBitmap = Bitmap.createBitmap(w, h, config.antialiasing ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            pdfiumCore.renderPageBitmap(pdfDocument, pageBitmap, currentPage, 0, 0, w, h, config.annotationRendering);
            bitmapPage = currentPage;
        }
        canvas.save();
        canvas.scale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
        canvas.drawBitmap(pageBitmap, (getWidth() - w) / 2f, (getHeight() - h) / 2f, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private interface DocumentSource {
        byte[] read() throws IOException;
    }

    public class Configurator {
        private final DocumentSource source;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal = false;
        private boolean enableDoubletap = true;
        private int defaultPage = 0;
        private OnPageChangeListener onPageChangeListener;
        private OnRenderListener onRenderListener;
        private int spacing = 0;
        private boolean annotationRendering = false;
        private String password;
        private ScrollHandle scrollHandle;
        private boolean antialiasing = true;

        private Configurator(DocumentSource source) {
            this.source = source;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            this.enableDoubletap = enableDoubletap;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onRender(OnRenderListener onRenderListener) {
            this.onRenderListener = onRenderListener;
            return this;
        }

        /** Space between pages in dp; one page is shown at a time here, so it is the space around the page. */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            this.antialiasing = antialiasing;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
