/*
 * Image view that can draw one extra bitmap, decoded from a resource, centered on top of its
 * normal content. The caller toggles it with setCenterImgShow, and onDraw paints it after the base
 * image while the flag is on and a bitmap exists.
 */
package com.pritarel.labelgo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class CenterImageView extends androidx.appcompat.widget.AppCompatImageView {
    private Paint paint;
    private boolean centerImgShown;
    private Bitmap centerBitmap;

    public CenterImageView(@androidx.annotation.NonNull Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centering uses the measured size: in a 200-pixel-wide view, a 48-pixel icon gets its
        // left edge at 100 - 24 = 76.
        if (centerImgShown && centerBitmap != null) {
            canvas.drawBitmap(centerBitmap, getMeasuredWidth() / 2f - centerBitmap.getWidth() / 2f, getMeasuredHeight() / 2f - centerBitmap.getHeight() / 2f, paint);
        }
    }


    public void setCenterImgShow(boolean isShow, int resId) {
        centerImgShown = isShow;
        // Hiding only clears the flag and keeps the last decoded bitmap. Nothing is invalidated,
        // so the change appears at the next redraw.
        if (isShow) {
            centerBitmap = BitmapFactory.decodeResource(getResources(), resId);
            invalidate();
        }
    }


    public CenterImageView(@androidx.annotation.NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CenterImageView(@androidx.annotation.NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }
}
