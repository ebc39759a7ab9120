/*
 * Stand-in for Matisse's com.zhihu.matisse.internal.utils.PhotoMetadataUtils (zhihu/Matisse, not served by
 * any registry here): a picture's pixel size read through the ContentResolver, and byte counts in MB.
 */
package com.zhihu.matisse.internal.utils;

import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class PhotoMetadataUtils {

    private PhotoMetadataUtils() {
    }

    /** Width and height of the picture at uri, decoding only its header; 0x0 when it cannot be read. */
    public static Point getBitmapBound(ContentResolver resolver, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return new Point(0, 0);
        }
        // A picture that cannot be decoded gives 0x0 here because negative sizes are clamped,
        // while Matisse returns the raw outWidth and outHeight, which BitmapFactory leaves at -1
        // when decoding fails.
        return new Point(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /** Bytes in MB, rounded to one decimal (5242880 gives 5.0). */
    public static float getSizeInMB(long sizeInBytes) {
        return Math.round(sizeInBytes * 10f / 1024f / 1024f) / 10f;
    }
}
