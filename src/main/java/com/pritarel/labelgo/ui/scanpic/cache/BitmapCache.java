/*
 * Keeps decoded bitmaps in a memory-bounded LRU cache keyed by string. Both the budget and each
 * entry are measured in kilobytes, so the least recently used bitmaps are evicted once the total
 * exceeds the limit.
 */
package com.pritarel.labelgo.ui.scanpic.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmap缓存
 */
public class BitmapCache {
    private LruCache<String, Bitmap> cache;

    public BitmapCache() {
        // Default budget is one eighth of the heap in megabytes, e.g. a 256 MB heap gives 32
        // MB.
        this((int) Runtime.getRuntime().maxMemory() / 1024 / 1024 / 8);
    }

    public BitmapCache(int cacheSize) {
        // cacheSize is in megabytes, and multiplying by 1024 gives a KB capacity that matches
        // sizeOf; for example, 32 gives 32768.
        cache = new LruCache<String, Bitmap>(cacheSize * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public void clear() {
        if (cache != null) cache.evictAll();
    }

    public Bitmap get(String key) {
        if (cache != null) {
            return cache.get(key);
        }
        return null;
    }

    /**
     * An existing entry is never replaced. If the key is present, its bitmap is returned and the
     * new one is dropped.
     */
    public Bitmap put(String key, Bitmap bitmap) {
        Bitmap previous = get(key);
        if (previous == null && cache != null && bitmap != null) {
            previous = cache.put(key, bitmap);
        }
        return previous;
    }

    public void remove(String key) {
        if (cache != null) cache.remove(key);
    }

    /**
     * Returns kilobytes in use, not the number of entries.
     */
    public int size() {
        int size = 0;
        if (cache != null) {
            size += cache.size();
        }
        return size;
    }
}
