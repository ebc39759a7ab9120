/*
 * Keeps bitmaps on disk under string keys. Each key is hashed to a fixed file name in one folder,
 * and putBitmap writes a lossless PNG there and then calls flush. flush deletes files, oldest
 * modified first, until the folder's total size is within maxBytes. getBitmap decodes a file back,
 * while removeBitmap and trim delete one file or all of them. Every method goes through the dir
 * field, so after open switches folders, every later call reads and writes the new folder.
 */
package com.pritarel.labelgo.ui.scanpic.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Bitmaps kept as PNG files in a folder of the app's cache, one file per key (named by the key's MD5, since
 * keys hold '/'); the oldest files go first when the folder grows past its size budget.
 */
public class DiskCache {
    private static final String DEFAULT_DIR = "bitmap";
    /**
     * 50 MiB, that is 52,428,800 bytes.
     */
    private static final int DEFAULT_MAX_BYTES = 50 * 1024 * 1024;

    private File dir;
    private final int maxBytes;

    public DiskCache(Context context) {
        this(context, DEFAULT_DIR, DEFAULT_MAX_BYTES);
    }

    public DiskCache(Context context, String dir) {
        this(context, dir, DEFAULT_MAX_BYTES);
    }

    public DiskCache(Context context, int maxBytes) {
        this(context, DEFAULT_DIR, maxBytes);
    }

    /**
     * dir is a folder path, or a folder name under the app's cache folder.
     */
    public DiskCache(Context context, String dir, int maxBytes) {
        File folder = new File(dir);
        // For example the name "bitmap" becomes the folder bitmap inside getCacheDir(), while
        // "/data/x" is used as it is. The result of mkdirs is not checked, so a folder that cannot
        // be made shows up later as failed writes or empty reads.
        this.dir = folder.isAbsolute() ? folder : new File(context.getCacheDir(), dir);
        this.dir.mkdirs();
        this.maxBytes = maxBytes;
    }

    /**
     * Moves the cache to the folder subName under the app's cache folder.
     */
    public void open(Context context, String subName) {
        // The old folder keeps its files and nothing is flushed here; the size budget reaches the
        // new folder on the next put.
        dir = new File(context.getCacheDir(), subName);
        dir.mkdirs();
    }

    public Bitmap getBitmap(String key) {
        File file = fileOf(key);
        // A missing file gives null, and BitmapFactory.decodeFile also returns null for a file it
        // cannot decode.
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /**
     * Stores (or replaces) the bitmap; false when there is none or it could not be written.
     */
    public boolean putBitmap(String key, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        boolean written;
        try (OutputStream out = new FileOutputStream(fileOf(key))) {
            // PNG ignores the quality argument, so 100 changes nothing; compress reports false
            // when it could not encode the bitmap.
            written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            written = false;
        }
        // Runs after the stream is closed, so the new file's full length is counted; being the
        // newest, it is the last one the flush would delete.
        flush();
        return written;
    }

    public void removeBitmap(String key) {
        fileOf(key).delete();
    }

    /**
     * Brings the folder back within its size budget, dropping the least recently written files first.
     */
    public void flush() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        // Sorted oldest lastModified first, so the loop deletes from the front. Example with a 50
        // MB budget and files of 30, 15 and 10 MB written in that order: the total is 55 MB,
        // deleting the 30 MB file leaves 25 MB, and the loop stops.
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < files.length && total > maxBytes; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    /**
     * Empties the cache.
     */
    public void trim() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // File.delete removes only files and empty folders, so a subfolder that holds
                // files stays.
                file.delete();
            }
        }
    }

    /**
     * Bytes the cache's files take.
     */
    public int size() {
        long total = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                total += file.length();
            }
        }
        // The sum is kept in a long and clamped, so more than about 2 GB of files reads as
        // Integer.MAX_VALUE instead of wrapping to a negative number.
        return (int) Math.min(total, Integer.MAX_VALUE);
    }

    private File fileOf(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // %032x pads with leading zeros. BigInteger drops them, so a digest starting with a
            // zero byte would otherwise give fewer than 32 hex digits, while a key must always map
            // to the same name.
            return new File(dir, String.format("%032x", new BigInteger(1, digest)) + ".png");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
