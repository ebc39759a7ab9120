/*
 * Draws a slider, horizontal by default or vertical, whose black-to-green gradient maps a touch
 * position along the track to a green channel value from 0 to 255. initAttributes reads sizes and
 * orientation. onMeasure sizes the view from the preferred length plus a halo margin at each end,
 * and onSizeChanged fixes the bar rectangle and the scale factors. Touches go through
 * updateValueFromPosition, which clamps and scales the position, stores it with setmGValue and
 * redraws the picker. onDraw then places the pointer from the picker's green value, so the linked
 * ColorPicker holds the state the bar shows; without one, no gradient is drawn and no value leaves
 * the bar.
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

public class GreenBar extends View {
    /**
     * Used as the orientation when the layout gives no bar_orientation_horizontal attribute.
     */
    private static final boolean defaultHorizontal = true;
    private static final boolean defaultVertical = false;
    private static final boolean defaultClickable = true;

    // Member Variables
    /**
     * Height of the color bar
     */
    private int thickness;

    /**
     * Length of the color bar
     */
    private int length;

    /**
     * Default Length of the color bar
     */
    private int barLength;

    /**
     * Radius of the pointer
     */
    private int pointerRadius;

    /**
     * Radius of the pointer halo
     */
    private int pointerHaloRadius;

    /**
     * The rectangle enclosing the bar
     */
    private RectF barRect = new RectF();

    /**
     * Our paint for drawing the bar.
     */
    private Paint barPaint;

    /**
     * The pretty gradient shader
     */
    private Shader gradientShader;

    /**
     * Our paint for drawing the pointer.
     */
    private Paint pointerPaint;

    /**
     * The position of the pointer along the track.
     */
    private int pointerPosition;

    /**
     * Can be horizontal (default) or vertical
     */
    private boolean horizontal;

    /**
     * User is touching the bar
     */
    private boolean touching;

    /**
     * Constant used to scale the chosen
     * value to the appropriate between 0 and 255
     */
    private float valueScale;

    /**
     * Scaleable length to calculate the value
     */
    private float lengthFloat;

    /**
     * Interface for our listener.
     */
    private OnValueChangedListener onValueChangedListener;

    /**
     * Super Color Picker
     */
    private ColorPicker colorPicker = null;


    /**
     * Constructor for creating the bar in code; with null attributes every size falls back to the
     * dimension resources and the bar is horizontal.
     */
    public GreenBar(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    /**
     * 根据给定的位置更新当前选中的颜色值
     *
     * @param current 当前触摸的位置
     */
    private void updateValueFromPosition(int current) {
        // 减去指针光晕半径，得到在色条上的偏移
        current = current - pointerHaloRadius;

        // 确保current在合法范围内，即大于等于0且小于等于length
        if (current < 0) {
            // An offset before the start of the track counts as the minimum value.
            current = 0;
        } else if (current > length) {
            // An offset past the end counts as the full length, so drags beyond either end still
            // give a value in range.
            current = length;
        }

        // 将current值乘以valueScale并转换为整数
        current = new Float(valueScale * current * 255).intValue();

        // 如果存在ColorPicker，则更新颜色值并触发重绘
        if (colorPicker != null) {
            // Example with length 200 and halo 10: a touch at 110 gives offset 100, and 100 / 200
            // * 255 = 127.5, which intValue truncates to 127. An offset of 0 gives 0.
            colorPicker.setmGValue(current);
            // The picker is asked to repaint with the new green value; this bar's own redraw is
            // requested separately by onTouchEvent.
            colorPicker.invalidate();
        }
    }

    /**
     * Reads the ColorBars styleable attributes, falling back to the dimension resources for each
     * size, then prepares the paints and scale factors. Every constructor calls it before any
     * measure or draw.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        // Obtain a typed array of attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ColorBars, defStyle, 0);

        // Extract custom attributes into member variables
        final Resources b = getContext().getResources();
        thickness = a.getDimensionPixelSize(R.styleable.ColorBars_bar_thickness
                , b.getDimensionPixelSize(R.dimen.bar_thickness));

        // barLength keeps the preferred length for onMeasure, while length is later replaced by
        // the measured and laid-out size.
        barLength = length = a.getDimensionPixelSize(R.styleable.ColorBars_bar_length
                , b.getDimensionPixelSize(R.dimen.bar_length));

        pointerRadius = a.getDimensionPixelSize(R.styleable.ColorBars_bar_pointer_radius
                , b.getDimensionPixelSize(R.dimen.bar_pointer_radius));

        // The halo radius is the margin left at each end of the track and half of the view's
        // measured cross size, where the pointer's centre line runs.
        pointerHaloRadius = a.getDimensionPixelSize(R.styleable.ColorBars_bar_pointer_halo_radius
                , b.getDimensionPixelSize(R.dimen.bar_pointer_halo_radius));

        horizontal = a.getBoolean(R.styleable.ColorBars_bar_orientation_horizontal
                , defaultHorizontal);

        // We took what we need, recycle the rest.
        a.recycle();

        // Prepare drawing tools
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Starts the pointer at the far end of the track, the position of the maximum value, until
        // a touch, resize or draw moves it.
        pointerPosition = length + pointerHaloRadius;
        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerPaint.setColor(Color.WHITE);

        // Calculate this in advance
        valueScale = 1.0f / length;
        // valueScale turns a pixel offset into a fraction of the bar, and lengthFloat turns a
        // fraction back into pixels. onSizeChanged recomputes both once the real length is known.
        lengthFloat = length;

    }

    public OnValueChangedListener getOnValueChangedListener() {
        return onValueChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colorPicker != null) {
            // With a picker attached, the pointer follows the picker's green value rather than the
            // last touch. With length 200, halo 10 and green 127, round(200 * 127 / 255) =
            // round(99.6) = 100, giving position 110.
            pointerPosition = Math.round((lengthFloat * colorPicker.getmGValue()) / 255f) + pointerHaloRadius;
        }

        int endX, endY, pointerX, pointerY;

        // Horizontal bars run along x with the pointer centred at the halo radius across the bar;
        // vertical bars swap the axes.
        if (horizontal) {
            endX = (pointerHaloRadius + length);
            endY = thickness;
            pointerX = pointerPosition;
            pointerY = pointerHaloRadius;
        } else {
            endX = thickness;
            endY = (pointerHaloRadius + length);
            pointerX = pointerHaloRadius;
            pointerY = pointerPosition;
        }

        // Without a picker no shader is set, so the bar is filled with the paint's plain color.
        if (colorPicker != null) {
            colorPicker.getmHValue();
            colorPicker.getmSValue();

            float hsv[] = {0, 0, 0};
            int r, g;

            r = Color.HSVToColor(hsv);

            // Set hue and maximum saturation and value
            hsv[0] = 0.3333f;
            hsv[1] = 1;
            hsv[2] = 1;
            g = Color.HSVToColor(hsv);

            // The shader is rebuilt on each draw so it spans the current length: black at the
            // start of the track and pure green at the end, with CLAMP holding the end colors
            // beyond those points.
            gradientShader = new LinearGradient(pointerHaloRadius, 0, endX, endY, new int[]{Color.BLACK, Color.GREEN}, null, Shader.TileMode.CLAMP);
            barPaint.setShader(gradientShader);
        }

        // Draw the bar.
        canvas.drawRect(barRect, barPaint);

        // Draw the pointer
        canvas.drawCircle(pointerX, pointerY, pointerRadius, pointerPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size along the bar is the default length plus a halo margin at each end.
        int total = barLength + (pointerHaloRadius * 2);
        if (!horizontal) {
            // For a vertical bar the height spec governs the track length, so it is read in place
            // of the width spec.
            widthMeasureSpec = heightMeasureSpec;
        }

        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // Example with barLength 300 and halo 10, so a preferred 320: EXACTLY 400 gives 400,
        // AT_MOST 250 gives 250, and UNSPECIFIED keeps 320.
        if (mode == MeasureSpec.EXACTLY) {
            total = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            total = Math.min(total, size);
        }

        // length excludes both margins; the cross dimension is always twice the halo radius,
        // whatever the other spec asks.
        length = total - (pointerHaloRadius * 2);
        if (!horizontal) {
            setMeasuredDimension(pointerHaloRadius * 2, length + (pointerHaloRadius * 2));
        } else {
            setMeasuredDimension(length + (pointerHaloRadius * 2), pointerHaloRadius * 2);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (horizontal) {
            // The bar rectangle starts and ends a halo radius in from the view edges and is
            // centred on the pointer's track, thickness wide across it.
            length = w - (pointerHaloRadius * 2);
            barRect.set(pointerHaloRadius, pointerHaloRadius - (thickness / 2f), length + pointerHaloRadius, pointerHaloRadius + (thickness / 2f));
        } else {
            length = h - (pointerHaloRadius * 2);
            barRect.set(pointerHaloRadius - (thickness / 2f), pointerHaloRadius, pointerHaloRadius + (thickness / 2f), length + (pointerHaloRadius));
        }

        // In the layout editor the pointer is shown at the far end. At runtime with a picker,
        // onDraw recomputes the position from the green value before drawing.
        if (!isInEditMode()) {
            if (colorPicker != null) {
                pointerPosition = Math.round((lengthFloat * colorPicker.getmVValue()) + pointerHaloRadius);
            } else {
                pointerPosition = Math.round((lengthFloat * 0) + pointerHaloRadius);
            }
        } else {
            pointerPosition = length + pointerHaloRadius;
        }

        // Scale factors are refreshed after the resize so later touches and draws map across the
        // new length.
        valueScale = 1.0f / length;
        lengthFloat = length;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // We will be interacting with the parent,
        // can't have them messing things up now.
        getParent().requestDisallowInterceptTouchEvent(true);

        // Only the coordinate along the bar is used, so a drag that strays sideways off the bar
        // still moves the pointer.
        float currentPosition = horizontal ? event.getX() : event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // touching is set even when the press lands outside the track, so a following drag
                // can still move the pointer.
                touching = true;

                // Check whether the touch is within the bar
                if (currentPosition >= pointerHaloRadius && currentPosition <= pointerHaloRadius + length) {
                    pointerPosition = Math.round(currentPosition);
                    updateValueFromPosition(Math.round(currentPosition));
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // If the user drags the pointer out side of our bar length, truncate
                // the position to the nearest end.
                if (touching) {
                    if (currentPosition >= pointerHaloRadius && currentPosition <= pointerHaloRadius + length) {
                        pointerPosition = Math.round(currentPosition);
                        updateValueFromPosition(Math.round(currentPosition));
                        invalidate();
                    } else if (currentPosition < pointerHaloRadius) {
                        // Dragging past either end pins the pointer there. The raw position is
                        // still passed on and updateValueFromPosition clamps it, so a drag to -5
                        // with halo 10 yields 0.
                        pointerPosition = pointerHaloRadius;
                        updateValueFromPosition(Math.round(currentPosition));
                        invalidate();
                    } else if (currentPosition > pointerHaloRadius + length) {
                        pointerPosition = pointerHaloRadius + length;
                        updateValueFromPosition(Math.round(currentPosition));
                        invalidate();
                    }
                }

                break;
            }
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }

    /**
     * Links the bar to the picker whose green value it reads in onDraw and writes on touch; until
     * it is set, touches move only the local pointer.
     */
    public void setColorPicker(ColorPicker colorPicker) {
        this.colorPicker = colorPicker;
    }

    /**
     * Listener for value changes of the bar.
     */
    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    /**
     * Constructor used when inflating from XML; attributes come from the layout with no default
     * style.
     */
    public GreenBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    /**
     * defStyle is handed to obtainStyledAttributes as the default style attribute.
     */
    public GreenBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

}
