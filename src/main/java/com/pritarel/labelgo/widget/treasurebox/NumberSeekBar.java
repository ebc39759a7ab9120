/*
 * Seek bar that paints its current value above the thumb and forwards every progress change to one
 * NumChangeListener. The constructor sizes the text, widens the top padding to make room for it
 * and installs its own OnSeekBarChangeListener. onDraw then places the number at the thumb's
 * fraction of the track.
 */
package com.pritarel.labelgo.widget.treasurebox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar that shows its value above the thumb and reports every change of it, by the user or by
 * setProgress, to its NumChangeListener (the editors use it as the font size in sp).
 */
public class NumberSeekBar extends AppCompatSeekBar {

    public interface NumChangeListener {
        void onNumChange(int num);
    }

    private final Paint numPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private NumChangeListener numChangeListener;

    public NumberSeekBar(Context context) {
        this(context, null);
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        numPaint.setColor(Color.BLACK);
        numPaint.setTextAlign(Paint.Align.CENTER);
        numPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        // Room for the number above the bar
        setPadding(getPaddingLeft(), Math.max(getPaddingTop(), (int) (numPaint.getTextSize() * 1.5f)),
                getPaddingRight(), getPaddingBottom());
        // A SeekBar holds only one such listener, so a later setOnSeekBarChangeListener call would
        // replace this one and stop the NumChangeListener calls.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so setProgress calls are reported too; changes made before
                // a listener is set are not replayed.
                if (numChangeListener != null) {
                    numChangeListener.onNumChange(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setNumChangeListener(NumChangeListener listener) {
        this.numChangeListener = listener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        // With width 200, padding 10 on each side, max 100 and progress 50, x is 10 + 180 × 0.5 =
        // 100; a max of 0 puts the number at the left edge instead of dividing by zero.
        float x = getPaddingLeft() + (getMax() > 0 ? track * (float) getProgress() / getMax() : 0);
        // The baseline sits one text size down, inside the extra top padding.
        canvas.drawText(String.valueOf(getProgress()), x, numPaint.getTextSize(), numPaint);
    }
}
