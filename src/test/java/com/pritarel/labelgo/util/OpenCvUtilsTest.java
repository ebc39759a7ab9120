/*
 * Checks that the OpenCV Android bindings work under Robolectric. A 3 by 2 bitmap goes into a Mat
 * and back unchanged, and a gray conversion of it gives the expected levels. initDebug must
 * succeed before any Mat is created, since Mat needs the native library.
 */
package com.pritarel.labelgo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenCvUtilsTest {

    @Test
    public void bitmapRoundTripsThroughMat() {
        assertTrue(OpenCVLoader.initDebug());
        // Pixels fill row-major: row 0 is red, green and blue, and row 1 is white, black and
        // 0xFF336699.
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK, 0xFF336699};
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(colors, 0, 3, 0, 0, 3, 2);

        Mat mat = new Mat();
        Utils.bitmapToMat(bitmap, mat);
        // bitmapToMat gives four 8-bit channels in RGBA order, so the red pixel reads 255, 0, 0,
        // 255.
        assertEquals(CvType.CV_8UC4, mat.type());
        double[] rgba = mat.get(0, 0);
        assertArrayEquals(new double[]{255, 0, 0, 255}, rgba, 0);

        Bitmap back = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat, back);
        int[] out = new int[6];
        back.getPixels(out, 0, 3, 0, 0, 3, 2);
        // The exact match shows the round trip loses nothing for opaque pixels, including the odd
        // colour 0xFF336699.
        assertArrayEquals(colors, out);

        Mat gray = new Mat();
        Imgproc.cvtColor(mat, gray, Imgproc.COLOR_RGBA2GRAY);
        // Writing the one-channel gray Mat into the bitmap copies the gray value into red, green
        // and blue.
        Utils.matToBitmap(gray, back);
        assertEquals(Color.rgb(255, 255, 255), back.getPixel(0, 1));
        int g = Color.red(back.getPixel(0, 0));
        assertEquals(g, Color.blue(back.getPixel(0, 0)));
        // Pure red weighted by about 0.299 gives 255 * 0.299 ≈ 76.2, so 76 is expected, within 1
        // for rounding.
        assertEquals(76, g, 1);
    }
}
