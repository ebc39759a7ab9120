/*
 * Holds the text and format of a two-dimensional code and a cached picture of it. generateQrCode
 * encodes into a square whose side is the smaller of the sizes LabelBarCodeView.contentSize gives.
 * It runs on every size change and on restore. setContent and setBarcodeFormat only redraw and
 * record an undo state, so the picture changes only when generateQrCode runs after them. onDraw
 * scales the cached picture to fit and centres it.
 */
package com.pritarel.labelgo.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.pritarel.labelgo.bean.LabelDraftViewAttrsBean;
import com.pritarel.labelgo.util.BarQRCodeEncoderUtils;

/**
 * Two-dimensional code element (QR code, PDF417, Data Matrix, Aztec), drawn centred at the largest
 * size that fits its bounds. "0" is the content of an emptied code.
 */
public class LabelQrCodeView extends LabelEditViewGroup {
    static final String TYPE = "qrcode";

    private String content = "0";
    private BarcodeFormat barcodeFormat = BarcodeFormat.QR_CODE;
    /**
     * The last successful encoding; it stays null until an encoding runs at a positive size.
     */
    private Bitmap codeBitmap;

    public LabelQrCodeView(Context context) {
        super(context, AdjustOrientation.ratio);
    }

    @Override
    protected String getTypeName() {
        return TYPE;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        notifyChanged();
    }

    public BarcodeFormat getBarcodeFormat() {
        return barcodeFormat;
    }

    public void setBarcodeFormat(BarcodeFormat barcodeFormat) {
        this.barcodeFormat = barcodeFormat;
        notifyChanged();
    }

    /** Encodes the content at the element's size; content the format cannot encode keeps the old picture. */
    public void generateQrCode() {
        int[] size = LabelBarCodeView.contentSize(this);
        // A 300 × 200 area gives a 200 px square.
        int side = Math.min(size[0], size[1]);
        // Before layout the size is zero, so nothing is encoded; onSizeChanged calls this again
        // once the element has bounds.
        if (side <= 0) {
            return;
        }
        try {
            // On failure the field is not assigned, so the previous picture stays.
            codeBitmap = BarQRCodeEncoderUtils.createQrCode(content, barcodeFormat, side);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only invalidate, not notifyChanged, so re-encoding never records an undo state.
        invalidate();
    }

    Bitmap getCodeBitmap() {
        return codeBitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-encodes at the new size so the code is drawn at its own resolution rather than scaled
        // from an older bitmap.
        generateQrCode();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (codeBitmap != null) {
            // For a 300 × 200 element and a 200 × 200 picture, fit is min(1.5, 1.0) = 1.0, which
            // draws a 200 × 200 square at left 50, top 0.
            float fit = Math.min(getWidth() / (float) codeBitmap.getWidth(), getHeight() / (float) codeBitmap.getHeight());
            int w = Math.round(codeBitmap.getWidth() * fit);
            int h = Math.round(codeBitmap.getHeight() * fit);
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            canvas.drawBitmap(codeBitmap, null, new Rect(left, top, left + w, top + h), null);
        }
    }

    @Override
    protected void saveAttrs(LabelDraftViewAttrsBean bean, boolean forDraft) {
        // The picture is not saved, because restoreAttrs rebuilds it from the content and format.
        bean.setContent(content);
        bean.barcodeFormat = barcodeFormat;
    }

    @Override
    protected void restoreAttrs(LabelDraftViewAttrsBean bean) {
        content = bean.getContent();
        barcodeFormat = bean.barcodeFormat;
        // If the element has no size yet, this returns early and onSizeChanged encodes later.
        generateQrCode();
    }
}
