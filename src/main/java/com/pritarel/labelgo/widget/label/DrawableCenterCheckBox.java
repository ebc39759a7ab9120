/*
 * Check box whose left compound drawable and text are drawn as one block centred horizontally.
 * onDraw measures the drawable plus text, shifts the canvas by half the width left over, and lets
 * the normal drawing run on the shifted canvas.
 */
package com.pritarel.labelgo.widget.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Check box drawn as its left compound drawable and text, together centred in the view (the
 * bold / underline / italic toggles of the label editors).
 */
public class DrawableCenterCheckBox extends AppCompatCheckBox {

    public DrawableCenterCheckBox(Context context) {
        super(context);
    }

    public DrawableCenterCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            CharSequence text = getText();
            // The drawable padding counts only when there is text; e.g. a text measured at 10 px
            // with padding 4 adds 14.
            float textWidth = text == null || text.length() == 0 ? 0
                    : getPaint().measureText(text.toString()) + getCompoundDrawablePadding();
            float contentWidth = left.getIntrinsicWidth() + textWidth;
            canvas.save();
            // Half of the free width inside the paddings; e.g. width 100, paddings 8 each and
            // content 44 give a shift of 20 px. The save/restore pair keeps the shift out of later
            // drawing on the same canvas.
            canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2, 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            // Without a left drawable the default placement is used as is.
            super.onDraw(canvas);
        }
    }
}
