/*
 * Serves as one JSON record per draft element. The private fields with accessors carry text
 * content and styling. The public fields are read and written directly by the canvas. Every field
 * except bitmap goes into the JSON, so a draft read back has bitmap null and holds its picture
 * only as the Base64 text in image.
 */
package com.pritarel.labelgo.bean;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.pritarel.labelgo.util.BarQRCodeEncoderUtils;

/**
 * Attributes of one element of a label draft, stored as JSON in LabelDraftViewAttrsTable.attrs.
 * The quick editor keys its fields "1".."5" in typeName; the creative editor's canvas stores the
 * element kind there ("text", "date", "serial", "barcode", "qrcode", "image", "shape", "line",
 * "border") and reads and writes the public fields below directly. Positions are in px from the
 * label background's top left corner; width and height are layout sizes (-2 = wrap content).
 */
public class LabelDraftViewAttrsBean {
    private int viewId;
    private String typeName;
    private int width;
    private int height;
    private String content;
    private boolean bold;
    private boolean underline;
    private boolean italic;
    private int gravity;
    private float textsize;
    /**
     * Holds a whole TypefaceLibBean rather than a name. Its name, paths and download status are
     * therefore copied into each element's JSON and come back as they were when saved.
     */
    private TypefaceLibBean typeface;
    private boolean edit;

    public int x;
    public int y;
    public float rotation;
    public boolean lock;
    public String adjustOrientation;
    /**
     * Starts at 1F, while letterSpacing and the other numeric fields start at 0.
     */
    public float lineSpacing = 1F;
    public float letterSpacing;
    public long date;
    public String dateFormat;
    public String timeFormat;
    public String prefix;
    public String suffix;
    public int startingValue;
    public int incrementValue;
    public BarcodeFormat barcodeFormat;
    public BarQRCodeEncoderUtils.BarCodeStyle barCodeStyle;
    /** Picture as Base64 PNG (drafts only). */
    public String image;
    public int clarity;
    public String shapeStyle;
    public String lineStyle;
    public int lineWidth;
    public String border;
    /** The picture held in memory for the canvas' undo states; never written to JSON. */
    public transient Bitmap bitmap;

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * The same field carries either a quick-editor key ("1".."5") or a canvas element kind. Code
     * that branches on it must know which editor wrote the record.
     */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public float getTextsize() {
        return textsize;
    }

    public void setTextsize(float textsize) {
        this.textsize = textsize;
    }

    public TypefaceLibBean getTypeface() {
        return typeface;
    }

    public void setTypeface(TypefaceLibBean typeface) {
        this.typeface = typeface;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}
