/*
 * Stand-in for org.opencv.android.OpenCVLoader of the OpenCV Android SDK (not served; its natives are Android
 * only). It loads the desktop OpenCV native shipped in org.openpnp:opencv (nu.pattern.OpenCV), which provides
 * the org.opencv.core / org.opencv.imgproc classes the app uses.
 */
package org.opencv.android;

public class OpenCVLoader {

    private static boolean loaded;

    /**
     * Loads the OpenCV native library; true once it is loaded.
     */
    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable e) {
                loaded = false;
            }
        }
        return loaded;
    }

    /**
     * As initDebug(); there is no CUDA part to initialise here.
     */
    public static boolean initDebug(boolean initCuda) {
        return initDebug();
    }
}
