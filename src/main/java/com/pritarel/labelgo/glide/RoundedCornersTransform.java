/*
 * Glide bitmap transformation that center-crops an image to the requested size and then redraws it
 * with rounded corners of a fixed radius. transform runs CenterCrop first and passes its output to
 * roundBitmap, which paints it through a clamped shader into a pooled or newly created bitmap.
 */
package com.pritarel.labelgo.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 *  圆角
 */
public class RoundedCornersTransform extends CenterCrop {
    //圆角大小
    private int radius = 0;
    public RoundedCornersTransform( int radius) {
        this.radius = radius;
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap toTransform) {
        if (toTransform == null) {
            return null;
        }

        // ARGB_8888 keeps an alpha channel, so the area outside the rounded rectangle stays
        // transparent. A pooled bitmap of matching size is reused when one is available.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());

        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        toTransform = super.transform(pool, toTransform, outWidth, outHeight);
        return roundBitmap(pool, toTransform);
    }

}
