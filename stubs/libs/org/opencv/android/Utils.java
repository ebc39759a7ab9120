/*
 * Stand-in for org.opencv.android.Utils of the OpenCV Android SDK (not served): copies pixels between an
 * android.graphics.Bitmap and an org.opencv.core.Mat of org.openpnp:opencv. Like the SDK's Utils, a Mat made
 * from a Bitmap is CV_8UC4 RGBA with premultiplied alpha (the Bitmap's memory layout), and matToBitmap takes
 * CV_8UC1 (grey), CV_8UC3 (RGB) or CV_8UC4 (RGBA) Mats of the Bitmap's size.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvException;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    /**
     * Bitmap to a CV_8UC4 RGBA Mat (alpha premultiplied); the Mat is (re)allocated to the Bitmap's size.
     */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] data = new byte[w * h * 4];
        for (int i = 0, j = 0; i < pixels.length; i++, j += 4) {
            int c = pixels[i];
            int a = c >>> 24;
            data[j] = (byte) premultiply((c >> 16) & 0xff, a);
            data[j + 1] = (byte) premultiply((c >> 8) & 0xff, a);
            data[j + 2] = (byte) premultiply(c & 0xff, a);
            data[j + 3] = (byte) a;
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, data);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        matToBitmap(mat, bmp, false);
    }

    /**
     * Mat to Bitmap of the same size. A CV_8UC4 Mat is taken as premultiplied RGBA unless premultiplyAlpha
     * is true (then it holds straight alpha, as after image processing).
     */
    public static void matToBitmap(Mat mat, Bitmap bmp, boolean premultiplyAlpha) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int type = mat.type();
        if (mat.cols() != w || mat.rows() != h || (type != CvType.CV_8UC1 && type != CvType.CV_8UC3
                && type != CvType.CV_8UC4)) {
            throw new CvException("matToBitmap: Mat " + mat + " does not fit a " + w + "x" + h + " Bitmap");
        }
        int channels = mat.channels();
        byte[] data = new byte[w * h * channels];
        mat.get(0, 0, data);
        int[] pixels = new int[w * h];
        for (int i = 0, j = 0; i < pixels.length; i++, j += channels) {
            int r = data[j] & 0xff;
            int g = channels == 1 ? r : data[j + 1] & 0xff;
            int b = channels == 1 ? r : data[j + 2] & 0xff;
            int a = channels == 4 ? data[j + 3] & 0xff : 0xff;
            if (channels == 4 && !premultiplyAlpha) {
                r = unpremultiply(r, a);
                g = unpremultiply(g, a);
                b = unpremultiply(b, a);
            }
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static int premultiply(int c, int a) {
        return (c * a + 127) / 255;
    }

    private static int unpremultiply(int c, int a) {
        return a == 0 ? 0 : Math.min(255, (c * 255 + a / 2) / a);
    }
}
