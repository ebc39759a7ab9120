/*
 * Stand-in for com.zyyoona7.wheel.WheelView of zyyoona7's WheelView library (not served by any registry here):
 * a vertical wheel of items (five in view, the selected one in the middle). It is dragged and flung with the
 * finger, comes to rest on an item and then tells the listener which item is selected; it can show two divider
 * lines around the middle and bend its items as on a drum (curved).
 */
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends View {
    private static final int VISIBLE_ITEMS = 5;

    private List<T> data = new ArrayList<>();
    private int selectedPosition;
    private float textSize;
    private boolean showDivider;
    private boolean curved;
    private OnItemSelectedListener<T> onItemSelectedListener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /** Scrolled distance; at rest it is selectedPosition * itemHeight(). */
    private int scrollOffset;
    private float lastTouchY;
    private boolean touching;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        // The attrs are only handed to View, so text size, divider and curve come only from the
        // setters, unlike the library, which reads its own wheel attributes from the layout.
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        textSize = 15 * context.getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(Color.LTGRAY);
        dividerPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    /** Text size in pixels. */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        scrollOffset = selectedPosition * itemHeight();
        requestLayout();
        invalidate();
    }

    /** Shows these items (the list itself, as getData() returns it), keeping the selection where it fits. */
    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        scroller.forceFinished(true);
        selectedPosition = Math.max(0, Math.min(selectedPosition, this.data.size() - 1));
        scrollOffset = selectedPosition * itemHeight();
        requestLayout();
        invalidate();
    }

    public List<T> getData() {
        return data;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        invalidate();
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    /** Moves to the item at once, without telling the listener. */
    public void setSelectedItemPosition(int position) {
        scroller.forceFinished(true);
        selectedPosition = Math.max(0, Math.min(position, data.size() - 1));
        scrollOffset = selectedPosition * itemHeight();
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /** The selected item, or null when the wheel is empty. */
    public T getSelectedItemData() {
        return data.isEmpty() ? null : data.get(selectedPosition);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /** Ends a running scroll at once on the item where it would have come to rest. */
    public void abortFinishScroll() {
        if (!scroller.isFinished()) {
            int position = nearestPosition();
            scroller.abortAnimation();
            scrollOffset = position * itemHeight();
            updateSelection();
            invalidate();
        }
    }

    private int itemHeight() {
        return Math.max(1, (int) (textSize * 2));
    }

    private int maxOffset() {
        return Math.max(0, data.size() - 1) * itemHeight();
    }

    private int nearestPosition() {
        int position = Math.round(scroller.isFinished() ? scrollOffset / (float) itemHeight()
                : scroller.getFinalY() / (float) itemHeight());
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    private void updateSelection() {
        int position = Math.max(0, Math.min(Math.round(scrollOffset / (float) itemHeight()), data.size() - 1));
        if (position != selectedPosition && !data.isEmpty()) {
            selectedPosition = position;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(this, data.get(position), position);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.setTextSize(textSize);
        float textWidth = 0;
        for (T item : data) {
            textWidth = Math.max(textWidth, textPaint.measureText(String.valueOf(item)));
        }
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight() + itemHeight();
        int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        float centreY = getHeight() / 2f;
        float centreX = getWidth() / 2f;
        // On the drum, the five visible items span half a turn.
        float radius = itemHeight * VISIBLE_ITEMS / (float) Math.PI;
        for (int i = 0; i < data.size(); i++) {
            float distance = i * itemHeight - scrollOffset;
            if (Math.abs(distance) > itemHeight * (VISIBLE_ITEMS / 2 + 1)) {
                continue;
            }
            float y = centreY + distance;
            float scale = 1f;
            if (curved) {
                // The drum is only imitated, by moving each item by the sine of its angle and
                // shrinking its text by the cosine, whereas the library tilts each item in 3D with
                // a Camera and Matrix.
                double angle = distance / radius;
                if (Math.abs(angle) >= Math.PI / 2) {
                    continue;
                }
                y = centreY + (float) (radius * Math.sin(angle));
                scale = (float) Math.cos(angle);
            }
            textPaint.setTextSize(textSize * scale);
            boolean middle = Math.abs(distance) < itemHeight / 2f;
            textPaint.setColor(middle ? Color.BLACK : Color.GRAY);
            float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(data.get(i)), centreX, baseline, textPaint);
        }
        if (showDivider) {
            canvas.drawLine(0, centreY - itemHeight / 2f, getWidth(), centreY - itemHeight / 2f, dividerPaint);
            canvas.drawLine(0, centreY + itemHeight / 2f, getWidth(), centreY + itemHeight / 2f, dividerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset = Math.max(0, Math.min(maxOffset(), scrollOffset + (int) (lastTouchY - event.getY())));
                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, 0, maxOffset());
                } else {
                    settle();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /** Scrolls to the nearest item, or selects it when already there. */
    private void settle() {
        int target = nearestPosition() * itemHeight();
        if (target != scrollOffset) {
            scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, 200);
        } else {
            updateSelection();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (!touching && !data.isEmpty() && scrollOffset != selectedPosition * itemHeight()) {
            settle();
            postInvalidateOnAnimation();
        }
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }
}
