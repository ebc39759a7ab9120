/*
 * Helpers that return a bitmap or bytes and leave their input untouched. rotateBitmap and
 * scaleBitmap apply a Matrix through Bitmap.createBitmap with filtering, compress and decodeBitmap
 * turn a bitmap into encoded bytes and back, and saveBitmap writes a PNG file. viewToBitmap
 * renders a view, laying it out first when it has no size yet.
 */
package com.pritarel.labelgo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps of views for printing and saving, plus rotate, scale, compress and decode helpers. Unlike
 * BitmapUtil's helpers these never recycle the source bitmap.
 */
public class BitmapUtils {

    /**
     * Draws the view at its laid-out size into an ARGB_8888 bitmap; a view that was never laid out
     * is first measured and laid out at its wanted size.
     */
    public static Bitmap viewToBitmap(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            // UNSPECIFIED lets the view pick its own size. A view that still measures 0 wide or
            // high makes createBitmap throw, since a bitmap cannot be empty.
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(unspecified, unspecified);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Returns a new bitmap turned clockwise by degree; null stays null.
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the result. For angles that are not multiples of 90, the result is the
        // bounding box of the turned image.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Returns a new bitmap scaled by sx and sy; null stays null.
     */
    public static Bitmap scaleBitmap(float sx, float sy, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Example: sx 0.5 and sy 2 turn a 100×40 bitmap into 50×80.
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static byte[] compress(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // bitmap must not be null. PNG ignores quality, while JPEG and WEBP use it from 0 to 100.
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }

    /**
     * Decodes encoded image bytes (as stored by compress); null or empty bytes give null.
     */
    public static Bitmap decodeBitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        // Also gives null when BitmapFactory cannot read the bytes as an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Writes the bitmap as PNG to path, creating missing folders; false when there is no bitmap or
     * the write fails.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        // A bare file name has no parent, so there is no folder to create then.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // try-with-resources closes the stream after compress, whether it succeeds or fails.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
