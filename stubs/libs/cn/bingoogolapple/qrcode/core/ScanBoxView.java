package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for BGA QRCode's ScanBoxView (not served): the frame drawn over the camera picture, here only its tip
 * text.
 */
public class ScanBoxView extends View {
    private String tipText;

    /**
     * Draws nothing in this stub, unlike BGA QRCode's, which paints the scan box.
     */
    public ScanBoxView(Context context) {
        super(context);
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        invalidate();
    }
}
