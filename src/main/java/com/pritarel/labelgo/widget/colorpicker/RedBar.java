/*
 * Draws a slider, horizontal by default or vertical, with a black-to-red gradient that maps a
 * touch position along the track to a red channel value from 0 to 255. initAttributes reads sizes
 * and orientation, and onMeasure and onSizeChanged settle the track length. onTouchEvent passes
 * positions to updateValueFromPosition, which clamps and scales them, stores the result with
 * setmRValue, redraws the linked ColorPicker and reports the value to any OnValueChangedListener.
 * onDraw positions the pointer from the picker's red value, so once setColorPicker is called, the
 * picker holds the state the bar displays.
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

public class RedBar extends View {
    /**
     * Orientation used when the layout gives no bar_orientation_horizontal attribute.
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
     * 色彩条的长度
     */
    private int length;

    /**
     * 色彩条的默认长度
     */
    private int barLength;

    /**
     * 滑动块的半径
     */
    private int pointerRadius;

    /**
     * 滑动块的辉光半径
     */
    private int pointerHaloRadius;

    /**
     * 包围色彩条的矩形
     */
    private RectF barRect = new RectF();

    /**
     * 用于绘制色彩条的画笔
     */
    private Paint barPaint;

    /**
     * A gradient shader for coloring the red
     * from minimum valued to maximum
     */
    private Shader gradientShader;

    /**
     * 用于绘制滑动块的画笔
     */
    private Paint pointerPaint;

    /**
     * position of the pointer along the track.
     */
    private int pointerPosition;

    /**
     * 判断条带的方向是水平（默认）还是垂直
     */
    private boolean horizontal;

    /**
     * 用来判断用户是否正在触摸色彩条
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
     * 监听色彩条数值变化的监听器
     */
    private OnValueChangedListener onValueChangedListener;

    /**
     * Super Color Picker
     */
    private ColorPicker colorPicker = null;


    /**
     * Constructor for creating the bar in code; with null attributes each size falls back to the
     * dimension resources and the bar is horizontal.
     */
    public RedBar(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    /**
     * 根据位置更新当前颜色值，并刷新颜色选择器。
     *
     * @param current 当前位置
     */
    private void updateValueFromPosition(int current) {
        // 减去滑动块的辉光半径，得到在色彩条上的偏移
        current = current - pointerHaloRadius;

        // 确保 current 的范围在合理范围内
        if (current < 0) {
            // Touches before the start of the track map to the minimum value.
            current = 0;
        } else if (current > length) {
            // Touches past the end map to the full length, so the value never leaves the 0 to 255
            // range.
            current = length;
        }

        // 计算颜色值
        current = new Float(valueScale * current * 255).intValue();

        // 如果有颜色选择器，则更新颜色选择器的颜色值
        if (colorPicker != null) {
            // Example with length 200 and halo 10: a touch at 60 gives offset 50, and 50 / 200 *
            // 255 = 63.75, truncated to 63, which becomes the picker's red value.
            colorPicker.setmRValue(current);
            colorPicker.invalidate();
        }

        // The listener gets the same clamped, truncated value as the picker and is called even
        // when no picker is linked.
        if (onValueChangedListener != null) {
            onValueChangedListener.onValueChanged(current);
        }
    }


    /**
     * Reads the ColorBars styleable attributes with dimension-resource fallbacks and prepares the
     * paints and scale factors; every constructor calls it first.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        // Obtain a typed array of attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ColorBars, defStyle, 0);

        // Extract custom attributes into member variables
        final Resources b = getContext().getResources();
        thickness = a.getDimensionPixelSize(R.styleable.ColorBars_bar_thickness
                , b.getDimensionPixelSize(R.dimen.bar_thickness));

        // barLength keeps the preferred length for onMeasure; length is overwritten once the view
        // is measured and laid out.
        barLength = length = a.getDimensionPixelSize(R.styleable.ColorBars_bar_length
                , b.getDimensionPixelSize(R.dimen.bar_length));

        pointerRadius = a.getDimensionPixelSize(R.styleable.ColorBars_bar_pointer_radius
                , b.getDimensionPixelSize(R.dimen.bar_pointer_radius));

        // The halo radius is the margin at each end of the track and half the measured cross size,
        // where the pointer's centre runs.
        pointerHaloRadius = a.getDimensionPixelSize(R.styleable.ColorBars_bar_pointer_halo_radius
                , b.getDimensionPixelSize(R.dimen.bar_pointer_halo_radius));

        horizontal = a.getBoolean(R.styleable.ColorBars_bar_orientation_horizontal, defaultHorizontal);

        // We took what we need, recycle the rest.
        a.recycle();

        // Prepare drawing tools
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The pointer starts at the far end, the maximum-value position, until a touch, resize or
        // draw moves it.
        pointerPosition = length + pointerHaloRadius;
        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerPaint.setColor(Color.WHITE);

        // Calculate this in advance
        valueScale = 1.0f / length;
        // valueScale converts pixel offsets to fractions and lengthFloat converts fractions back
        // to pixels; both are recomputed in onSizeChanged for the real length.
        lengthFloat = length;
    }

    public OnValueChangedListener getOnValueChangedListener() {
        return onValueChangedListener;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // 如果有颜色选择器，则更新滑块的位置
        if (colorPicker != null) {
            // With a picker attached, the pointer tracks the picker's red value rather than the
            // last touch. Red 63 on a 200-pixel track gives round(200 * 63 / 255) = round(49.4) =
            // 49, plus halo 10, so 59.
            pointerPosition = Math.round((lengthFloat * colorPicker.getmRValue()) / 255f) + pointerHaloRadius;
        }

        // 根据条带的方向，确定绘制的位置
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

        // 绘制渐变
        if (colorPicker != null) {
            colorPicker.getmSValue();
            colorPicker.getmVValue();

            float hsv[] = {0, 0, 0};
            int r, g;

            r = Color.HSVToColor(hsv);

            hsv[0] = 0;
            hsv[1] = 1;
            hsv[2] = 1;

            g = Color.HSVToColor(hsv);

            // Rebuilt on every draw so the gradient spans the current length: black at the track
            // start, pure red at its end, CLAMP beyond. Without a picker no shader is set and the
            // bar uses the paint's plain color.
            gradientShader = new LinearGradient(pointerHaloRadius, 0, endX, endY, new int[]{Color.BLACK, Color.RED}, null, Shader.TileMode.CLAMP);
            barPaint.setShader(gradientShader);
        }

        // 绘制色彩条
        canvas.drawRect(barRect, barPaint);

        // 绘制滑块
        canvas.drawCircle(pointerX, pointerY, pointerRadius, pointerPaint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size along the bar is the default length plus a halo margin at each end.
        int total = barLength + (pointerHaloRadius * 2);
        if (!horizontal) {
            // For a vertical bar the height spec decides the track length, so it replaces the
            // width spec here.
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

        // The cross dimension is always twice the halo radius, regardless of the other spec.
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
            // The bar rectangle is inset a halo radius from each end and centred on the pointer's
            // track, thickness wide across it.
            barRect.set(pointerHaloRadius, pointerHaloRadius - (thickness / 2f), length + pointerHaloRadius, pointerHaloRadius + (thickness / 2f));
        } else {
            length = h - (pointerHaloRadius * 2);
            barRect.set(pointerHaloRadius - (thickness / 2f), pointerHaloRadius, pointerHaloRadius + (thickness / 2f), length + (pointerHaloRadius));
        }

        // The layout editor shows the pointer at the far end. At runtime with a picker, onDraw
        // recomputes the position from the red value before drawing.
        if (!isInEditMode()) {
            if (colorPicker != null) {
                pointerPosition = Math.round((lengthFloat * colorPicker.getmVValue()) + pointerHaloRadius);
            } else {
                pointerPosition = Math.round((lengthFloat * 0) + pointerHaloRadius);
            }
        } else {
            pointerPosition = length + pointerHaloRadius;
        }

        // Refreshed after the resize so later touches and draws use the new track length.
        valueScale = 1.0f / length;
        lengthFloat = length;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // We will be interacting with the parent,
        // can't have them messing things up now.
        getParent().requestDisallowInterceptTouchEvent(true);

        // Only the coordinate along the bar counts; sideways drift off the bar is ignored.
        float currentPosition = horizontal ? event.getX() : event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Set even if the press falls outside the track, so a later drag into it still
                // updates the value.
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
                        // A drag past either end pins the pointer there. The raw position is
                        // passed on and clamped inside updateValueFromPosition, so the value
                        // becomes 0 or the top of the range.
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
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Links the picker whose red value this bar reads in onDraw and writes on touch; until it is
     * set, touches move only the local pointer and notify the listener.
     */
    public void setColorPicker(ColorPicker colorPicker) {
        this.colorPicker = colorPicker;
    }

    /**
     * 定义一个回调接口，用于在颜色值发生改变时通知客户端。
     */
    public interface OnValueChangedListener {
        /**
         * 当颜色值发生变化时触发的回调函数。
         *
         * @param value 当前的颜色值。
         */
        void onValueChanged(int value);
    }

    /**
     * Replaces any earlier listener; null stops notifications.
     */
    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    /**
     * Constructor used when inflating from XML; attributes come from the layout with no default
     * style.
     */
    public RedBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    /**
     * defStyle is handed to obtainStyledAttributes as the default style attribute.
     */
    public RedBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

}
