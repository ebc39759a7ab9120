/*
 * A movable, resizable sticker: a ViewGroup that holds a content view supplied by a subclass, plus
 * two handle images, a close handle at the top-left and a scale handle at the bottom-right.
 * Dragging the sticker body shifts the frame rectangle within rootRect and lays the sticker out
 * again. Dragging the scale handle rescales the content by the ratio of successive finger
 * distances from a point near the top-left. The flags selected, canEditAgain and handlesVisible
 * decide whether touches are intercepted, handled, and whether the dashed border is drawn. An
 * EditText content view gets keyboard-on-tap and select-all-on-long-press; setRootRect must be
 * called before any drag or upscale, since both read rootRect.
 */
package com.pritarel.labelgo.widget.printeredit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pritarel.labelgo.R;

abstract public class LPStickerView extends ViewGroup implements View.OnClickListener, View.OnTouchListener{
    private final String tag = "LPStickerView";
    /**
     * Per MOVE event, a raw-coordinate change above this on either axis marks the gesture as a
     * drag and cancels the pending long press.
     */
    private static final int TOUCH_SLOP = 20; // 移动阈值，单位px
    private Runnable longPressRunnable; // 长按的Runnable
    ImageView closeHandle;
    ImageView scaleHandle;
    View contentView;
    private float scale = 1.0f;
    /**
     * Sticker rectangle in parent coordinates, set in onLayout and rebuilt around its own center
     * by setScale; its size places the dashed border and its top-left anchors the scale-distance
     * point.
     */
    private RectF bounds = new RectF();
    /**
     * Rectangle the sticker is forced back to on every layout after the first; drags offset it and
     * setScale recomputes it.
     */
    private Rect frame = new Rect();
    /**
     * Drag and upscale limits; checks compare frame plus the current translation against its
     * width/height or right/bottom.
     */
    private Rect rootRect;
    private int handleSize = 20;
    private Paint dashPaint;
    private float strokeWidth = 3f;
    /**
     * Together with textChanged, set by the text watcher when the length differs; onLayout
     * consumes the flag once to resize a text sticker's frame.
     */
    private int textLength = 0;
    private boolean textChanged = false;
    private boolean selected = true;
    private boolean handlesVisible = true;


    private long downTime = 0;
    private float downX;
    private float downY;
    private boolean moved = false; // 是否滑动


    /**
     * True until the first layout with children and nonzero edges, which seeds frame and
     * initialRect.
     */
    private boolean needsInitialLayout = true;
    private Rect initialRect = new Rect();
    /**
     * Copy of dashRect taken after each draw; interception steals touches inside it from an
     * EditText child.
     */
    private RectF touchArea = new RectF();
    private Rect dashRect = new Rect();
    /**
     * When true, interception re-selects the sticker and onTouch skips its early bail-out for
     * unselected stickers.
     */
    private boolean canEditAgain = false;
    /**
     * True while a finger is down on the scale handle, so interception leaves those events to the
     * handle.
     */
    private boolean scaling = false;
    private double lastScaleDistance;
    private TouchCallBack touchCallBack;

    public LPStickerView(Context context) {
        this(context, null);
    }

    public LPStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LPStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from the base constructor through init, so subclass instance fields are not yet
     * initialized when it runs.
     */
    public abstract View createContentView(Context context);

    private LayoutParams getAnchorLayoutParams() {
        return new LayoutParams(handleSize, handleSize);
    }

    private LayoutParams getContentLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Child order is fixed: content first, then the close handle, then the scale handle, so both
     * handles draw above the content.
     */
    public void init(Context context) {
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(Color.RED);
        dashPaint.setStyle(Paint.Style.STROKE);
        // Dash pattern of 10 px on, 10 px off, with a phase of 1.
        dashPaint.setPathEffect(new DashPathEffect(new float[] {10, 10, 10, 10}, 1));
        dashPaint.setStrokeWidth(strokeWidth);
        setBackgroundColor(Color.TRANSPARENT);
        contentView = createContentView(context);
        addView(contentView, getContentLayoutParams());

        closeHandle = new ImageView(context);
        closeHandle.setImageResource(R.mipmap.layout_handle_close);
        addView(closeHandle, getAnchorLayoutParams());
        closeHandle.setOnClickListener(this);
        scaleHandle = new ImageView(context);
        scaleHandle.setImageResource(R.mipmap.layout_handle_scale);
        addView(scaleHandle, getAnchorLayoutParams());
        scaleHandle.setOnTouchListener(this);
        setOnTouchListener(this);

        // Posted on body ACTION_DOWN and removed on ACTION_UP or once a drag starts.
        longPressRunnable = () -> selectAllAndLongClick();
        if (contentView instanceof EditText) {
            ((EditText) contentView).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    // Only a change in length counts: replacing "ab" with "cd" leaves textChanged
                    // false.
                    if (editable.length() != textLength) {
                        textChanged = true;
                        textLength = editable.length();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The sticker removes itself only when a callback is set; onGestureStart fires first, and
        // the parent must be a FrameLayout for the cast.
        if (v == closeHandle) {
            if (touchCallBack != null) {
                touchCallBack.onGestureStart();
                ((FrameLayout) getParent()).removeView(this);
            }
        }
    }

    /** 长按时全选文本并触发长按 */
    private void selectAllAndLongClick() {
        // Makes the text selectable, selects all of it, then triggers the EditText's own
        // long-click handling.
        if (contentView instanceof EditText) {
            ((EditText) contentView).setTextIsSelectable(true);
            ((EditText) contentView).selectAll();
            contentView.performLongClick();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With canEditAgain any touch re-selects the sticker; otherwise an unselected sticker
        // falls back to default interception.
        if (canEditAgain) {
            selected = true;
        } else {
            if (!selected){
                return super.onInterceptTouchEvent(ev);
            }
        }
        // During a scale gesture, the parent is told not to intercept and the handle keeps the
        // stream.
        if (scaling) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        } else if (selected && contentView instanceof EditText && touchArea.contains(ev.getX(), ev.getY())) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        boolean handled = super.onInterceptTouchEvent(ev);
        if (selected) {
            return handled;
        } else {
            return false;
        }
    }

    @Override
    protected void onLayout(boolean changed,
                            int left,
                            int top,
                            int right,
                            int bottom) {
        int width = right - left;
        int height = bottom - top;
        // Skips layout when there are no children or any edge coordinate is zero, since the
        // product is then zero, e.g. a sticker at left 0.
        if (getChildCount() == 0 || left * top * right * bottom == 0) {
            return;
        }
        // After the first layout, a parent layout at a rect other than frame is overridden by
        // laying out again at frame.
        if (!needsInitialLayout && (frame.left != left || frame.right != right || frame.top != top || frame.bottom != bottom)) {
            if (selected) {
                if (this instanceof LPStickerTextView) {
                    if (textChanged) {
                        // Grows the frame by the size change while keeping left/top fixed: frame
                        // width 100 with new width 120 gives right += 20.
                        frame.right += width - frame.width();
                        frame.bottom += height - frame.height();
                        textChanged = false;
                    }
                    layout(frame.left, frame.top, frame.right, frame.bottom);
                } else {
                    // Rebuilds frame around the bounds center for the current scale and lays out
                    // again.
                    setScale(scale);
                }
            } else {
                layout(frame.left, frame.top, frame.right, frame.bottom);
            }
            return;
        }
        if (needsInitialLayout) {
            needsInitialLayout = false;
            initialRect.left = left;
            initialRect.top = top;
            initialRect.right = right;
            initialRect.bottom = bottom;
            frame.left = left;
            frame.top = top;
            frame.right = right;
            frame.bottom = bottom;
        }
        bounds.set(left, top, right, bottom);
        // Handles are placed in local coordinates, close at the top-left corner and scale at the
        // bottom-right.
        closeHandle.layout(0, 0, closeHandle.getMeasuredWidth(), closeHandle.getMeasuredHeight());
        scaleHandle.layout(right - left - scaleHandle.getMeasuredWidth(), bottom - top - scaleHandle.getMeasuredHeight(),
                right - left, bottom - top);

        // Centers the content with halved sizes; width 200 and content 51 give 75..125, so an odd
        // size loses one pixel.
        int cLeft = (width >> 1) - (contentView.getMeasuredWidth() >> 1);
        int cTop = (height >> 1) - (contentView.getMeasuredHeight() >> 1);
        int cRight = (width >> 1) + (contentView.getMeasuredWidth() >> 1);
        int cBottom = (height >> 1) + (contentView.getMeasuredHeight() >> 1);
        contentView.layout(cLeft, cTop, cRight, cBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        // Every child is measured with the sticker's own specs, and the scaled sizes are summed:
        // content 100x40 at scale 1.5 with 20 px handles gives 150+20+20 = 190 by 60+20+20 = 100.
        // Each term is truncated to int as it is added.
        int cCount = getChildCount();
        int totalWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            childView.measure(widthMeasureSpec, heightMeasureSpec);
            totalWidth += (childView.getMeasuredWidth() * childView.getScaleX());
            totalHeight += (childView.getMeasuredHeight() * childView.getScaleY());
        }

        setMeasuredDimension(totalWidth, totalHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        // The border is drawn after the children, so it lies on top of them.
        super.draw(canvas);
        if (selected && handlesVisible) {
            // With 20 px handles and bounds of 190x100: left = top = 20-5 = 15, right = 190-10 =
            // 180, bottom = 100-10 = 90.
            dashRect.left = closeHandle.getMeasuredWidth() - handleSize / 4;
            dashRect.top = closeHandle.getMeasuredHeight() - handleSize / 4;
            dashRect.right = (int) (bounds.width() - scaleHandle.getMeasuredWidth() / 2);
            dashRect.bottom = (int) (bounds.height() - scaleHandle.getMeasuredHeight() / 2);
            canvas.drawRect(dashRect, dashPaint);
        }
        // Runs even when no border is drawn, so touchArea keeps the last computed dashRect.
        touchArea.set(dashRect);
    }

    private double distance(float a, float b, float c, float d) {
        float x = a - c;
        float y = b - d;
        return Math.sqrt(x * x + y * y);
    }

    public float getScale() {
        return scale;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v,
                           MotionEvent event) {
        // An unselected sticker ignores all touches unless re-editing is enabled.
        if (!canEditAgain && !selected) {
            return false;
        }
        if (v == this) {
            if (!selected) return false;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN://手指按下
                    downTime = System.currentTimeMillis();
                    moved = false;
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    downX = rawX;
                    downY = rawY;
                    if (contentView instanceof EditText) {
                        ((EditText) contentView).setTextIsSelectable(true);
                        // Lets the EditText see the start of the gesture for its own cursor and
                        // selection handling.
                        contentView.onTouchEvent(event);
                    }
                    if (touchCallBack != null) {
                        touchCallBack.onTouchDown(v);
                    }
                    postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout()); // post个长按的Runnable
                    // Stops the parent from intercepting while the sticker may be dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                case MotionEvent.ACTION_UP:// 手指抬起
                    // A tap means no drag and a press shorter than the tap timeout; the cast to
                    // LPStickerTextView is reached only when the content is an EditText.
                    if(selected && !moved && System.currentTimeMillis() - downTime < ViewConfiguration.getTapTimeout()) {
                        if(contentView instanceof EditText) {
                            ((LPStickerTextView) this).showKeyboard((EditText) contentView);
                            contentView.onTouchEvent(event);
                            ((EditText) contentView).setTextIsSelectable(true);
                            contentView.performClick();
                        }
                        handlesVisible = true;
                        closeHandle.setVisibility(VISIBLE);
                        scaleHandle.setVisibility(VISIBLE);
                        // 点击事件
                        if (touchCallBack != null) {
                            touchCallBack.onTouchUp(this);
                        }
                    } else if(contentView instanceof EditText) {
                        // Non-tap releases still reach the EditText, so its own gesture finishes.
                        contentView.onTouchEvent(event);
                    }
                    moved = false;
                    removeCallbacks(longPressRunnable);
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
                case MotionEvent.ACTION_MOVE:// 移动
                    // 判断是否长按过
                    if (Math.abs(downX - event.getRawX()) > TOUCH_SLOP
                            || Math.abs(downY - event.getRawY()) > TOUCH_SLOP) {
                        // 移动则不是长按
                        moved = true;
                        removeCallbacks(longPressRunnable);
                    }
                    // moved stays true for the rest of the gesture, so small later moves still
                    // drag.
                    if (moved){
                        if (contentView instanceof EditText){
                            ((EditText) contentView).setTextIsSelectable(false);
                            // While dragging, focus moves from the EditText to the sticker and
                            // selection is turned off.
                            clearChildFocus(contentView);
                            requestFocus();
                        }
                        // Delta since the previous event, because downX/downY are reset after each
                        // move.
                        float translateX = event.getRawX() - downX;
                        float translateY = event.getRawY() - downY;
                        // 限制文字框左右上下越界
                        if (frame.left + getTranslationX() + translateX < 0) translateX = -frame.left - getTranslationX();
                        if (frame.right + getTranslationX() + translateX > rootRect.width()) translateX = -frame.right - getTranslationX() + rootRect.width();
                        if (frame.top + getTranslationY() + translateY < 0) translateY = -frame.top - getTranslationY();
                        if (frame.bottom + getTranslationY() + translateY > rootRect.height()) translateY = -frame.bottom - getTranslationY() + rootRect.height();

                        // Fractional deltas are truncated toward zero before the frame is offset.
                        frame.offset((int) translateX, (int) translateY);
                        layout(frame.left, frame.top, frame.right, frame.bottom);
                    } else if (contentView instanceof EditText) {
                        ((EditText) contentView).setTextIsSelectable(true);
                        contentView.onTouchEvent(event);
                    }
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // Once the tap timeout has passed, each move fires the content's click
                    // listener and cancels its long press.
                    if(System.currentTimeMillis() - downTime > ViewConfiguration.getTapTimeout()) {
                        contentView.callOnClick();
                        contentView.cancelLongPress();
                    }
                    return true;
            }
        } else if (v == scaleHandle){
            // Uses getAction, not getActionMasked, so pointer events with an index do not match
            // these cases.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    float x = event.getRawX();
                    float y = event.getRawY();
                    downX = event.getX();
                    downY = event.getY();
                    scaling = true;
                    // Reference point is bounds' top-left shifted by the close-handle size,
                    // compared with the raw finger position.
                    lastScaleDistance = distance((bounds.left + closeHandle.getMeasuredWidth()),
                            (bounds.top + closeHandle.getMeasuredHeight()),
                            x, y);
                    return true;
                case MotionEvent.ACTION_UP:
                    scaling = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // 获取当前坐标
                    x = event.getRawX();
                    y = event.getRawY();
                    // 计算距离
                    double newDistance = distance((bounds.left + closeHandle.getMeasuredWidth()),
                            (bounds.top + closeHandle.getMeasuredHeight()),
                            x, y);
                    // 进行缩放
                    multiplyScale((float)(newDistance / lastScaleDistance));
                    lastScaleDistance = newDistance;
                    // Falls through to return false after a scale move.
                    break;
            }
        }
        return false;
    }

    public void setCanStickerEditAgain(boolean canStickerEditAgain) {
        this.canEditAgain = canStickerEditAgain;
    }

    /**
     * Deselecting hides the keyboard and the handles, and removes this touch listener unless
     * re-editing is allowed; selecting shows the handles only if they were not hidden by an
     * earlier deselect.
     */
    public void setOnTouch(boolean onTouch) {
        if (onTouch) {
            if (handlesVisible) {
                closeHandle.setVisibility(VISIBLE);
                scaleHandle.setVisibility(VISIBLE);
            }
        } else {
            handlesVisible = false;
            if (!canEditAgain) setOnTouchListener(null);
            if(contentView instanceof EditText) ((LPStickerTextView) this).hideKeyboard((EditText) contentView);
            if(selected) {
                closeHandle.setVisibility(INVISIBLE);
                scaleHandle.setVisibility(INVISIBLE);
            }
        }
        selected = onTouch;
    }

    public boolean isStickerSelected(){
        return selected;
    }

    public void setScale(float s) {
        // Position is saved before relayout so the translation can be adjusted afterwards, keeping
        // getX/getY unchanged.
        float x = getX();
        float y = getY();
        // Only values above 1 are clamped: frame.right 300, root right 320, content width 100,
        // scale 1, s 1.5 gives 300+50 > 320, so s = 1+20/100 = 1.2.
        if (s > 1) {
            // Keep the sticker inside the root rect
            if ((frame.right + ((s - scale) * contentView.getMeasuredWidth()) + getTranslationX()) > rootRect.right) {
                s = scale + (rootRect.right - frame.right - getTranslationX()) / contentView.getMeasuredWidth();
            }
            if ((frame.bottom + ((s - scale) * contentView.getMeasuredHeight()) + getTranslationY()) > rootRect.bottom) {
                s = scale + (rootRect.bottom - frame.bottom - getTranslationY()) / contentView.getMeasuredHeight();
            }

        }
        contentView.setScaleY(s);
        contentView.setScaleX(s);

        // Rebuilds bounds around its center as scaled content plus both handles: content 100x40 at
        // 1.2 with 20 px handles gives an inset of -80 by -44, i.e. 160x88.
        int cx = (int) bounds.centerX();
        int cy = (int) bounds.centerY();
        bounds.set(cx, cy, cx, cy);
        bounds.inset(-(int)((contentView.getMeasuredWidth() * contentView.getScaleX()
                        + closeHandle.getMeasuredWidth() + scaleHandle.getMeasuredWidth()) / 2),
                -(int)((contentView.getMeasuredHeight() * contentView.getScaleY()
                        + closeHandle.getMeasuredHeight() + scaleHandle.getMeasuredHeight()) / 2));
        // frame takes the rounded bounds, so the next layout calls leave it in place.
        bounds.round(frame);
        scale = s;
        layout(frame.left, frame.top, frame.right, frame.bottom);
        // Cancels the position shift from the new layout, so growth is seen right and down from
        // the old top-left.
        setTranslationX(getTranslationX() + x - getX());
        setTranslationY(getTranslationY() + y - getY());
    }

    public void multiplyScale(float s) {
        setScale(scale * s);
    }

    public void scaleBy(float s) {
        multiplyScale(s);
    }

    /**
     * Changes only translation, not frame; drag and scale clamps add this translation back in.
     */
    public void translateXBy(float x) {
        setTranslationX(getTranslationX() + x);
    }

    public void translateYBy(float y) {
        setTranslationY(getTranslationY() + y);
    }

    public void rotateBy(float r) {
        setRotation(getRotation() + r);
    }

    /**
     * Stored by reference, so later changes to the passed Rect affect clamping.
     */
    public void setRootRect(Rect rootRect) {
        this.rootRect = rootRect;
    }

    public void setTouchCallBack(TouchCallBack touchCallBack) {
        this.touchCallBack = touchCallBack;
    }
}
