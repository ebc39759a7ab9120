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
 * Slider for the hue of the attached ColorPicker, covering 0 to 360 degrees. The value is passed
 * as a float and is not truncated to an int.
 */
public class HueBar extends View {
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
     * value to the appropriate between 0 and 360
     */
    private float valueScale;

    /**
     * Scaleable length to calculate the value
     */
    private float lengthFloat;

    /**
     * Super Color Picker
     */
    private ColorPicker colorPicker = null;

    public HueBar(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    /**
     * 根据给定的位置更新当前选中的色相值
     *
     * @param current 当前触摸的位置
     */
    private void updateValueFromPosition(int current) {
        // 减去指针光晕半径，得到在色条上的偏移
        current = current - pointerHaloRadius;

        // 确保current在合法范围内，即大于等于0且小于等于length
        if (current < 0) {
            current = 0;
        } else if (current > length) {
            current = length;
        }

        // 将current值乘以valueScale换算为色相角度
        if (colorPicker != null) {
            // Worked number: an offset of 100 on a 200 px track gives 100 * (1/200) * 360 = 180
            // degrees. The clamp keeps the result within 0..360.
            colorPicker.setmHValue(valueScale * current * 360);
        }
    }

    /**
     * attrs may be null, in which case every value comes from the dimension resources. length is
     * the default bar length until measured.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        // Obtain a typed array of attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ColorBars, defStyle, 0);

        // Extract custom attributes into member variables
        final Resources b = getContext().getResources();
        thickness = a.getDimensionPixelSize(R.styleable.ColorBars_bar_thickness
                , b.getDimensionPixelSize(R.dimen.bar_thickness));

        // barLength remains the preferred length for onMeasure; length follows the actual layout.
        barLength = length = a.getDimensionPixelSize(R.styleable.ColorBars_bar_length
                , b.getDimensionPixelSize(R.dimen.bar_length));

        pointerRadius = a.getDimensionPixelSize(R.styleable.ColorBars_bar_pointer_radius
                , b.getDimensionPixelSize(R.dimen.bar_pointer_radius));

        pointerHaloRadius = a.getDimensionPixelSize(R.styleable.ColorBars_bar_pointer_halo_radius
                , b.getDimensionPixelSize(R.dimen.bar_pointer_halo_radius));

        horizontal = a.getBoolean(R.styleable.ColorBars_bar_orientation_horizontal
                , defaultHorizontal);

        // We took what we need, recycle the rest.
        a.recycle();

        // Prepare drawing tools
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The pointer starts at the far end of a track that begins at pointerHaloRadius.
        pointerPosition = length + pointerHaloRadius;
        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerPaint.setColor(Color.WHITE);

        // Calculate this in advance
        valueScale = 1.0f / length;
        lengthFloat = length;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colorPicker != null) {
            // Example: hue 90 on a 200 px track gives round(200 * 90 / 360) = 50, and the pointer
            // sits at 50 + pointerHaloRadius.
            pointerPosition = Math.round((lengthFloat * colorPicker.getmHValue()) / 360f) + pointerHaloRadius;
        }

        int startX, endY;

        if (horizontal) {
            startX = (pointerHaloRadius + length);
            endY = thickness;
        } else {
            startX = thickness;
            endY = (pointerHaloRadius + length);
        }

        if (colorPicker != null) {
            // Hues around the color wheel, ending where it started
            float[] hues = {0f, 60.012f, 119.988f, 180f, 240.01201f, 299.988f, 0f};
            // The seven stops are spread evenly with null positions, and the last is hue 0 again,
            // so both ends of the bar show red.
            int[] c = new int[hues.length];

            for (int i = 0; i < hues.length; i++) {
                c[i] = Color.HSVToColor(new float[]{hues[i], 1, 1});
            }

            // CLAMP extends the end colour, red, past both ends of the track.
            barPaint.setShader(new LinearGradient(pointerHaloRadius, 0, startX, endY, c, null, Shader.TileMode.CLAMP));
        }
        // Draw the bar.
        canvas.drawRect(barRect, barPaint);

        // Calculate the pointer position according to the currently chosen value.
        if (colorPicker != null) {
            pointerPosition = Math.round((lengthFloat * (colorPicker.getmHValue())) / 360f) + pointerHaloRadius;
        }

        // Draw the pointer
        int pointerX, pointerY;

        if (horizontal) {
            pointerX = pointerPosition;
            pointerY = pointerHaloRadius;
        } else {
            pointerX = pointerHaloRadius;
            pointerY = pointerPosition;
        }

        canvas.drawCircle(pointerX, pointerY, pointerRadius, pointerPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A halo is kept at each end so the pointer fits at 0 and 360. A vertical bar measures
        // along the height spec.
        int total = barLength + (pointerHaloRadius * 2);
        if (!horizontal) {
            widthMeasureSpec = heightMeasureSpec;
        }

        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            total = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            total = Math.min(total, size);
        }

        // Example: AT_MOST 250 with a preferred total of 300 and a halo of 20 gives a 210 px
        // track.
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
            length = w - (pointerHaloRadius * 2);
            // The bar is centred on the line pointerHaloRadius, matching the pointer centre.
            barRect.set(pointerHaloRadius, pointerHaloRadius - (thickness / 2f), length + pointerHaloRadius, pointerHaloRadius + (thickness / 2f));
        } else {
            length = h - (pointerHaloRadius * 2);
            barRect.set(pointerHaloRadius - (thickness / 2f), pointerHaloRadius, pointerHaloRadius + (thickness / 2f), length + (pointerHaloRadius));
        }

        // These are refreshed here, before the pointer position below is computed.
        valueScale = 1.0f / length;
        lengthFloat = length;

        // The layout preview has no picker, so the pointer is drawn at the far end.
        if (!isInEditMode()) {
            if (colorPicker != null) {
                pointerPosition = Math.round((lengthFloat * colorPicker.getmHValue()) + pointerHaloRadius);
            } else {
                pointerPosition = Math.round((lengthFloat * 0) + pointerHaloRadius);
            }
        } else {
            pointerPosition = length + pointerHaloRadius;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // We will be interacting with the parent,
        // can't have them messing things up now.
        getParent().requestDisallowInterceptTouchEvent(true);

        float currentPosition = horizontal ? event.getX() : event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A down outside the track still arms touching, so a following move can drag the
                // pointer.
                touching = true;

                // Check whether the touch is within the bar
                if (currentPosition >= pointerHaloRadius && currentPosition <= pointerHaloRadius + length) {
                    pointerPosition = Math.round(currentPosition);
                    updateValueFromPosition(Math.round(currentPosition));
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
                    } else if (currentPosition < pointerHaloRadius) {
                        // Past either end the pointer stays at that end, and the value clamps to 0
                        // or 360 to match.
                        pointerPosition = pointerHaloRadius;
                        updateValueFromPosition(Math.round(currentPosition));
                    } else if (currentPosition > pointerHaloRadius + length) {
                        pointerPosition = pointerHaloRadius + length;
                        updateValueFromPosition(Math.round(currentPosition));
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
        }
        // Consuming every event keeps the whole gesture on this view.
        return true;
    }

    public void setColorPicker(ColorPicker colorPicker) {
        this.colorPicker = colorPicker;
    }

    public HueBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public HueBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

}
