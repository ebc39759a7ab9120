/*
 * Lays out a string as a vertical column, one character per cell. setShowTextStyle, or the single
 * setters, fix the size, the typeface and the bold and italic flags, and each of them requests a
 * new layout. cellHeight is the larger of the given column height and what the font needs;
 * onMeasure stacks one cell per character, and onDraw centres each character in its cell.
 */
package com.pritarel.labelgo.widget.treasurebox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

/**
 * One column of vertical text: the characters stand one under the other, each centred in a cell as
 * high as the column height given (or as the tallest character needs, see getMaxNeedHeight). The
 * typeface style follows Typeface: 0 normal, 1 bold, 2 italic, 3 bold plus italic.
 */
public class OrientationVerticalTextView extends View {
    private static final float ITALIC_SKEW = -0.25f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String contentText = "";
    private int columnHeight;

    public OrientationVerticalTextView(Context context) {
        super(context);
        paint.setColor(Color.BLACK);
        // Centre alignment makes the x passed to drawText the middle of the column.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param textSize      in px
     * @param columnHeight  height of one character cell in px
     * @param typefaceStyle 0 normal, 1 bold, 2 italic, 3 both
     */
    public void setShowTextStyle(float textSize, Typeface typeface, int columnHeight, int typefaceStyle) {
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        this.columnHeight = columnHeight;
        // Called last, so its requestLayout sees the new size, typeface and column height.
        setCustomTypefaceStyle(typefaceStyle);
    }

    public void setContentText(String text) {
        contentText = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public void setCustomTypefaceStyle(int typefaceStyle) {
        // The style is a bit mask: 3 has both bits set and gets fake bold plus the italic skew,
        // while 2 gets only the skew.
        paint.setFakeBoldText((typefaceStyle & Typeface.BOLD) != 0);
        paint.setTextSkewX((typefaceStyle & Typeface.ITALIC) != 0 ? ITALIC_SKEW : 0);
        requestLayout();
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    /**
     * Height one character cell needs: the line height of the font, or the width of the widest
     * character when that is larger.
     */
    public int getMaxNeedHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (int) Math.ceil(Math.max(metrics.descent - metrics.ascent, maxCharWidth()));
    }

    private float maxCharWidth() {
        float max = 0;
        for (int i = 0; i < contentText.length(); i++) {
            max = Math.max(max, paint.measureText(contentText, i, i + 1));
        }
        // The slant allowance is added even for empty text, where the result is just |skew| × text
        // size.
        return max + Math.abs(paint.getTextSkewX()) * paint.getTextSize();
    }

    private int cellHeight() {
        // columnHeight starts at 0, so until setShowTextStyle runs, each cell is exactly what the
        // font needs.
        return Math.max(columnHeight, getMaxNeedHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The column is at least one text size wide, even when the widest character is narrower.
        int width = (int) Math.ceil(Math.max(maxCharWidth(), paint.getTextSize())) + getPaddingLeft() + getPaddingRight();
        // Empty text gives a height of padding only.
        int height = cellHeight() * contentText.length() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int cell = cellHeight();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // Baseline that centres the font's line box in the cell
        float baselineInCell = (cell - (metrics.descent - metrics.ascent)) / 2f - metrics.ascent;
        for (int i = 0; i < contentText.length(); i++) {
            // Characters go one cell per index down the column, at paddingTop + 60 × i + 44 in the
            // example above.
            canvas.drawText(contentText, i, i + 1, x, getPaddingTop() + cell * i + baselineInCell, paint);
        }
    }
}
