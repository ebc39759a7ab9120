/*
 * Renders pages of an already-open PDF into RGB_565 bitmaps with the Pdfium binding. Each bitmap
 * is stored in ImageCache under a key made from a cache path plus the page index. One shared
 * instance owns a fixed pool of 20 threads. preloadPages queues one render task per page and
 * records its Future by key, while renderPage draws a single page on the caller's thread.
 * cancelAll cancels the recorded Futures and shuts the pool down for good, and after that
 * preloadPages queues nothing more.
 */
package com.pritarel.labelgo.ui.scanpic.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.pritarel.labelgo.ui.AppContext;

import debug.helper.base.ErrorLogger;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PdfPageLoader
{
    private static PdfPageLoader instance = null;
    ExecutorService executor = null;
    /**
     * Maps each cache key to the Future of its latest preload task; a later preload with the same
     * key replaces the entry, and entries stay after their tasks finish.
     */
    HashMap<String, Future> tasks;

    private PdfPageLoader() {
        // Initialising the cache here means the first getInstance call prepares it before any page
        // is stored.
        ImageCache.init(AppContext.getInstance());
        this.executor = Executors.newFixedThreadPool(20);
        this.tasks = new HashMap<String, Future>();
    }

    public static PdfPageLoader getInstance() {
        if (PdfPageLoader.instance == null) {
            PdfPageLoader.instance = new PdfPageLoader();
        }
        return PdfPageLoader.instance;
    }

    public void cancelAll() {
        try {
            if (!this.tasks.isEmpty()) {
                for (final Future future : this.tasks.values()) {
                    if (future != null) {
                        future.cancel(true);
                    }
                }
            }
            if (this.executor != null && !this.executor.isShutdown()) {
                this.executor.shutdown();
            }
            // This instance never recreates the executor once it is null, so later preloadPages
            // calls leave their loop before submitting anything.
            this.executor = null;
        }
        catch (Exception e) {
            ErrorLogger.logError("cancelLoadBitmapFromPdf--->" + e.toString());
        }
    }

    public void preloadPages(final PdfiumCore mPdfiumCore, final PdfDocument mPdfDocument, final String cachePath, final int pageCount, final int width, final int height) {
        if (mPdfiumCore != null && mPdfDocument != null && !TextUtils.isEmpty(cachePath)) {
            try {
                //每次增加图片预creashe,如果之前有,先删除再重建
                for (int i = 0; i < pageCount; ++i) {
                    // Key example: cachePath "/data/my doc" and page 3 give "/data/mydoc3",
                    // because spaces and line breaks are stripped.
                    final String key = (cachePath + i).replace(" ", "").replace("\n", "").replace("\r", "").trim();
                    Bitmap bitmap = ImageCache.getBitmap(key);
                    if (bitmap != null){
                        ErrorLogger.logError("remove--->"+key);
                        // A cached page is dropped before it is re-rendered, so a reader finds no
                        // bitmap for that key until the new task completes.
                        ImageCache.removeBitmap(key);
                    }
                    if (this.executor == null) {
                        break;
                    }
                    final int pageIndex = i;
                    this.tasks.put(key,this.executor.submit(() -> {
                        if (mPdfiumCore != null && mPdfDocument != null) {
                            mPdfiumCore.openPage(mPdfDocument, pageIndex);
                            // The whole page is drawn into a width×height bitmap from offset 0,0,
                            // so it is scaled to fill exactly that size.
                            final Bitmap bitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                            mPdfiumCore.renderPageBitmap(mPdfDocument, bitmap2, pageIndex, 0, 0, width, height);
                            if (bitmap2 != null) {
                                ImageCache.putBitmap(key, bitmap2);
                            }
                        }
                    }));
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                ErrorLogger.logError("Exception---->>" + ex.toString());
            }
        }
    }

    public Bitmap renderPage(PdfiumCore mPdfiumCore, final PdfDocument mPdfDocument, final String cachePath, final int pageIndex, final int width, final int height) {
        if (mPdfiumCore == null || mPdfDocument == null || pageIndex < 0) {
            return null;
        }
        try {
            // Uses the same key scheme as preloadPages, so a page rendered here fills or
            // overwrites the same cache slot.
            final String key = (cachePath + pageIndex).replace(" ", "").replace("\n", "").replace("\r", "").trim();
            mPdfiumCore.openPage(mPdfDocument, pageIndex);
            final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            mPdfiumCore.renderPageBitmap(mPdfDocument, bitmap, pageIndex, 0, 0, width, height);
            if (bitmap != null) {
                ImageCache.putBitmap(key, bitmap);
                return bitmap;
            }
        }
        catch (Exception ex) {}
        return null;
    }

}
