/*
 * Measures and draws one line of text, either as it reads or turned a quarter turn clockwise.
 * Every setter changes the paint or the text and then requests a layout as well as a redraw,
 * because the view's size is derived from the text. onMeasure takes the line's length and height
 * and swaps them for VERTICAL, and onDraw places the top of the line box at the padded origin,
 * rotating it for VERTICAL. Any orientation other than VERTICAL is drawn as HORIZONTAL.
 */
package com.pritarel.labelgo.widget.treasurebox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * Print preview of one line of text: orientation 0 draws the line as it reads, 1 turns it a
 * quarter clockwise so it runs down the view (along the label strip). The view takes the size of
 * the drawn text.
 */
public class OrientationTextView extends View {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * The slant used for italic; lineLength adds |skew| × text size of extra width for it.
     */
    private static final float ITALIC_SKEW = -0.25f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String contentText = "";
    private int textOrientation = HORIZONTAL;

    public OrientationTextView(Context context) {
        this(context, null);
    }

    public OrientationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextSize(36 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setContentText(String text) {
        contentText = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public void setTextOrientation(int orientation) {
        textOrientation = orientation;
        requestLayout();
        invalidate();
    }

    public void setFontItalic() {
        paint.setTextSkewX(ITALIC_SKEW);
        requestLayout();
        invalidate();
    }

    public void removeItalicStyle() {
        paint.setTextSkewX(0);
        requestLayout();
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    private int lineLength() {
        // The slant of italic text reaches past the measured advance
        return (int) Math.ceil(paint.measureText(contentText) + Math.abs(paint.getTextSkewX()) * paint.getTextSize());
    }

    private int lineHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Spans the full line box from ascent to descent, so both the tops of the letters and the
        // descenders fit.
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int across = lineLength();
        int down = lineHeight();
        if (textOrientation == VERTICAL) {
            int swap = across;
            across = down;
            down = swap;
        }
        // resolveSize keeps the size derived from the text unless the parent's spec fixes the size
        // or caps it lower.
        setMeasuredDimension(
                resolveSize(across + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(down + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        if (textOrientation == VERTICAL) {
            // Turned clockwise about the top-left corner, then moved back into the view
            canvas.translate(lineHeight(), 0);
            // After rotate(90) the y axis points left, so the line box from y 0 to lineHeight
            // lands between x lineHeight and x 0, which fills the swapped width.
            canvas.rotate(90);
        }
        // A baseline of -ascent puts the top of the line box at y 0 of the translated canvas.
        canvas.drawText(contentText, 0, -paint.getFontMetrics().ascent, paint);
        canvas.restore();
    }
}
