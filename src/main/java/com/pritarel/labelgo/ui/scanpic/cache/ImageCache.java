/*
 * Puts a static facade over a memory BitmapCache and a DiskCache, where cacheMode picks which of
 * the two back each call. Settings such as cacheMode, sizes and directory must be set before init,
 * because init builds the caches from the values current at that moment. Until then the caches are
 * null, so reads return null, writes and removals do nothing and sizes report 0. In MODE_BOTH,
 * reads try memory and then disk, copying disk results into memory, while writes go to disk first
 * and reach memory only if the disk write succeeds.
 */
package com.pritarel.labelgo.ui.scanpic.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

public class ImageCache {
    /**
     * A cacheMode outside these three values matches no switch case, so no cache is built and
     * every operation does nothing.
     */
    public static final int MODE_MEMORY = 1;
    public static final int MODE_DISK = 2;
    public static final int MODE_BOTH = 0;
    // Selectors for sizeOf(int)
    public static final int SIZE_DISK = 0;
    public static final int SIZE_MEMORY = 1;

    /**
     * Empty means the DiskCache constructor without a directory is used.
     */
    private static String diskCacheDir = "";
    /**
     * Zero or less selects BitmapCache's no-argument constructor; the same rule applies to
     * diskCacheSizeMb.
     */
    private static int memoryCacheSizeMb;
    private static int diskCacheSizeMb;
    private static int cacheMode = MODE_DISK;
    private static Context appContext;
    private static BitmapCache memoryCache;
    private static DiskCache diskCache;

    public static void flush() {
        if (diskCache != null) diskCache.flush();
    }

    /**
     * Memory is cleared completely, while the disk cache is only trimmed.
     */
    public static void trimAll() {
        switch (cacheMode) {
            case MODE_BOTH:
                if (memoryCache != null && diskCache != null) {
                    memoryCache.clear();
                    diskCache.trim();
                }
                break;
            case MODE_MEMORY:
                if (memoryCache != null) memoryCache.clear();
                break;
            case MODE_DISK:
                if (diskCache != null) diskCache.trim();
                break;
        }
    }

    /**
     * Needs init first, since appContext and diskCache are both set there.
     */
    public static void openDiskCache(String subName) {
        if (diskCache != null) diskCache.open(appContext, subName);
    }

    public static void syncDiskCache() {
        switch (cacheMode) {
            case MODE_BOTH:
                // Flushes only when both caches exist; memory-only mode has nothing on disk to
                // sync.
                if (memoryCache != null && diskCache != null) diskCache.flush();
                break;
            case MODE_MEMORY:
                break;
            case MODE_DISK:
                if (diskCache != null) diskCache.flush();
                break;
        }
    }

    public static Bitmap getBitmap(String key) {
        switch (cacheMode) {
            case MODE_BOTH:
                // Both caches must exist in this mode; if either is missing the method returns
                // null.
                if (memoryCache != null && diskCache != null) {
                    Bitmap bitmap = memoryCache.get(key);
                    if (bitmap == null) {
                        bitmap = diskCache.getBitmap(key);
                        // Copying the disk result into memory lets the next lookup for the key be
                        // served from memory.
                        memoryCache.put(key, bitmap);
                    }
                    return bitmap;
                }
                break;
            case MODE_MEMORY:
                if (memoryCache != null) return memoryCache.get(key);
                break;
            case MODE_DISK:
                if (diskCache != null) return diskCache.getBitmap(key);
                break;
        }
        return null;
    }

    /**
     * Calling init again builds new cache objects for the current mode and replaces the existing
     * static references.
     */
    public static void init(Context context) {
        appContext = context;
        createCaches();
    }

    private static void createCaches() {
        switch (cacheMode) {
            case MODE_BOTH:
                createDiskCache();
                createMemoryCache();
                break;
            case MODE_MEMORY:
                createMemoryCache();
                break;
            case MODE_DISK:
                createDiskCache();
                break;
        }
    }

    private static void createMemoryCache() {
        if (memoryCacheSizeMb > 0) memoryCache = new BitmapCache(memoryCacheSizeMb);
        else memoryCache = new BitmapCache();
    }

    private static void createDiskCache() {
        if (diskCacheSizeMb > 0 && !TextUtils.isEmpty(diskCacheDir)) {
            // Megabytes become bytes in int arithmetic: 50 gives 52,428,800, while 2048 or more
            // overflows int.
            diskCache = new DiskCache(appContext, diskCacheDir, diskCacheSizeMb * 1024 * 1024);
        } else if (diskCacheSizeMb > 0) {
            diskCache = new DiskCache(appContext, diskCacheSizeMb * 1024 * 1024);
        } else if (!TextUtils.isEmpty(diskCacheDir)) {
            diskCache = new DiskCache(appContext, diskCacheDir);
        } else {
            diskCache = new DiskCache(appContext);
        }
    }

    public static void putBitmap(String key, Bitmap bitmap) {
        switch (cacheMode) {
            case MODE_BOTH:
                // Memory only gets the bitmap once the disk write returns true, so memory holds
                // only entries that were stored on disk.
                if (memoryCache != null && diskCache != null)
                    if (diskCache.putBitmap(key, bitmap))
                        memoryCache.put(key, bitmap);
                break;
            case MODE_MEMORY:
                if (memoryCache != null) memoryCache.put(key, bitmap);
                break;
            case MODE_DISK:
                if (diskCache != null) diskCache.putBitmap(key, bitmap);
                break;
        }
    }

    public static void removeBitmap(String key) {
        switch (cacheMode) {
            case MODE_BOTH:
                if (memoryCache != null && diskCache != null) {
                    memoryCache.remove(key);
                    diskCache.removeBitmap(key);
                }
                break;
            case MODE_MEMORY:
                if (memoryCache != null) memoryCache.remove(key);
                break;
            case MODE_DISK:
                if (diskCache != null) diskCache.removeBitmap(key);
                break;
        }
    }

    /**
     * Operations switch on the new mode at once, but caches are built only by init. For example,
     * switching from disk mode to MODE_BOTH after init leaves memoryCache null, so every both-mode
     * call does nothing.
     */
    public static void setCacheMode(int mode) {
        cacheMode = mode;
    }

    @SuppressWarnings("unused")
    public static void setDiskCacheDir(String dir) {
        diskCacheDir = dir;
    }

    @SuppressWarnings("unused")
    public static void setMemoryCacheSizeMb(int sizeMb) {
        memoryCacheSizeMb = sizeMb;
    }

    @SuppressWarnings("unused")
    public static void setDiskCacheSizeMb(int sizeMb) {
        diskCacheSizeMb = sizeMb;
    }

    /**
     * Adds both sizes whatever the mode, with each value in whatever unit that cache's size()
     * reports.
     */
    public static int totalSize() {
        int size = 0;
        if (diskCache != null) size += diskCache.size();
        if (memoryCache != null) size += memoryCache.size();
        return size;
    }

    /**
     * Any selector other than SIZE_DISK or SIZE_MEMORY returns 0.
     */
    public static int sizeOf(int type) {
        int size = 0;
        switch (type) {
            case SIZE_DISK:
                if (diskCache != null) size += diskCache.size();
                break;
            case SIZE_MEMORY:
                if (memoryCache != null) size += memoryCache.size();
                break;
        }
        return size;
    }
}
