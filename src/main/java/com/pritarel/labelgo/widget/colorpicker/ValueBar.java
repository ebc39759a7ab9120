/*
 * Holds one value (brightness) pointer on a track inset by pointerHaloRadius at both ends.
 * onMeasure sizes the view, and onSizeChanged fixes the track length and rectangle. Touches turn a
 * position along the track into a value and write it to the ColorPicker through setmVValue. onDraw
 * reads the picker's hue, saturation and value back to rebuild the gradient and place the pointer,
 * so the picker holds the one true value. Without a picker, the bar draws no gradient and touches
 * change nothing outside the view.
 */
package com.pritarel.labelgo.widget.colorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pritarel.labelgo.R;

/**
 * Slider for the value (brightness) of the attached ColorPicker, 0 at the start of the track and 1 at the
 * end. Measured, drawn and touched like HueBar.
 */
public class ValueBar extends View {
    /**
     * Orientation used when the layout does not set bar_orientation_horizontal.
     */
    private static final boolean defaultHorizontal = true;

    // Bar height, preferred length and current track length
    private int thickness;
    private int barLength;
    private int length;
    /**
     * Radius of the white pointer circle.
     */
    private int pointerRadius;
    /**
     * Inset at each end of the track and half the view's cross-axis size, so the pointer fits at
     * both ends.
     */
    private int pointerHaloRadius;
    /**
     * Track rectangle, set in onSizeChanged from the final size.
     */
    private RectF barRect = new RectF();
    private Paint barPaint;
    private Paint pointerPaint;
    /**
     * Pointer centre along the track in view pixels, from pointerHaloRadius (value 0, black) to
     * pointerHaloRadius + length (value 1).
     */
    private int pointerPosition;
    private boolean horizontal;
    /**
     * True from a down until an up, so moves act only within a gesture that started here.
     */
    private boolean touching;
    private ColorPicker colorPicker = null;

    public ValueBar(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public ValueBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public ValueBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        // Layout attributes take priority over the dimension resources, which are the defaults;
        // the TypedArray is recycled once read.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ColorBars, defStyle, 0);
        final Resources b = getContext().getResources();
        thickness = a.getDimensionPixelSize(R.styleable.ColorBars_bar_thickness,
                b.getDimensionPixelSize(R.dimen.bar_thickness));
        barLength = length = a.getDimensionPixelSize(R.styleable.ColorBars_bar_length,
                b.getDimensionPixelSize(R.dimen.bar_length));
        pointerRadius = a.getDimensionPixelSize(R.styleable.ColorBars_bar_pointer_radius,
                b.getDimensionPixelSize(R.dimen.bar_pointer_radius));
        pointerHaloRadius = a.getDimensionPixelSize(R.styleable.ColorBars_bar_pointer_halo_radius,
                b.getDimensionPixelSize(R.dimen.bar_pointer_halo_radius));
        horizontal = a.getBoolean(R.styleable.ColorBars_bar_orientation_horizontal, defaultHorizontal);
        a.recycle();

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Starts the pointer at the far end, full value, until onDraw reads a real value from an
        // attached picker.
        pointerPosition = length + pointerHaloRadius;
        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerPaint.setColor(Color.WHITE);
    }

    /**
     * Turns a touch position into the picker's value (brightness): the offset along the track over the track
     * length, clamped to 0..1.
     */
    private void updateValueFromPosition(int current) {
        // For example, with halo 20 and length 200, a touch at 70 gives offset 50 and value 0.25;
        // a touch at 5 clamps to 0, and one at 260 clamps to 1.
        current = current - pointerHaloRadius;
        if (current < 0) {
            current = 0;
        } else if (current > length) {
            current = length;
        }
        if (colorPicker != null) {
            // Float division keeps the fraction. With length 0, current is clamped to 0 as well
            // and the division gives NaN.
            colorPicker.setmVValue((float) current / length);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int endX, endY;
        if (horizontal) {
            endX = pointerHaloRadius + length;
            endY = thickness;
        } else {
            endX = thickness;
            endY = pointerHaloRadius + length;
        }

        if (colorPicker != null) {
            // Black to the full-value colour at the picker's hue and saturation.
            float hue = colorPicker.getmHValue();
            int[] c = {Color.BLACK, Color.HSVToColor(new float[]{hue, colorPicker.getmSValue(), 1f})};
            // A new shader is built on every draw, so hue or saturation changes made elsewhere
            // show on the next redraw.
            barPaint.setShader(new LinearGradient(pointerHaloRadius, 0, endX, endY, c, null, Shader.TileMode.CLAMP));
            // Placing the pointer from the picker keeps it in step with changes made elsewhere.
            // For example, length 200 and value 0.75 give 150 + 20 = 170 with halo 20.
            pointerPosition = Math.round(length * colorPicker.getmVValue()) + pointerHaloRadius;
        }
        // Without a picker, barPaint has no shader and the bar is filled in the paint's default
        // colour.
        canvas.drawRect(barRect, barPaint);

        int pointerX, pointerY;
        if (horizontal) {
            pointerX = pointerPosition;
            // The cross-axis centre is pointerHaloRadius, the middle of a view that is 2 ×
            // pointerHaloRadius thick.
            pointerY = pointerHaloRadius;
        } else {
            pointerX = pointerHaloRadius;
            pointerY = pointerPosition;
        }
        canvas.drawCircle(pointerX, pointerY, pointerRadius, pointerPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size along the track: barLength plus the halo inset at both ends.
        int total = barLength + (pointerHaloRadius * 2);
        if (!horizontal) {
            // For a vertical bar, the height spec governs the track axis, so it takes the width
            // spec's place below.
            widthMeasureSpec = heightMeasureSpec;
        }

        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // EXACTLY takes the parent's size, AT_MOST caps the preferred size, and UNSPECIFIED keeps
        // it. For example, a preferred 240 with EXACTLY 300 gives total 300 and length 260 with
        // halo 20.
        if (mode == MeasureSpec.EXACTLY) {
            total = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            total = Math.min(total, size);
        }

        length = total - (pointerHaloRadius * 2);
        if (!horizontal) {
            // The cross-axis size is always 2 × pointerHaloRadius; thickness does not enlarge the
            // view.
            setMeasuredDimension(pointerHaloRadius * 2, length + (pointerHaloRadius * 2));
        } else {
            setMeasuredDimension(length + (pointerHaloRadius * 2), pointerHaloRadius * 2);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (horizontal) {
            // Length is recomputed from the real size, which can differ from the measured one
            // after layout.
            length = w - (pointerHaloRadius * 2);
            // The bar is centred on the cross axis at pointerHaloRadius, thickness/2 to either
            // side. For example, halo 20 and thickness 8 give top 16 and bottom 24.
            barRect.set(pointerHaloRadius, pointerHaloRadius - (thickness / 2f), length + pointerHaloRadius, pointerHaloRadius + (thickness / 2f));
        } else {
            length = h - (pointerHaloRadius * 2);
            barRect.set(pointerHaloRadius - (thickness / 2f), pointerHaloRadius, pointerHaloRadius + (thickness / 2f), length + pointerHaloRadius);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops parents such as scrolling containers or pagers from taking over the drag.
        getParent().requestDisallowInterceptTouchEvent(true);

        // Only the coordinate along the track matters.
        float currentPosition = horizontal ? event.getX() : event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // A down outside the track starts the gesture without changing the value.
                if (currentPosition >= pointerHaloRadius && currentPosition <= pointerHaloRadius + length) {
                    pointerPosition = Math.round(currentPosition);
                    updateValueFromPosition(Math.round(currentPosition));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Past either end the pointer stays at that end and the value clamps to 0 or 1.
                if (touching) {
                    if (currentPosition >= pointerHaloRadius && currentPosition <= pointerHaloRadius + length) {
                        pointerPosition = Math.round(currentPosition);
                    } else if (currentPosition < pointerHaloRadius) {
                        pointerPosition = pointerHaloRadius;
                    } else {
                        pointerPosition = pointerHaloRadius + length;
                    }
                    // Passes the raw position; updateValueFromPosition clamps it in the same way
                    // the pointer was clamped above.
                    updateValueFromPosition(Math.round(currentPosition));
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
        }
        // Always consumes the event, so the whole gesture is delivered to this view.
        return true;
    }

    public void setColorPicker(ColorPicker colorPicker) {
        // The bar reads and writes the picker's values, so drawing and touches affect colour only
        // once this is set.
        this.colorPicker = colorPicker;
    }
}
