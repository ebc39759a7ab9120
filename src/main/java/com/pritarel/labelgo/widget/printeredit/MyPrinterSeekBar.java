/*
 * A three-step slider drawn as a horizontal track with dots at its start, middle and end, a label
 * above each dot and a round pointer. Attributes are read once in initAttributes. onMeasure and
 * onSizeChanged then set the track length and the three step positions from the width, keeping one
 * pointer radius of margin at each end. Touches move the pointer freely along the track, and on
 * release snapToClosest picks the nearest step as progress (0, 1 or 2) and animates the pointer
 * onto it. onDraw paints labels, track and pointer, with the label nearest the pointer
 * highlighted.
 */
package com.pritarel.labelgo.widget.printeredit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pritarel.labelgo.R;

public class MyPrinterSeekBar extends View {
    private static final boolean ANIMATE_SNAP = true;
    private static final boolean SHOW_LABELS = true;
    private Paint barPaint;
    /**
     * Track length in px; starts from the attribute and is recomputed from the width in onMeasure
     * and onSizeChanged.
     */
    private int barLength;
    /**
     * Attribute track length kept unchanged, so onMeasure's preferred width does not shrink along
     * with barLength.
     */
    private int fullLength;
    private int barThickness;
    private int barColor;
    private Paint pointerPaint;
    /**
     * Also the layout unit: one radius of margin at each end, the track centre at two radii from
     * the top, and a height of three radii.
     */
    private int pointerRadius;
    /**
     * Pointer centre in view x coordinates.
     */
    private float pointerX;
    private int pointerColorOn;
    private int pointerColorOff;
    private Paint textPaint;
    private int textColor;
    /**
     * Selected step, 0 to 2.
     */
    private int progress;
    private boolean horizontal;
    private String lowLabel;
    private String midLabel;
    private String highLabel;
    private float stepWidth;
    private float stepRange;
    /**
     * X positions of the three steps; created in onSizeChanged, so getClosestIndex needs a size
     * change to have happened first.
     */
    private float[] stepPositions;
    /**
     * True between ACTION_DOWN and ACTION_UP; gates moves and picks the pointer's core colour.
     */
    private boolean pressed;

    private RectF track = new RectF();

    /**
     * Without attributes, every value comes from resources and built-in defaults.
     */
    public MyPrinterSeekBar(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    private void checkThreshold(int x) {
        if (x - this.pointerRadius >= 0) {
            int i = this.barLength;
        }
    }

    // Animates the pointer from its current position to the nearest step
    private void snapToClosest() {
        // Progress is set to the target step at once, before the animation has moved the pointer.
        final int index = getClosestIndex();
        this.progress = index;
        final float startX = this.pointerX;
        // The animator runs from 0 to the distance, and updateSnapPosition adds it to or subtracts
        // it from startX. For example, a pointer at 150 snapping to 180 animates from 0 to 30 and
        // ends at 180.
        final float diff = Math.abs(startX - stepPositions[index]);
        ValueAnimator anim = ValueAnimator.ofFloat(0.0f, diff);
        anim.start();
        anim.addUpdateListener(valueAnimator -> updateSnapPosition(startX, index, valueAnimator));
    }

    private void updateSnapPosition(final float startX, int index, ValueAnimator a) {
        // A pointer that started right of the target moves left; otherwise it moves right.
        if (startX - stepPositions[index] > 0.0f) {
            this.pointerX = startX - ((Float) a.getAnimatedValue()).floatValue();
        } else {
            this.pointerX = startX + ((Float) a.getAnimatedValue()).floatValue();
        }
        invalidate();
    }

    /**
     * Three dots of 0.4 radius at the step positions plus the bar rectangle, all centred on the
     * line two radii from the top.
     */
    private void drawTrack(Canvas canvas) {
        canvas.drawCircle(this.track.left, this.pointerRadius * 2, this.pointerRadius * 0.4f, this.barPaint);
        canvas.drawCircle((this.barLength / 2.0f) + this.track.left, this.pointerRadius * 2, this.pointerRadius * 0.4f, this.barPaint);
        canvas.drawCircle(this.barLength + this.track.left, this.pointerRadius * 2, this.pointerRadius * 0.4f, this.barPaint);
        canvas.drawRect(this.track, this.barPaint);
    }

    /**
     * The label of the step nearest the pointer is drawn in textColor and raised to 0.8 radius;
     * the other two are black at one radius. Each label starts 0.4 radius left of its step.
     */
    private void drawLabels(Canvas canvas) {
        int index = getClosestIndex();
        switch (index) {
            case 0:
                this.textPaint.setColor(this.textColor);
                canvas.drawText(this.lowLabel, this.track.left - (this.pointerRadius * 0.4f), this.pointerRadius * 0.8f, this.textPaint);
                this.textPaint.setColor(-16777216);
                canvas.drawText(this.midLabel, this.track.left + (this.barLength / 2.0f) + ((-this.pointerRadius) * 0.4f), this.pointerRadius, this.textPaint);
                canvas.drawText(this.highLabel, this.track.left + this.barLength + ((-this.pointerRadius) * 0.4f), this.pointerRadius, this.textPaint);
                return;
            case 1:
                this.textPaint.setColor(this.textColor);
                canvas.drawText(this.midLabel, this.track.left + (this.barLength / 2.0f) + ((-this.pointerRadius) * 0.4f), this.pointerRadius * 0.8f, this.textPaint);
                this.textPaint.setColor(-16777216);
                canvas.drawText(this.lowLabel, this.track.left + ((-this.pointerRadius) * 0.4f), this.pointerRadius, this.textPaint);
                canvas.drawText(this.highLabel, this.track.left + this.barLength + ((-this.pointerRadius) * 0.4f), this.pointerRadius, this.textPaint);
                return;
            case 2:
                this.textPaint.setColor(-16777216);
                // getHeight() / 3 equals one radius when the height is the three radii set in
                // onMeasure.
                canvas.drawText(this.lowLabel, this.track.left - (this.pointerRadius * 0.4f), getHeight() / 3.0f, this.textPaint);
                canvas.drawText(this.midLabel, this.track.left + (this.barLength / 2.0f) + ((-this.pointerRadius) * 0.4f), this.pointerRadius, this.textPaint);
                this.textPaint.setColor(this.textColor);
                canvas.drawText(this.highLabel, this.track.left + this.barLength + ((-this.pointerRadius) * 0.4f), this.pointerRadius * 0.8f, this.textPaint);
                return;
            default:
                return;
        }
    }

    /**
     * Four stacked circles: light grey at 0.92 radius, the off colour at 0.9, light grey at 0.76,
     * and a 0.74 core in the on colour while pressed. The two grey layers show as thin rings.
     */
    private void drawPointer(Canvas canvas) {
        float cx = this.pointerX;
        float cy = this.pointerRadius * 2;
        this.pointerPaint.setColor(-3355444);
        canvas.drawCircle(cx, cy, this.pointerRadius * 0.92f, this.pointerPaint);
        this.pointerPaint.setColor(this.pointerColorOff);
        canvas.drawCircle(cx, cy, this.pointerRadius * 0.9f, this.pointerPaint);
        this.pointerPaint.setColor(-3355444);
        canvas.drawCircle(cx, cy, this.pointerRadius * 0.76f, this.pointerPaint);
        if (this.pressed) {
            this.pointerPaint.setColor(this.pointerColorOn);
        } else {
            this.pointerPaint.setColor(this.pointerColorOff);
        }
        canvas.drawCircle(cx, cy, this.pointerRadius * 0.74f, this.pointerPaint);
    }

    /**
     * Reads the styleable attributes, falling back to app resources for colours and sizes and to
     * built-in one-character labels when a label is empty, then builds the paints. The TypedArray
     * is recycled before the paints are made.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyPrinterSeekBar, defStyle, 0);
        Resources res = getContext().getResources();
        this.textColor = a.getColor(R.styleable.MyPrinterSeekBar_label_color, res.getColor(R.color.orange));
        this.lowLabel = a.getString(R.styleable.MyPrinterSeekBar_label_low);
        this.lowLabel = TextUtils.isEmpty(this.lowLabel) ? "低" : this.lowLabel;
        this.midLabel = a.getString(R.styleable.MyPrinterSeekBar_label_mid);
        this.midLabel = TextUtils.isEmpty(this.midLabel) ? "中" : this.midLabel;
        this.highLabel = a.getString(R.styleable.MyPrinterSeekBar_label_high);
        this.highLabel = TextUtils.isEmpty(this.highLabel) ? "高" : this.highLabel;
        this.barThickness = a.getDimensionPixelSize(R.styleable.MyPrinterSeekBar_bar_thickness, res.getDimensionPixelSize(R.dimen.bar_thickness));
        this.barLength = a.getDimensionPixelSize(R.styleable.MyPrinterSeekBar_bar_length, res.getDimensionPixelSize(R.dimen.bar_length));
        this.barColor = a.getColor(R.styleable.MyPrinterSeekBar_bar_color, res.getColor(R.color.main_back_color));
        this.fullLength = this.barLength;
        this.pointerRadius = a.getDimensionPixelSize(R.styleable.MyPrinterSeekBar_bar_pointer_radius, res.getDimensionPixelSize(R.dimen.bar_pointer_radius));
        this.pointerColorOff = a.getColor(R.styleable.MyPrinterSeekBar_pointer_color_off, res.getColor(R.color.main_back_color));
        this.pointerColorOn = a.getColor(R.styleable.MyPrinterSeekBar_pointer_color_on, res.getColor(R.color.orange));
        this.horizontal = a.getBoolean(R.styleable.MyPrinterSeekBar_bar_orientation_horizontal, true);
        this.progress = a.getInteger(R.styleable.MyPrinterSeekBar_bar_progress, 1);
        a.recycle();
        this.barPaint = new Paint(1);
        this.barPaint.setColor(this.barColor);
        this.textPaint = new Paint(1);
        this.textPaint.setColor(-16777216);
        this.textPaint.setTextSize(25.0f);
        // Until onSizeChanged calls setProgress, the pointer sits at the right end of the track.
        this.pointerX = this.barLength + this.pointerRadius;
        this.pointerPaint = new Paint(1);
        this.pointerPaint.setColor(this.pointerColorOff);
        this.pointerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.pointerPaint.setStrokeWidth(1.0f);
        this.pointerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        this.stepWidth = 1.0f / this.barLength;
        this.stepRange = this.barLength;
    }

    /**
     * Scans the three steps, starting from the track width as the largest distance; the <=
     * comparison lets a later step win a tie. Example: steps at 30, 180 and 330 with the pointer
     * at 105 give distances 75, 75 and 225, so index 1.
     */
    private int getClosestIndex() {
        float diff = Math.abs(this.track.left - this.track.right);
        int closest = 0;
        for (int i = 0; i < 3; i++) {
            float d = Math.abs(this.stepPositions[i] - this.pointerX);
            if (d <= diff) {
                diff = d;
                closest = i;
            }
        }
        return closest;
    }

    public int getProgress() {
        return this.progress;
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        // Labels first, then track, then pointer, so the pointer draws on top.
        drawLabels(canvas);
        drawTrack(canvas);
        drawPointer(canvas);
    }

    /**
     * Width follows the spec: EXACTLY (1073741824) takes the given size, AT_MOST
     * (Integer.MIN_VALUE) caps the preferred fullLength plus two radii, and UNSPECIFIED keeps the
     * preferred width. The height is always three radii, whatever the spec.
     */
    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = this.fullLength + (this.pointerRadius * 2);
        int desiredHeight = this.pointerRadius * 3;
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == 1073741824) {
            desiredWidth = widthSize;
        } else if (widthMode == Integer.MIN_VALUE) {
            desiredWidth = Math.min(desiredWidth, widthSize);
        }
        // Example: radius 30 and an exact width of 360 give a 300 px track.
        this.barLength = desiredWidth - (this.pointerRadius * 2);
        setMeasuredDimension(this.barLength + (this.pointerRadius * 2), desiredHeight);
    }

    @Override // android.view.View
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.barLength = w - (this.pointerRadius * 2);
        // The track runs from one radius to the width minus one radius and is barThickness tall,
        // centred at two radii. Example: radius 30, width 360 and thickness 6 give left 30, top
        // 57, right 330, bottom 63.
        this.track.set(this.pointerRadius, (this.pointerRadius * 2) - (this.barThickness / 2.0f), this.barLength + this.pointerRadius, (this.pointerRadius * 2) + (this.barThickness / 2.0f));
        this.stepWidth = 1.0f / this.barLength;
        this.stepRange = this.barLength;
        // Repositions the pointer for the new length before the step positions are rebuilt;
        // setProgress does not read them.
        setProgress(this.progress);
        // With the example above, the steps are at 30, 180 and 330.
        this.stepPositions = new float[]{this.track.left, (this.barLength / 2.0f) + this.track.left, this.track.left + this.barLength};
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        // Stops scrolling parents from intercepting while the bar is touched.
        getParent().requestDisallowInterceptTouchEvent(true);
        float eventPosition = this.horizontal ? event.getX() : event.getY();
        // Actions are 0 down, 1 up and 2 move; the result is always true so the rest of the
        // gesture keeps arriving.
        switch (event.getAction()) {
            case 0:
                this.pressed = true;
                // A press outside the track still sets pressed, but leaves the pointer where it
                // was.
                if (eventPosition >= this.pointerRadius && eventPosition <= this.pointerRadius + this.barLength) {
                    this.pointerX = Math.round(eventPosition);
                    checkThreshold(Math.round(eventPosition));
                    invalidate();
                }
                return true;
            case 1:
                this.pressed = false;
                // Release snaps from wherever the pointer was left and sets progress to that step.
                snapToClosest();
                return true;
            case 2:
                if (this.pressed) {
                    if (eventPosition >= this.pointerRadius && eventPosition <= this.pointerRadius + this.barLength) {
                        this.pointerX = Math.round(eventPosition);
                        checkThreshold(Math.round(eventPosition));
                        invalidate();
                    } else if (eventPosition < this.pointerRadius) {
                        this.pointerX = this.pointerRadius;
                        checkThreshold(Math.round(eventPosition));
                        invalidate();
                    } else if (eventPosition > this.pointerRadius + this.barLength) {
                        this.pointerX = this.pointerRadius + this.barLength;
                        checkThreshold(Math.round(eventPosition));
                        invalidate();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Clamps to 0..2 and places the pointer at the matching end or the middle; for example, 5
     * becomes 2 and puts the pointer at the radius plus barLength.
     */
    public void setProgress(int progress) {
        if (progress > 2) {
            progress = 2;
        }
        if (progress < 0) {
            progress = 0;
        }
        switch (progress) {
            case 0:
                this.pointerX = this.pointerRadius;
                break;
            case 1:
                this.pointerX = (this.barLength / 2.0f) + this.pointerRadius;
                break;
            case 2:
                this.pointerX = this.pointerRadius + this.barLength;
                break;
        }
        this.progress = progress;
        invalidate();
    }

    /**
     * Passes the XML attributes to initAttributes so values set in layouts apply.
     */
    public MyPrinterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public MyPrinterSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }
}
