/*
 * Image view that plays a top-to-bottom wipe from a base bitmap to an overlay. startErase sets the
 * overlay as the drawable, and after layout setupBitmaps finds where it sits on screen and starts
 * animateReveal. That method reschedules itself each frame interval and grows a strip of overlay
 * drawn over the base. When the strip passes the bounds, the base is dropped and the plain
 * drawable shows.
 */
package com.pritarel.labelgo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pritarel.labelgo.ui.Constant;

import debug.helper.base.ErrorLogger;

public class EraserImage extends androidx.appcompat.widget.AppCompatImageView {


    private Bitmap baseBitmap = null;
    private Bitmap overlayBitmap = null;

    private Rect srcRect;
    private RectF dstRect;
    private int srcOffset = 0;
    private float revealHeight = 0;
    private Paint paint = new Paint();
    private RectF boundsRect;

    public EraserImage(@androidx.annotation.NonNull Context context) {
        super(context);
    }

    public EraserImage(@androidx.annotation.NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EraserImage(@androidx.annotation.NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private void setupBitmaps(@androidx.annotation.NonNull Bitmap base, @androidx.annotation.NonNull Bitmap overlay) {

        // Mapping the drawable's intrinsic size through the image matrix gives the on-screen
        // rectangle of the scaled image, so both bitmaps are drawn exactly where the overlay
        // drawable appears.
        Matrix matrix = getImageMatrix();
        RectF boundsRect = new RectF();
        android.graphics.drawable.Drawable drawable = getDrawable();
        if (drawable != null) {
            boundsRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(boundsRect);
        }
        baseBitmap = base;
        overlayBitmap = overlay;
        this.boundsRect = boundsRect;
        // Both strips start with zero height. animateReveal sets their real size before the first
        // draw it triggers.
        srcRect = new Rect(0, 0, overlay.getWidth(), 0);
        dstRect = new RectF(this.boundsRect.left, this.boundsRect.top, this.boundsRect.right, 0);
        animateReveal();
    }


    public void startErase(Bitmap overlayBitmap, Bitmap baseBitmap) {

        // The overlay is set as the drawable, so the image matrix reflects it and it stays shown
        // once the reveal ends; setup is posted so it reads the matrix after layout.
        setImageBitmap(overlayBitmap);

        post(() -> {
            setupBitmaps(baseBitmap, overlayBitmap);
        });

    }


    /**
     * The drawable must be a BitmapDrawable, as setImageBitmap in startErase makes it, or the cast
     * throws.
     */
    public Bitmap getImageBitmap() {
        return ((android.graphics.drawable.BitmapDrawable) getDrawable()).getBitmap();
    }


    /**
     * Reveals the overlay bitmap from top to bottom, one step per frame.
     */
    public void animateReveal() {
        // Each frame adds the same fraction, interval/duration, of the on-screen height and of the
        // overlay's pixel height, so the source and destination strips grow in proportion. For
        // example, with bounds 400 tall, a 16 interval and an 800 duration, each frame adds 8, and
        // the 51st call, at 408 > 401, ends the reveal.
        revealHeight += boundsRect.height() * Constant.ERASE_FRAME_INTERVAL / Constant.ERASE_DURATION;
        srcOffset += overlayBitmap.getHeight() * Constant.ERASE_FRAME_INTERVAL / Constant.ERASE_DURATION;
        if (revealHeight > boundsRect.height() + 1) {
            // after animation
            baseBitmap = null;
            // A View kept in the tag is made clickable again when the reveal ends, and the tag is
            // cleared.
            if (getTag() != null) {
                ((View) getTag()).setClickable(true);
                setTag(null);
            }
            revealHeight = 0;
            srcOffset = 0;
            return;
        }
        srcRect.set(0, 0, overlayBitmap.getWidth(), srcRect.top + srcOffset);
        dstRect.set(boundsRect.left, boundsRect.top, boundsRect.right, boundsRect.top + revealHeight);
        invalidate(Math.round(boundsRect.left), Math.round(boundsRect.top), Math.round(boundsRect.right), Math.round(boundsRect.top + revealHeight));
        postDelayed(this::animateReveal,  Constant.ERASE_FRAME_INTERVAL);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (baseBitmap != null && overlayBitmap != null && !baseBitmap.isRecycled() && !overlayBitmap.isRecycled()) {
                canvas.drawBitmap(baseBitmap, null, boundsRect, paint);
                canvas.drawBitmap(overlayBitmap, srcRect, dstRect, paint);
            } else {
                super.onDraw(canvas);
            }
        } catch (Exception e) {
            ErrorLogger.log("onDraw-->" + e.toString());
        }
    }
}
