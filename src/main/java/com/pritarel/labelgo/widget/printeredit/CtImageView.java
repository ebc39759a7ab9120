/*
 * Supplies an ImageView as the sticker's content and lets callers place a bitmap in it.
 */
package com.pritarel.labelgo.widget.printeredit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片贴纸: a picture in the sticker frame; resizing keeps its aspect ratio (CtStickerView's
 * default), and the picture stretches to the frame.
 */
public class CtImageView extends CtStickerView {
    private ImageView imageView;

    public CtImageView(Context context) {
        super(context);
    }

    @Override
    public View getContentView() {
        // Runs from the CtStickerView constructor, so the field has no initializer.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);
        return imageView;
    }

    /**
     * Relies on getContentView having run during the CtStickerView constructor, so imageView is
     * set before any caller can reach this.
     */
    public void setOriginalBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
