/*
 * A colour picker view: a hue ring drawn with a sweep gradient surrounds a square rotated 45°,
 * whose horizontal axis is saturation and whose vertical axis is value. The picker keeps both HSV
 * and RGB copies of the colour. Touches and most setters go through updateColorFromSource, which
 * derives one set from the other, redraws linked bars and notifies the change listener. Optional
 * hue, saturation, value, red, green and blue bar views are linked with the set…Bar methods and
 * use the getm/setm accessors. onMeasure sets the centre, ring radius and square bounds that
 * drawing and touch handling depend on.
 */
package com.pritarel.labelgo.widget.colorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pritarel.labelgo.R;

public class ColorPicker extends View {

    /**
     * Tells updateColorFromSource which stored set of values to treat as authoritative.
     */
    public static final int SOURCE_RGB = 0x00000001;
    public static final int SOURCE_HSV = 0X00000002;
    private static final String KEY_PARENT = "parent";
    private static final String KEY_ANGLE = "angle";

    /**
     * Seven stops for the ring: red, magenta, blue, cyan, green, yellow and red again, so the
     * sweep closes without a seam. updateColorFromAngle interpolates between the same stops to
     * turn an angle into a hue.
     */
    private static final int[] WHEEL_COLORS = new int[]{
            0xFFFF0000,
            0xFFFF00FF,
            0xFF0000FF,
            0xFF00FFFF,
            0xFF00FF00,
            0xFFFFFF00,
            0xFFFF0000,
    };

    // hue3d的线宽，实际上为paint画笔宽度
    private int wheelThickness;
    // 色轮半径
    private int wheelRadius;
    // 属性中的色轮半径，用于measure
    private int baseRadius;
    // 指针光圈半径
    private int pointerHaloRadius;
    // 方块纵向的白到黑渐变（缓存）
    private LinearGradient valueGradient;
    // 纯色（按照pureH去计算）
    private int pureHueColor;
    // 当前返回的colorARGB
    private int currentColor;
    // 视图中心偏移
    private float center;
    // trackball的offset值
    private float grabOffsetX;
    private float grabOffsetY;
    // 当前角度,按照rad计算的
    private float hueAngle;
    // 色轮画笔
    private Paint wheelPaint;
    // 指针画笔
    private Paint pointerPaint;
    // 上一次的颜色
    private int lastSelectedColor;
    // 方块画笔
    private Paint squarePaint;
    // √2/2，用于判定触点是否在旋转后的方块内
    private double squareDiagonalFactor = Math.sqrt(2) / 2;
    // 严格按照h - s - v 存值，不做任何修改
    private float hue = 0.0f;
    private float saturation = 0.0f;
    private float value = 0.0f;
    // 严格按照rgb存值，不做任何修改
    private int red = 0;
    private int green = 0;
    private int blue = 0;
    // HueBar和ColorPicker相互引用
    private HueBar hueBar = null;
    // SaturationBar和ColorPicker相互引用
    private SaturationBar saturationBar = null;
    // 是否允许触碰色环
    private boolean useRingTouch = true;
    // ValueBar和ColorPicker相互引用
    private ValueBar valueBar = null;
    // RedBar和ColorPicker相互引用
    private RedBar redBar = null;
    // GreenBar和ColorPicker相互引用
    private GreenBar greenBar = null;
    // BlueBar和ColorPicker相互引用
    private BlueBar blueBar = null;
    // 上次回调的值
    private int lastNotifiedColor = Color.WHITE;
    /**
     * The change listener is called on every update. The selected listener is called on release or
     * cancel, and only when the colour differs from the last one it was given.
     */
    private OnColorChangedListener onColorChangedListener;
    private OnColorSelectedListener onColorSelectedListener;
    // trackball位置
    private float[] selectorPosition = new float[2];
    // hue3d 的座标
    private RectF wheelBounds = new RectF();
    // lum3d 的座标
    private RectF squareBounds = new RectF();
    // 正在触碰hue3d
    private boolean isDraggingWheel = false;
    // 正在触碰lum3d 
    private boolean isDraggingSquare = false;

    public ColorPicker(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    /**
     * 梯度静态算法，计算两个颜色中间的channel加成值
     */
    private int interpolateChannel(int colorA, int colorB, float fraction) {
        // Linear blend of one 0–255 channel with rounding. For example, 255 to 0 at fraction 0.25
        // gives 255 + round(-63.75) = 255 - 64 = 191.
        return colorA + Math.round(fraction * (colorB - colorA));
    }

    /**
     * 通过传入rad值算出色轮上对应的颜色，更新hue并刷新UI
     */
    private int updateColorFromAngle(float angle) {
        //  计算当前角度所在位置的颜色
        float baseInterpolation = (float) (angle / (2 * Math.PI));
        // angle / 2π is the fraction of a turn. atan2 gives negative angles above the centre, so
        // those are shifted by one full turn; for example, -π/2 gives -0.25, which becomes 0.75.
        if (baseInterpolation < 0f) {
            baseInterpolation += 1f;
        }
        int color = 0xFFFFFFFF;
        if (baseInterpolation <= 0) {
            color = WHEEL_COLORS[0];
        } else if (!(baseInterpolation > 1)) {
            // Six segments lie between seven stops. For example, fraction 0.75 gives position 4.5:
            // index 4 (green), halfway to yellow, and the per-channel blend gives 0xFF80FF00.
            float position = baseInterpolation * (WHEEL_COLORS.length - 1);
            int index = (int) position;
            float startOffset = position - index;
            int currentColor = WHEEL_COLORS[index];
            if (index <= WHEEL_COLORS.length - 2) {
                int nextColor = WHEEL_COLORS[index + 1];
                int argb = interpolateChannel(Color.alpha(currentColor), Color.alpha(nextColor), startOffset);
                int r = interpolateChannel(Color.red(currentColor), Color.red(nextColor), startOffset);
                int g = interpolateChannel(Color.green(currentColor), Color.green(nextColor), startOffset);
                int b = interpolateChannel(Color.blue(currentColor), Color.blue(nextColor), startOffset);
                color = Color.argb(argb, r, g, b);
            }
        }

        //  算出这个颜色对应的h
        float[] colorHSV = new float[3];
        // Only the hue of the blended colour is kept; saturation and value stay as they were, so
        // turning the ring leaves the square pointer where it is.
        Color.colorToHSV(color, colorHSV);
        hue = colorHSV[0];
        // Fully saturated, full-brightness colour of this hue, used by drawSquare as the square's
        // right-hand colour.
        pureHueColor = Color.HSVToColor(new float[]{hue, 1, 1});

        // Rebuilds the current colour and the RGB values from the new hue, then redraws and
        // notifies.
        updateColorFromSource(SOURCE_HSV);
        return color;
    }

    /**
     * 按照rad值，计算出trackball的xy
     */
    private float[] getWheelPointerPosition(float angle) {
        // Pointer centre relative to the view centre, 10 px outside the ring radius. Angle 0
        // points right, and positive angles turn clockwise because screen y grows downward.
        float[] a = new float[2];
        a[0] = (float) ((wheelRadius + 10) * Math.cos(angle));
        a[1] = (float) ((wheelRadius + 10) * Math.sin(angle));
        return a;
    }

    /**
     * 绘画lum3d的trackball，使用按照当前的s和v进行大小的颜色比例缩放来算出position。
     */
    private void drawSquareSelector(Canvas canvas) {
        // Values outside 0–1 leave the pointer undrawn; setmSValue and setmVValue store whatever
        // they are given.
        if (saturation < 0 || saturation > 1) {
            return;
        }

        if (value < 0 || value > 1) {
            return;
        }

        float[] pointerPosition = selectorPosition;

        // Position in the unrotated square. The canvas is already rotated 45° by drawSquare, so
        // the pointer lands on the rotated square. Saturation runs from left to right, and value
        // from 1 at the top to 0 at the bottom.
        pointerPosition[0] = saturation * squareBounds.width() + squareBounds.left;
        pointerPosition[1] = (1 - value) * squareBounds.height() + squareBounds.top;

        // Drawn as a white 8 px ring, then a black 4 px ring just outside it, then a disc of the
        // current colour with radius pointerHaloRadius.
        pointerPaint.setColor(0xFFFFFFFF);
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeWidth(8);
        canvas.drawCircle(pointerPosition[0], pointerPosition[1], pointerHaloRadius, pointerPaint);

        pointerPaint.setColor(0xFF000000);
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeWidth(4);
        canvas.drawCircle(pointerPosition[0], pointerPosition[1], pointerHaloRadius + 4, pointerPaint);

        pointerPaint.setColor(currentColor);
        pointerPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(pointerPosition[0], pointerPosition[1], pointerHaloRadius, pointerPaint);

    }

    /**
     * 绘画lum3d，用到两个渐变色，x轴白>当前纯色，y轴白>黑
     */
    private void drawSquare(Canvas canvas) {
        // The rotation is not restored, so everything drawn after this in onDraw is rotated too,
        // including the square pointer.
        canvas.rotate(45f);

        // The vertical white-to-black gradient depends only on squareBounds and is built once. The
        // horizontal gradient depends on pureHueColor and is rebuilt on every draw.
        if (valueGradient == null) {
            valueGradient = new LinearGradient(0, squareBounds.top, 0, squareBounds.bottom, 0xFFFFFFFF, 0xFF000000,
                    Shader.TileMode.CLAMP);
        }

        LinearGradient hueGradient = new LinearGradient(squareBounds.left, 0, squareBounds.right, 0, 0xFFFFFFFF,
                pureHueColor, Shader.TileMode.CLAMP);

        // MULTIPLY combines the two gradients: top-left is white, top-right is the pure hue and
        // the bottom row is black, so x tracks saturation and y tracks value.
        ComposeShader shader = new ComposeShader(valueGradient, hueGradient, PorterDuff.Mode.MULTIPLY);

        squarePaint.setShader(shader);
        canvas.drawRect(squareBounds, squarePaint);
    }

    /**
     * 绘画hueTrackball
     */
    private void drawHueSelector(Canvas canvas) {
        // Same white and black rings as the square pointer but with no fill, placed at the ring
        // position for hueAngle.
        float[] pointerPosition = getWheelPointerPosition(hueAngle);
        pointerPaint.setColor(0xFFFFFFFF);
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeWidth(8);
        canvas.drawCircle(pointerPosition[0], pointerPosition[1], pointerHaloRadius, pointerPaint);
        pointerPaint.setColor(0xFF000000);
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeWidth(4);
        canvas.drawCircle(pointerPosition[0], pointerPosition[1], pointerHaloRadius + 4, pointerPaint);
    }

    /**
     * 初始化属性
     */
    private void readAttributes(AttributeSet attributeSet, int defStyle) {
        // Ring thickness, radius and halo radius each fall back to a dimension resource when the
        // attribute is absent.
        TypedArray attributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.ColorPicker, defStyle, 0);
        Resources resources = getContext().getResources();

        wheelThickness = attributes.getDimensionPixelSize(R.styleable.ColorPicker_wheel_thickness, resources.getDimensionPixelSize(R.dimen.color_wheel_thickness));

        wheelRadius = attributes.getDimensionPixelSize(R.styleable.ColorPicker_wheel_radius,
                resources.getDimensionPixelSize(R.dimen.color_wheel_radius));

        pointerHaloRadius = attributes.getDimensionPixelSize(R.styleable.ColorPicker_pointer_halo_radius,
                resources.getDimensionPixelSize(R.dimen.color_pointer_halo_radius));

        // baseRadius keeps the attribute radius for onMeasure, because onMeasure overwrites
        // wheelRadius with the radius that fits the view.
        baseRadius = wheelRadius;

        attributes.recycle();

        // Centred at the origin because onDraw translates the canvas to the view centre before
        // drawing the ring.
        final SweepGradient sweepGradient = new SweepGradient(0.0f, 0.0f, WHEEL_COLORS, null);

        wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wheelPaint.setShader(sweepGradient);
        wheelPaint.setStyle(Paint.Style.STROKE);
        wheelPaint.setStrokeWidth(wheelThickness);

        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        squarePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Derives the starting colour from hueAngle 0 (a red hue), with saturation and value still
        // at 0.
        updateColorFromAngle(hueAngle);

        // Forces software rendering for this view on API 11 and later, where setLayerType exists.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * 重绘HSV bar
     */
    private void invalidateSideBars() {
        if (hueBar != null) {
            hueBar.invalidate();
        }
        if (saturationBar != null) {
            saturationBar.invalidate();
        }
        if (valueBar != null) {
            valueBar.invalidate();
        }

    }

    /**
     * 重绘RGB
     */
    private void invalidateOtherBars() {
        if (redBar != null) {
            redBar.invalidate();
        }
        if (greenBar != null) {
            greenBar.invalidate();
        }
        if (blueBar != null) {
            blueBar.invalidate();
        }
    }

    /**
     * 按来源(RGB或HSV)同步另一组值，刷新UI并通知监听器
     */
    private void updateColorFromSource(int origin) {
        // RGB source: builds the colour from red, green and blue, then derives hue, saturation,
        // value, pureHueColor and the ring angle. For example, 255, 0, 0 gives hue 0, saturation
        // 1, value 1 and angle 0. Only the HSV bars and the picker are redrawn here.
        if (origin == SOURCE_RGB) {
            currentColor = Color.rgb(red, green, blue);

            float[] colorHSV = new float[3];
            Color.colorToHSV(currentColor, colorHSV);

            hue = colorHSV[0];
            float pureHue = colorHSV[0];
            saturation = colorHSV[1];
            value = colorHSV[2];

            pureHueColor = Color.HSVToColor(new float[]{pureHue, 1, 1});

            // The sign is negative because hue decreases clockwise around the ring; hue 120
            // (green) sits at -2π/3.
            hueAngle = (float) Math.toRadians(-hue);

            invalidateSideBars();
            invalidate();
        } else if (origin == SOURCE_HSV) {
            currentColor = Color.HSVToColor(new float[]{hue, saturation, value});
            red = Color.red(currentColor);
            green = Color.green(currentColor);
            blue = Color.blue(currentColor);
            invalidateSideBars();
            invalidateOtherBars();
            invalidate();
        }

        // Called on each update, even when the colour is the same as before.
        if (onColorChangedListener != null) {
            onColorChangedListener.onColorChanged(currentColor);
            lastNotifiedColor = currentColor;
        }
    }

    /**
     * Each set…Bar method links in both directions: the picker redraws the bar, and the bar reads
     * and writes the picker's values through the getm/setm accessors.
     */
    public void setBlueBar(BlueBar blueBar) {
        this.blueBar = blueBar;
        this.blueBar.setColorPicker(this);
    }

    public void setGreenBar(GreenBar greenBar) {
        this.greenBar = greenBar;
        this.greenBar.setColorPicker(this);
    }

    public void setHueBar(HueBar hueBar) {
        this.hueBar = hueBar;
        this.hueBar.setColorPicker(this);
    }

    public void setRedBar(RedBar redBar) {
        this.redBar = redBar;
        this.redBar.setColorPicker(this);
    }

    public void setSaturationBar(SaturationBar saturationBar) {
        this.saturationBar = saturationBar;
        this.saturationBar.setColorPicker(this);
    }

    public void setValueBar(ValueBar valueBar) {
        this.valueBar = valueBar;
        this.valueBar.setColorPicker(this);
    }

    public OnColorChangedListener getOnColorChangedListener() {
        return onColorChangedListener;
    }

    public OnColorSelectedListener getOnColorSelectedListener() {
        return onColorSelectedListener;
    }

    public int getmBValue() {
        return blue;
    }

    public int getmGValue() {
        return green;
    }

    public float getmHValue() {
        return this.hue;
    }

    public int getmRValue() {
        return red;
    }

    public float getmSValue() {
        return this.saturation;
    }

    public float getmVValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Moves the origin to the view centre, which all the geometry computed in onMeasure
        // assumes.
        canvas.translate(center, center);

        canvas.drawOval(wheelBounds, wheelPaint);

        // Order matters: the ring pointer must be drawn before drawSquare rotates the canvas, and
        // the square pointer after it.
        drawHueSelector(canvas);
        drawSquare(canvas);
        drawSquareSelector(canvas);

    }

    /**
     * 初步measure colorPicker
     * 长==宽
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Desired size fits the ring plus a thickness margin on each side.
        int desireSize = (baseRadius + wheelThickness) * 2;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int measuredWidth, measuredHeight;

        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            measuredWidth = Math.min(desireSize, widthSize);
        } else {
            measuredWidth = desireSize;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            measuredHeight = Math.min(desireSize, heightSize);
        } else {
            measuredHeight = desireSize;
        }

        // The smaller side is used for both dimensions, keeping the view square.
        int minSize = Math.min(measuredWidth, measuredHeight);

        setMeasuredDimension(minSize, minSize);

        center = minSize * 0.5f;

        // The radius is reduced by half the thickness so the stroke, which is centred on the
        // radius, fits inside the view. For example, size 400 and thickness 20 give centre 200 and
        // radius 190.
        int updateWheelRadius = minSize / 2 - wheelThickness / 2;

        this.wheelRadius = updateWheelRadius;

        wheelBounds.set(-updateWheelRadius, -updateWheelRadius, updateWheelRadius, updateWheelRadius);

        // sqrRadius is the room inside the ring minus the halo and 4 px. shift shrinks it to the
        // square inscribed in that circle, whose half side is sqrRadius × √2/2; for example,
        // sqrRadius 160 gives shift ≈ 46.9 and half side ≈ 113.1.
        float sqrRadius = wheelRadius - wheelThickness * 0.5f - pointerHaloRadius - 4;
        float shift = (float) (sqrRadius * (1.0 - Math.sqrt(2) / 2));

        squareBounds.set(-sqrRadius + shift, -sqrRadius + shift, sqrRadius - shift, sqrRadius - shift);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the ring angle is stored next to the parent state; restoring rebuilds the hue from
        // it.
        Parcelable superState = super.onSaveInstanceState();

        Bundle state = new Bundle();
        state.putParcelable(KEY_PARENT, superState);
        state.putFloat(KEY_ANGLE, hueAngle);

        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the Bundle produced by onSaveInstanceState above.
        Bundle savedState = (Bundle) state;
        super.onRestoreInstanceState(savedState.getParcelable(KEY_PARENT));
        hueAngle = savedState.getFloat(KEY_ANGLE);
        updateColorFromAngle(hueAngle);
    }

    /**
     * touch事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims the gesture from parent views; this is released below when the touch misses both
        // the ring and the square.
        getParent().requestDisallowInterceptTouchEvent(true);

        // Coordinates relative to the view centre, matching the drawing origin.
        float xx = event.getX() - center;
        float yy = event.getY() - center;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                double dd = Math.sqrt(xx * xx + yy * yy);
                // A down within pointerHaloRadius of the ring radius starts a ring drag; for
                // example, radius 190 and halo 20 accept distances from 170 to 210.
                if (useRingTouch && dd <= (wheelRadius + pointerHaloRadius) && dd >= (wheelRadius - pointerHaloRadius)) {
                    float[] sPos = getWheelPointerPosition(hueAngle);
                    // If the touch hits the current ring pointer, its offset from the pointer
                    // centre is kept, so the drag moves the pointer without jumping it under the
                    // finger.
                    if (xx >= sPos[0] - pointerHaloRadius && xx <= sPos[0] + pointerHaloRadius && yy >= sPos[1] - pointerHaloRadius
                            && yy <= sPos[1] + pointerHaloRadius) {
                        grabOffsetX = xx - sPos[0];
                        grabOffsetY = yy - sPos[1];
                    }
                    isDraggingWheel = true;
                    invalidate();
                } else if (xx - yy >= (squareBounds.left - squareBounds.top) - squareDiagonalFactor * squareBounds.width()
                        - pointerHaloRadius && xx - yy <= (squareBounds.left - squareBounds.top)
                        + squareDiagonalFactor * squareBounds.width() + pointerHaloRadius && xx + yy >= -(squareBounds.right + squareBounds.top)
                        - squareDiagonalFactor * squareBounds.width() - pointerHaloRadius && xx + yy <= (squareBounds.right + squareBounds.top)
                        + squareDiagonalFactor * squareBounds.width() + pointerHaloRadius) {
                    // Reached when the touch falls inside the 45°-rotated square widened by the
                    // halo radius. In rotated terms, the square's sides are lines where x − y or x
                    // + y is constant.
                    isDraggingSquare = true;
                    invalidate();
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDraggingWheel) {
                    // Subtracting the grab offset makes the angle follow the pointer rather than
                    // the finger.
                    hueAngle = (float) Math.atan2(yy - grabOffsetY, xx - grabOffsetX);
                    updateColorFromAngle(hueAngle);
                } else if (isDraggingSquare) {
                    double constrainedX, constrainedY;

                    // Leaving the widened square during a drag hands the gesture back to the
                    // parent.
                    if ((xx - yy < (squareBounds.left - squareBounds.top) - squareDiagonalFactor * squareBounds.width() - pointerHaloRadius)
                            || (xx - yy > (squareBounds.left - squareBounds.top) + squareDiagonalFactor * squareBounds.width() + pointerHaloRadius)
                            || (xx + yy < -(squareBounds.right + squareBounds.top) - squareDiagonalFactor * squareBounds.width() - pointerHaloRadius)
                            || (xx + yy > (squareBounds.right + squareBounds.top) + squareDiagonalFactor * squareBounds.width() + pointerHaloRadius)) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }

                    // Undoes the 45° rotation: x + y and y − x equal √2 times the touch's position
                    // along the square's sides. The bounds terms shift the square's centre to
                    // zero.
                    constrainedX = (xx + yy + squareBounds.right + squareBounds.top);
                    constrainedY = (yy - xx + squareBounds.left - squareBounds.top);

                    // For example, with half side 100 and a touch at (100, 0), the along-side
                    // positions are about 70.7 and -70.7, so saturation ≈ 0.85 and value ≈ 0.85.
                    saturation = (float) ((squareDiagonalFactor * constrainedX + squareBounds.width() * 0.5f)
                            / squareBounds.width());
                    value = 1 - (float) ((squareDiagonalFactor * constrainedY + squareBounds.width() * 0.5f)
                            / squareBounds.width());
                    // Clamped because the accepted drag area reaches the halo width beyond the
                    // square's edges.
                    if (saturation > 1) {
                        saturation = 1;
                    }
                    if (saturation < 0) {
                        saturation = 0;
                    }
                    if (value > 1) {
                        value = 1;
                    }
                    if (value < 0) {
                        value = 0;
                    }

                    updateColorFromSource(SOURCE_HSV);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                break;
            // Release ends either drag and reports a selection only if the colour differs from the
            // last selection reported.
            case MotionEvent.ACTION_UP:
                isDraggingWheel = false;
                isDraggingSquare = false;
                if (onColorSelectedListener != null && currentColor != lastSelectedColor) {
                    onColorSelectedListener.onColorSelected(currentColor);
                    lastSelectedColor = currentColor;
                }
                invalidate();
                break;
            // Cancel reports a pending selection in the same way as release.
            case MotionEvent.ACTION_CANCEL:
                if (onColorSelectedListener != null && currentColor != lastSelectedColor) {
                    onColorSelectedListener.onColorSelected(currentColor);
                    lastSelectedColor = currentColor;
                }
                break;
        }
        // Events handled by the cases above, and actions without a case, return true and keep the
        // gesture.
        return true;
    }

    public void setOnColorChangedListener(OnColorChangedListener onColorChangedListener) {
        this.onColorChangedListener = onColorChangedListener;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener onColorSelectedListener) {
        this.onColorSelectedListener = onColorSelectedListener;
    }

    /**
     * Each RGB setter stores its channel as given and recomputes HSV through
     * updateColorFromSource.
     */
    public void setmBValue(int blue) {
        this.blue = blue;
        updateColorFromSource(SOURCE_RGB);
    }

    public void setmGValue(int green) {
        this.green = green;
        updateColorFromSource(SOURCE_RGB);
    }

    /**
     * Keeps the ring angle in step with the hue using the same negative sign as the RGB path, so
     * the ring pointer moves as well.
     */
    public void setmHValue(float hue) {
        this.hue = hue;
        this.hueAngle = (float) Math.toRadians(-hue);
        pureHueColor = Color.HSVToColor(new float[]{this.hue, 1, 1});
        updateColorFromSource(SOURCE_HSV);
    }

    public void setmRValue(int red) {
        this.red = red;
        updateColorFromSource(SOURCE_RGB);
    }

    public void setmSValue(float saturation) {
        this.saturation = saturation;
        updateColorFromSource(SOURCE_HSV);
    }

    /**
     * Sets every stored value from one ARGB colour without going through updateColorFromSource.
     * The alpha is kept only in currentColor, and the next RGB or HSV update builds an opaque
     * colour.
     */
    public void setmShowNewColor(int color) {
        this.currentColor = color;
        float[] colorHSV = new float[3];
        Color.colorToHSV(color, colorHSV);

        hue = colorHSV[0];
        saturation = colorHSV[1];
        value = colorHSV[2];

        red = Color.red(currentColor);
        green = Color.green(currentColor);
        blue = Color.blue(currentColor);

        hueAngle = (float) Math.toRadians(-hue);
        pureHueColor = Color.HSVToColor(new float[]{hue, 1, 1});

        invalidateSideBars();
        invalidateOtherBars();
        invalidate();

        if (onColorChangedListener != null) {
            onColorChangedListener.onColorChanged(currentColor);
            lastNotifiedColor = currentColor;
        }
    }

    public void setmVValue(float value) {
        this.value = value;
        updateColorFromSource(SOURCE_HSV);
    }

    /**
     * When the color is changed, this listener is notified. You can set a listener using
     * {@link ColorPicker#setOnColorChangedListener(OnColorChangedListener)}
     */
    public interface OnColorChangedListener {
        public void onColorChanged(int color);
    }

    /**
     * When the color is selected, this listener is notified. You can set a listener using
     * {@link ColorPicker#setOnColorSelectedListener(OnColorSelectedListener)}
     */
    public interface OnColorSelectedListener {
        public void onColorSelected(int color);
    }


    /**
     * Every constructor passes its attributes and style to readAttributes; the context-only
     * constructor uses the dimension defaults alone.
     */
    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }
}
