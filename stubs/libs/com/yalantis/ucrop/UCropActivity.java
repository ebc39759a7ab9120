/*
 * Stand-in for uCrop's com.yalantis.ucrop.UCropActivity (Yalantis/uCrop, not served by any registry here): the
 * crop itself, without a screen of its own: it reads the source picture, cuts the largest centred part of the
 * requested aspect ratio (the whole picture when none is requested), writes it as JPEG to the destination Uri
 * and finishes with RESULT_OK and the destination, or with UCrop.RESULT_ERROR and the error.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    /** Pictures are read at most this many pixels on their longer side. */
    private static final int MAX_BITMAP_SIDE = 4096;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Apart from the aspect ratio, the title is the only option read here, whereas uCrop's
        // screen also applies the colours, gestures, grid, frame and scale settings.
        String title = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        if (title != null) {
            setTitle(title);
        }
        try {
            if (input == null || output == null) {
                throw new NullPointerException("Both input and output Uri must be specified");
            }
            Bitmap cropped = crop(decode(input), intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f),
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f));
            try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                    : getContentResolver().openOutputStream(output)) {
                if (out == null || !cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("Cannot write " + output);
                }
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (IOException | RuntimeException e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private Bitmap decode(Uri input) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(input)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_BITMAP_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = open(input)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + input);
        }
        return bitmap;
    }

    /** Files are read directly, other Uris through the ContentResolver. */
    private InputStream open(Uri uri) throws IOException {
        return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : getContentResolver().openInputStream(uri);
    }

    /** The largest centred part of the bitmap with width:height = x:y; the bitmap itself without a ratio. */
    private static Bitmap crop(Bitmap bitmap, float x, float y) {
        if (x <= 0 || y <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = Math.round(width * y / x);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * x / y);
        }
        cropWidth = Math.max(1, Math.min(cropWidth, width));
        cropHeight = Math.max(1, cropHeight);
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }
}
