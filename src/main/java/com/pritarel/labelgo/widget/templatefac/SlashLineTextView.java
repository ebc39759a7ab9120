/*
 * Draws a black diagonal line from the top-left corner to the bottom-right corner on top of the
 * normal text drawing. The only constructor takes just a Context, so instances are created in
 * code.
 */
package com.pritarel.labelgo.widget.templatefac;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.pritarel.labelgo.R;

public class SlashLineTextView extends AppCompatTextView {

    private static final String TAG = SlashLineTextView.class.getSimpleName();
    private Paint paint;
    /**
     * In pixels, since Paint.setStrokeWidth takes pixels.
     */
    private static final int STROKE_WIDTH = 2;

    public SlashLineTextView(@NonNull Context context) {
        super(context);
        initPaint();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.black));
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super draws the text first, so the line ends up over the text and background.
        super.onDraw(canvas);
        // 绘制斜线：从左上角（0,0）到右下角（width, height）
        canvas.drawLine(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
    }
}
