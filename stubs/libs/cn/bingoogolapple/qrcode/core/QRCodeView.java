package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for BGA QRCode's QRCodeView (cn.bingoogolapple:bga-qrcode-core, not served): the camera scan view.
 * The camera is a device, so its frames come as pictures: {@link #takeFrame(Bitmap)} hands one frame over, and
 * while the camera runs and spotting is on it is decoded; a code found goes to the delegate.
 */
public abstract class QRCodeView extends RelativeLayout {
    protected Delegate delegate;
    private final ScanBoxView scanBoxView;
    private boolean cameraOn;
    private boolean spotting;
    private Boolean dark;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The layout's app:qrcv_qrCodeTipText (a text or a string resource) is the scan box's tip.
        if (attrs != null) {
            String app = "http://schemas.android.com/apk/res-auto";
            int tipId = attrs.getAttributeResourceValue(app, "qrcv_qrCodeTipText", 0);
            scanBoxView.setTipText(tipId != 0 ? context.getString(tipId) : attrs.getAttributeValue(app, "qrcv_qrCodeTipText"));
        }
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void startCamera() {
        // In this stub this only sets a flag. BGA QRCode's startCamera opens the device camera and
        // starts its preview.
        cameraOn = true;
    }

    public void stopCamera() {
        stopSpot();
        cameraOn = false;
    }

    public void startSpot() {
        startCamera();
        spotting = true;
    }

    public void stopSpot() {
        spotting = false;
    }

    public void startSpotAndShowRect() {
        startSpot();
        scanBoxView.setVisibility(VISIBLE);
    }

    /** The torch belongs to the camera device; there is none to light here. */
    public void openFlashlight() {
    }

    /**
     * Empty in this stub, unlike BGA QRCode, where it turns the camera torch off.
     */
    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * One camera frame: tells the delegate when the picture turns dark or light, and while spotting decodes it;
     * a code found stops spotting and goes to onScanQRCodeSuccess.
     */
    public void takeFrame(Bitmap frame) {
        if (!cameraOn || delegate == null) {
            return;
        }
        boolean isDark = meanLuminance(frame) < 60;
        if (dark == null || dark != isDark) {
            dark = isDark;
            delegate.onCameraAmbientBrightnessChanged(isDark);
        }
        if (!spotting) {
            return;
        }
        String result = decode(frame);
        if (result != null && delegate != null) {
            spotting = false;
            delegate.onScanQRCodeSuccess(result);
        }
    }

    /** The text of the code in the picture, or null. */
    protected abstract String decode(Bitmap picture);

    private static int meanLuminance(Bitmap frame) {
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        long sum = 0;
        for (int p : pixels) {
            sum += (((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000;
        }
        return pixels.length == 0 ? 0 : (int) (sum / pixels.length);
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        /**
         * This stub never calls it because it opens no camera. BGA QRCode calls it when opening
         * the camera fails.
         */
        void onScanQRCodeOpenCameraError();
    }
}
