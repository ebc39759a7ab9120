/*
 * Blends a TextView's color and size between a normal and a selected state as the indicator
 * reports positionOffset. Offset 0 gives the normal look and offset 1 gives the selected look.
 * Color comes from a 100-step ColorGradient, and size is changed only when both sizes are
 * positive. The unit of the size depends on the setter used last: sp after setSizes, pixels after
 * setSizeResources.
 */
package com.pritarel.labelgo.widget.scrollIndicator.color;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.pritarel.labelgo.widget.scrollIndicator.ScrollIndicator;

public class TextColorSizeTransition implements ScrollIndicator.PageTransform {

    private ColorGradient gradient;
    /**
     * -1 marks a size as unset, so transform leaves the text size alone until both sizes have been
     * given.
     */
    private float selectedSize = -1;
    private float normalSize = -1;
    private float sizeDelta = -1;
    private boolean sizeInPixels = false;

    public TextColorSizeTransition() {
    }

    public TextColorSizeTransition(float selectedSize, float normalSize,
            int selectedColor, int normalColor) {
        setColors(selectedColor, normalColor);
        setSizes(selectedSize, normalSize);
    }

    @Override
    public void transform(View view, int perPosition, float positionOffset) {
        TextView item = toTextView(view);

        if (gradient != null) {
            // Maps the offset to a gradient step. For example, offset 0.5 gives step 50, halfway
            // between normal and selected.
            item.setTextColor(gradient.getColor((int) (positionOffset * 100)));
        }

        if (normalSize > 0 && selectedSize > 0) {
            if (sizeInPixels) {
                // Example: normal 28px, selected 40px, delta 12, offset 0.25 gives 28 + 3 = 31px.
                item.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize + sizeDelta * positionOffset);
            } else {
                // The one-argument setTextSize reads the value as sp.
                item.setTextSize(normalSize + sizeDelta * positionOffset);
            }
        }
    }

    public TextView toTextView(View view) {
        // The view passed in must be a TextView unless a subclass overrides this method. Otherwise
        // the cast throws ClassCastException.
        return (TextView) view;
    }

    public final TextColorSizeTransition setColors(int selectedColor, int normalColor) {
        // The normal color is the gradient's start, so step 0 (offset 0) gives the normal color
        // and step 100 gives the selected color.
        gradient = new ColorGradient(normalColor, selectedColor, 100);
        return this;
    }

    public final TextColorSizeTransition setColorResources(Context context,
            int selectedColorRes, int normalColorRes) {
        Resources resources = context.getResources();
        return setColors(resources.getColor(selectedColorRes), resources.getColor(normalColorRes));
    }

    /**
     * Set sizes in sp
     *
     * @param selectedSize selected state text size in sp
     * @param normalSize normal state text size in sp
     */
    public final TextColorSizeTransition setSizes(float selectedSize, float normalSize) {
        sizeInPixels = false;
        this.selectedSize = selectedSize;
        this.normalSize = normalSize;
        this.sizeDelta = selectedSize - normalSize;
        return this;
    }

    public final TextColorSizeTransition setSizeResources(Context context,
            int selectedSizeRes, int normalSizeRes) {
        Resources resources = context.getResources();
        // setSizes resets sizeInPixels to false, so the pixel flag has to be set after it, not
        // before.
        setSizes(resources.getDimensionPixelSize(selectedSizeRes),
                resources.getDimensionPixelSize(normalSizeRes));
        sizeInPixels = true;
        return this;
    }

    public final TextColorSizeTransition setResources(Context context,
            int selectedColorRes, int normalColorRes,
            int selectedSizeRes, int normalSizeRes) {
        setColorResources(context, selectedColorRes, normalColorRes);
        // Colors are set before sizes. Each call is independent, so either one can also be used
        // alone.
        setSizeResources(context, selectedSizeRes, normalSizeRes);
        return this;
    }
}
