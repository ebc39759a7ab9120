/*
 * A draggable slider view that edits the blue channel of a linked ColorPicker. readAttributes
 * sizes the bar from XML attributes or dimension defaults, and onMeasure and onSizeChanged
 * recompute the usable track between two halo-radius margins. A touch turns a pixel coordinate
 * into a 0–255 blue value pushed to the picker. onDraw reads the picker's blue value back to place
 * the pointer, so the picker holds the value. Without a linked picker, touches move only the
 * pointer and no gradient shader is set.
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

public class BlueBar extends View {

    private static final boolean defaultHorizontal = true;
    private static final boolean unusedFlag = false;
    private static final boolean unusedEnabled = true;
    // 数据的线宽
    private int thickness;
    // 当前可用的bar长度
    private int usableLength;
    // 属性中的bar长度
    private int barLength;
    // 指针半径
    private int pointerRadius;
    // 指针 指针圆圈位移
    private int pointerHaloRadius;
    /**
     * Pointer centre in pixels along the bar, including the leading margin, so it ranges from
     * pointerHaloRadius to pointerHaloRadius + usableLength.
     */
    private int pointerPosition;
    // 与其他类似ColorPicker相互联系
    private ColorPicker colorPicker = null;
    // 渐变画笔和指针画笔
    private Paint fillPaint;
    private Paint pointerPaint;
    private int reserved;
    // 渐变shader
    private Shader gradientShader;
    // bar的绘制区域
    private RectF bounds = new RectF();
    // 全比例
    private float valueScale;
    // 浮点类型的bar长度
    private float floatLength;
    // 水平的
    private boolean isHorizontal;
    private OnValueChangedListener onValueChangedListener;
    // 正在拖动bar的指针
    private boolean isDragging;


    public BlueBar(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    /**
     * Turns a touch coordinate into a blue value: it subtracts the leading margin, clamps to
     * 0..usableLength, scales to 0..255 and truncates. For example, with usableLength 200, margin
     * 20 and pos 120, position is 100 and 100 / 200 × 255 = 127.5, which truncates to 127.
     * setmBValue makes the picker recompute its HSV values and notify its listener.
     */
    private void applyPosition(int pos) {
        // 只允许0 ~ usableLength范围内的值
        int position = pos - pointerHaloRadius;
        if (position < 0) {
            position = 0;
        } else if (position > usableLength) {
            position = usableLength;
        }

        if (colorPicker != null) {
            colorPicker.setmBValue(new Float(valueScale * position * 255).intValue());
            colorPicker.invalidate();
        }
    }

    /**
     * Each size and the orientation fall back to a dimension resource or default when the
     * attribute is absent. recycle must come after the last read. usableLength starts at the
     * attribute length and is replaced once the view is measured.
     */
    private void readAttributes(AttributeSet attributeSet, int defStyle) {
        TypedArray attributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.ColorBars, defStyle, 0);
        Resources resources = getContext().getResources();
        thickness = attributes.getDimensionPixelSize(R.styleable.ColorBars_bar_thickness,
                resources.getDimensionPixelSize(R.dimen.bar_thickness));

        usableLength = barLength = attributes.getDimensionPixelSize(R.styleable.ColorBars_bar_length,
                resources.getDimensionPixelSize(R.dimen.bar_length));

        pointerRadius = attributes.getDimensionPixelSize(R.styleable.ColorBars_bar_pointer_radius,
                resources.getDimensionPixelSize(R.dimen.bar_pointer_radius));

        pointerHaloRadius = attributes.getDimensionPixelSize(R.styleable.ColorBars_bar_pointer_halo_radius,
                resources.getDimensionPixelSize(R.dimen.bar_pointer_halo_radius));

        isHorizontal = attributes.getBoolean(R.styleable.ColorBars_bar_orientation_horizontal, defaultHorizontal);
        attributes.recycle();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The pointer starts at the far end of the track.
        pointerPosition = usableLength + pointerHaloRadius;

        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerPaint.setColor(Color.WHITE);

        // valueScale converts a pixel offset into a 0–1 fraction; a usableLength of 0 would make
        // it infinite.
        valueScale = (float) 1 / usableLength;
        floatLength = (float) usableLength;
    }

    public OnValueChangedListener getOnValueChangedListener() {
        return onValueChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int startX, startY, endX, endY;

        // With a picker, the pointer is placed from the picker's blue value on every draw. For
        // example, blue 255 on a 200 px track with margin 20 puts it at 220.
        if (colorPicker != null) {
            pointerPosition = Math.round(floatLength * colorPicker.getmBValue() / 255) + pointerHaloRadius;
        }

        // A horizontal bar moves the pointer along x at a fixed y; a vertical bar moves it along
        // y. endX and endY also serve as the gradient's end point.
        if (isHorizontal) {
            startX = pointerPosition;
            startY = pointerHaloRadius;
            endX = pointerHaloRadius + usableLength;
            endY = thickness;
        } else {
            startX = pointerHaloRadius;
            startY = pointerPosition;
            endX = thickness;
            endY = pointerHaloRadius + usableLength;
        }

        if (colorPicker != null) {
            float hue = colorPicker.getmHValue();
            float saturation = colorPicker.getmSValue();
            float[] hsv = new float[]{0, 0, 0};
            int startColor = Color.HSVToColor(hsv);
            float[] hsv1 = new float[]{0.6667f, 1.0f, 1.0f};
            int endColor = Color.HSVToColor(hsv1);

            // 渐变固定为黑到蓝
            gradientShader = new LinearGradient(pointerHaloRadius, 0, endX, endY,
                    new int[]{Color.BLACK, Color.BLUE}, null, Shader.TileMode.CLAMP);
            // The shader is rebuilt on every draw; CLAMP keeps black before the start point and
            // blue past the end point.
            fillPaint.setShader(gradientShader);
        }

        // bounds is set only in onSizeChanged, so nothing visible is filled before the first
        // layout.
        canvas.drawRect(bounds, fillPaint);
        // The pointer is a plain white disc of pointerRadius at the computed position.
        canvas.drawCircle(startX, startY, pointerRadius, pointerPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Length along the bar is the attribute length plus a halo margin at each end; the cross
        // size is twice the halo radius. A vertical bar reads the height spec in place of the
        // width spec.
        int desiredSize = barLength + pointerHaloRadius * 2;

        if (!isHorizontal) {
            widthMeasureSpec = heightMeasureSpec;
        }

        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);

        // EXACTLY takes the given size, AT_MOST caps the desired size, and UNSPECIFIED keeps it.
        // For example, barLength 300, margin 20 and AT_MOST 250 give desired 340 capped to 250,
        // usableLength 210, and a measured size of 250 × 40.
        if (mode == MeasureSpec.EXACTLY) {
            desiredSize = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            desiredSize = Math.min(desiredSize, size);
        }

        int thicknessSize = pointerHaloRadius * 2;
        usableLength = desiredSize - thicknessSize;

        if (!isHorizontal) {
            setMeasuredDimension(thicknessSize, thicknessSize + usableLength);
        } else {
            setMeasuredDimension(thicknessSize + usableLength, thicknessSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // bounds is a strip of the given thickness centred on the line at pointerHaloRadius,
        // spanning the usable track.
        if (isHorizontal) {
            usableLength = w - (pointerHaloRadius * 2);
            bounds.set(pointerHaloRadius, pointerHaloRadius - thickness / (float) 2, pointerHaloRadius + usableLength,
                    pointerHaloRadius + thickness / (float) 2);
        } else {
            usableLength = h - (pointerHaloRadius * 2);
            bounds.set(pointerHaloRadius - thickness / (float) 2, pointerHaloRadius,
                    pointerHaloRadius + thickness / (float) 2, pointerHaloRadius + usableLength);
        }

        // In the layout editor the pointer sits at the far end. Otherwise it is set from the
        // picker here, but onDraw recomputes it from the blue value before each draw while a
        // picker is linked.
        if (!isInEditMode()) {
            if (colorPicker != null) {
                pointerPosition = Math.round(pointerHaloRadius + floatLength * colorPicker.getmVValue());
            } else {
                pointerPosition = Math.round(pointerHaloRadius + floatLength * (0));
            }
        } else {
            pointerPosition = pointerHaloRadius + usableLength;
        }

        // Refreshes the pixel-to-fraction factors that applyPosition and onDraw use for the new
        // track length.
        valueScale = (float) 1 / usableLength;
        floatLength = (float) usableLength;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps parent views such as scroll containers from taking the gesture while the bar is
        // touched.
        getParent().requestDisallowInterceptTouchEvent(true);

        // Only the coordinate along the bar matters; the other axis is ignored.
        float coordinate = isHorizontal ? event.getX() : event.getY();
        switch (event.getAction()) {
            // A down inside the track jumps the pointer there and applies the value. A down
            // outside the track still starts a drag but changes nothing.
            case MotionEvent.ACTION_DOWN:
                isDragging = true;
                if (coordinate >= pointerHaloRadius && coordinate <= pointerHaloRadius + usableLength) {
                    pointerPosition = Math.round(coordinate);
                    applyPosition(Math.round(coordinate));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    if (coordinate >= pointerHaloRadius && coordinate <= pointerHaloRadius + usableLength) {
                        pointerPosition = Math.round(coordinate);
                        applyPosition(Math.round(coordinate));
                        invalidate();
                    } else if (coordinate < pointerHaloRadius) {
                        pointerPosition = pointerHaloRadius;
                        applyPosition(Math.round(coordinate));
                        invalidate();
                    } else if (coordinate > pointerHaloRadius + usableLength) {
                        pointerPosition = pointerHaloRadius + usableLength;
                        applyPosition(Math.round(coordinate));
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                break;
        }
        // Returns true for every action, so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * Called from ColorPicker.setBlueBar to link back; after that the bar reads and writes the
     * picker's blue value.
     */
    public void setColorPicker(ColorPicker colorPicker) {
        this.colorPicker = colorPicker;
    }

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    public BlueBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public BlueBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    public interface OnValueChangedListener {
        public void onValueChanged(int value);
    }
}
