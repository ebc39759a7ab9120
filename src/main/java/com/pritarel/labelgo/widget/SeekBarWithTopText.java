/*
 * Seek bar that draws its progress plus one, followed by "s", as a label above the thumb on every
 * draw.
 */
package com.pritarel.labelgo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SeekBarWithTopText extends androidx.appcompat.widget.AppCompatSeekBar {

    private Paint textPaint;

    public SeekBarWithTopText(@androidx.annotation.NonNull Context context) {
        super(context);
    }

    public SeekBarWithTopText(@androidx.annotation.NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint is created on the first draw, with a fixed 50-pixel text size and black color.
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setTextSize(50);
            textPaint.setColor(Color.BLACK);
        }
        Rect rect = getThumb().getBounds();
        // Integer addition runs before concatenation, so progress 4 gives "5s". From progress 10
        // the label has two digits, so it starts at 20% of the thumb width instead of its middle.
        // It sits 20 pixels above the thumb top plus the top padding.
        if (getProgress() > 9) {
            canvas.drawText(getProgress() + 1 + "s", rect.left + rect.width() * 0.2f, rect.top + getPaddingTop() - 20, textPaint);

        } else {
            canvas.drawText(getProgress() + 1 + "s", rect.left + rect.width() * 0.5f, rect.top + getPaddingTop() - 20, textPaint);
        }
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }
}
