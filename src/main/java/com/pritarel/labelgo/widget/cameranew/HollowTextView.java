/*
 * TextView that draws its text as outlines only. The stroke colour and width come from the
 * HollowTextView attributes, defaulting to white and 0, and the colour is also set as the text
 * colour.
 */
package com.pritarel.labelgo.widget.cameranew;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.pritarel.labelgo.R;

public class HollowTextView extends AppCompatTextView {

    private int strokeColor = Color.WHITE;
    private float strokeWidth = 0;

    public HollowTextView(Context context) {
        this(context, null);
    }

    public HollowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HollowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HollowTextView);
            strokeColor = typedArray.getColor(R.styleable.HollowTextView_strokeColor, Color.WHITE);
            strokeWidth = typedArray.getDimension(R.styleable.HollowTextView_strokeWidth, 0);
            typedArray.recycle();
        }

        setTextColor(strokeColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        // getPaint returns the view's own paint, so switching it to STROKE before the normal draw
        // outlines the glyphs. A width of 0 draws a hairline.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        super.onDraw(canvas);
    }
}
