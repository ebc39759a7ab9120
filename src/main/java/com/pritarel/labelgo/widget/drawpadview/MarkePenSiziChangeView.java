/*
 * Draws a preview of the marker pen: one period of a sine wave across the view, using the current
 * color, alpha and a stroke width of penSize scaled by screen density. Callers set the public
 * fields and redraw. The Paint is only created in onAttachedToWindow, so onDraw relies on the view
 * having been attached first.
 */
package com.pritarel.labelgo.widget.drawpadview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.pritarel.labelgo.ui.AppContext;

/**
 * 标记笔尺寸变化提示view
 */
public class MarkePenSiziChangeView extends View {

    /**
     * Used raw for the curve's margins and offsets, but multiplied by display density for the
     * stroke width.
     */
    public float penSize = 20f;
    public int color = Color.TRANSPARENT;
    public int alpha = 255;
    protected Paint paint;


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Round joins and caps keep the sampled polyline looking like a smooth pen stroke.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    private Path path = new Path();

    public MarkePenSiziChangeView(Context mContext) {
        super(mContext);
    }

    public MarkePenSiziChangeView(Context mContext, @Nullable AttributeSet attrs) {
        super(mContext, attrs);
    }

    public MarkePenSiziChangeView(Context mContext, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MarkePenSiziChangeView(Context mContext, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(mContext, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setStrokeWidth((penSize*AppContext.getInstance().getResources().getDisplayMetrics().density));
        path.reset();
        // Leaves a 2*penSize margin on each side; with width 200 and penSize 20, sw is 120 and x
        // runs from 40 to about 159.7.
        float sw = getWidth() - 4 * penSize;
        float sh = getHeight() - penSize;
        // Halved here and halved again in the loop, so the amplitude is a quarter of (height -
        // penSize).
        sh = sh * 0.5f;
        // Moves the origin to the vertical middle, so the wave is centred there, offset down by
        // penSize/2.
        canvas.translate(0, getHeight() / 2f);
        // 画一个周期的正弦曲线作为笔迹预览
        path.moveTo(2f * penSize, penSize / 2);
        for (int i = 0; i < 360; i++) {
            path.lineTo(i * sw / 360 + 2f * penSize, (float) (sh * Math.sin(i * Math.PI / 180) / 2) + penSize / 2);
        }
        canvas.drawPath(path, paint);

    }
}
