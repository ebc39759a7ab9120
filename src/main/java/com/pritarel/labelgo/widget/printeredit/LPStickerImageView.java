/*
 * Image sticker whose content view is a FIT_XY ImageView, so any bitmap set on it is stretched to
 * fill the content area.
 */
package com.pritarel.labelgo.widget.printeredit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class LPStickerImageView extends LPStickerView {
    ImageView imageView;

    public LPStickerImageView(Context context) {
        super(context);
    }

    public LPStickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LPStickerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The created ImageView is kept in imageView; setBitmap needs this hook to have run first, or
     * the field is still null.
     */
    @Override
    public View createContentView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        return imageView;
    }

    public void setBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
