/*
 * Barcode element of the label editor: it holds the content, linear format, text placement and
 * text size, and keeps a bitmap encoded from them at the element's current size, which onDraw
 * stretches over its bounds. The setters only store a value and call notifyChanged; the canvas
 * calls generateBarCode right after setContent, and onSizeChanged and restoreAttrs call it
 * themselves. saveAttrs and restoreAttrs copy the same four attributes to and from the draft bean.
 */
package com.pritarel.labelgo.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.LabelDraftViewAttrsBean;
import com.pritarel.labelgo.util.BarQRCodeEncoderUtils;
import com.pritarel.labelgo.util.BarQRCodeEncoderUtils.BarCodeStyle;

/**
 * Barcode element: the content encoded in one of the linear formats, its text above, below or
 * not shown, drawn over the element's bounds. "0" is the content of an emptied code.
 */
public class LabelBarCodeView extends LabelEditViewGroup {
    static final String TYPE = "barcode";

    private String content = "0";
    private BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;
    private BarCodeStyle barCodeStyle = BarCodeStyle.bottom;
    private int textSize;
    private Bitmap codeBitmap;

    public LabelBarCodeView(Context context) {
        super(context, AdjustOrientation.free);
        // The default text size is the fifth entry of the typeface size array resource.
        textSize = getResources().getIntArray(R.array.label_edit_text_typeface_size)[4];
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

    public BarCodeStyle getBarCodeStyle() {
        return barCodeStyle;
    }

    public void setBarCodeStyle(BarCodeStyle barCodeStyle) {
        this.barCodeStyle = barCodeStyle;
        notifyChanged();
    }

    /** Size of the code's text in px. */
    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        notifyChanged();
    }

    /** Encodes the content at the element's size; content the format cannot encode keeps the old picture. */
    public void generateBarCode() {
        int[] size = contentSize(this);
        // Before layout and without fixed params the size can be 0 or a negative WRAP_CONTENT or
        // MATCH_PARENT value; encoding is skipped then and the old bitmap stays.
        if (size[0] <= 0 || size[1] <= 0) {
            return;
        }
        try {
            codeBitmap = BarQRCodeEncoderUtils.createBarCode(content, barcodeFormat, size[0], size[1], textSize, 1F,
                    barCodeStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        invalidate();
    }

    Bitmap getCodeBitmap() {
        return codeBitmap;
    }

    /** The laid out size, or before layout the size of the layout params. */
    static int[] contentSize(LabelEditViewGroup view) {
        // Takes any LabelEditViewGroup, not only a barcode; sizes taken from the params may be
        // negative, which generateBarCode treats as not yet sized.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            return new int[]{view.getWidth(), view.getHeight()};
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params == null ? new int[]{0, 0} : new int[]{params.width, params.height};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmap is encoded at the element's pixel size, so a new size needs a new encoding.
        generateBarCode();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (codeBitmap != null) {
            // A null source rect takes the whole bitmap; a bitmap kept from an earlier size is
            // stretched to the current bounds.
            canvas.drawBitmap(codeBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }

    @Override
    protected void saveAttrs(LabelDraftViewAttrsBean bean, boolean forDraft) {
        bean.setContent(content);
        bean.barcodeFormat = barcodeFormat;
        bean.barCodeStyle = barCodeStyle;
        bean.setTextsize(textSize);
    }

    @Override
    protected void restoreAttrs(LabelDraftViewAttrsBean bean) {
        content = bean.getContent();
        barcodeFormat = bean.barcodeFormat;
        barCodeStyle = bean.barCodeStyle;
        // The bean gives the size back as a float, truncated here to whole px.
        textSize = (int) bean.getTextsize();
        // The fields were set directly, not through the setters, so the code is re-encoded here
        // once with all four in place.
        generateBarCode();
    }
}
