/*
 * A self-contained text sticker: a ViewGroup that holds a borderless EditText, a delete anchor at
 * its top-left and an adjust anchor at its bottom-right. While the sticker is selected, a dashed
 * border is drawn between the anchors. Dragging the body moves the sticker by re-laying it out at
 * layoutRect, clamped inside rootRect, and dragging the adjust anchor scales the text through
 * setScale. A tap shows the keyboard and anchors, and a long press selects all the text. Once the
 * first layout has recorded its bounds, onLayout enforces layoutRect, so every position change
 * goes through layoutRect; setRootRect must be called before any drag or scale.
 */
package com.pritarel.labelgo.widget.printeredit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.widget.TextViewCompat;

import com.pritarel.labelgo.R;

public class LPStickerTextViewOut extends ViewGroup implements View.OnClickListener, View.OnTouchListener {
    /**
     * Static: shared by every instance and overwritten by setTextSize; getTextSize returns it.
     */
    private static float DEFAULT_TEXT_SIZE = 22;
    private final int MIN_WIDTH_LIMIT = 150;
    private final int MAX_WIDTH_LIMIT = 1000;
    /**
     * The content field's width runs from twice this (600 px) to four times this (1200 px).
     */
    private static int MIN_WIDTH = 300;
    public static int defaultTextColor = Color.WHITE;
    private EditText editText;
    private  boolean vertical = false;

    // 内容视图（文本输入框）
    private View contentView;
    //删除和调整尺寸按钮
    private ImageView deleteView;
    private ImageView adjustView;
    // 边框区域，用于判断触摸是否落在文本框内
    private RectF hitRectF = new RectF();
    // 边框画笔
    private Paint borderPaint;
    // 外层的ScrollView
    private BounceScrollView outerScrollView;
    // 父容器的边界
    private Rect rootRect;

    /**
     * The starting anchorSize for the anchors' layout params. It is also the drag threshold in
     * onTouch: moving more than 20 px on either axis counts as a drag.
     */
    private static final int DEFAULT_ANCHOR_HALF = 20;
    /**
     * Sticker bounds in parent coordinates after onLayout, or the recentred box built in setScale.
     * draw uses its width and height to size the border.
     */
    private RectF boundsF = new RectF();
    /**
     * Current content scale; setScale clamps the new value before storing it, and scaleBy
     * multiplies it.
     */
    private float scaleFactor = 1.0f;
    //文本框View的整体布局
    private Rect layoutRect = new Rect();
    // 用于记录触摸点
    private float downX;
    /**
     * Down position in this view's own coordinates. It is not updated during a drag, because the
     * view moves with the finger and the local offset returns towards zero after each re-layout.
     */
    private float downY;
    // 用于计算缩放时的距离
    private double scaleDistance;
    private int anchorSize = DEFAULT_ANCHOR_HALF;
    /**
     * Border stroke width in pixels.
     */
    private float borderWidth = 3;

    // 记录文本长度
    private int lastTextLength = 0;
    // 文本是否被触摸发生改变了
    private boolean textChanged = false;
    // 是否被选中
    private boolean selected = true;

    //按钮初始为显示状态
    private boolean showAnchors = true;

    // 按下时的时间，用于长按;  记录是否移动
    private long downTime = 0;
    /**
     * Set once a move passes the threshold and reset on each ACTION_DOWN; while it is set, the
     * drag logic runs instead of forwarding moves to the field.
     */
    private boolean moved = false;

    // 是否正在缩放
    private boolean scaling = false;

    private TouchCallBack touchCallBack;
    private Runnable longPressRunnable;

    /**
     * True until the first non-empty onLayout records the bounds into layoutRect.
     */
    private boolean initialLayout = true;

    //文本的初始布局边界
    private Rect initialRect = new Rect();

    // 虚线边框
    private Rect borderRect = new Rect();

    public LPStickerTextViewOut(Context context) {
        this(context, null, 0);
    }

    public LPStickerTextViewOut(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LPStickerTextViewOut(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Square params of anchorSize, used for both anchors.
     */
    private ViewGroup.LayoutParams getAnchorLayoutParams() {
        return new ViewGroup.LayoutParams(anchorSize, anchorSize);
    }

    private ViewGroup.LayoutParams getContentLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Run by longPressRunnable once the long-press timeout passes without a large move or a lift.
     * It does nothing if the content is not an EditText.
     */
    private void selectAllText() {
        // 如果当前是文本组件，则选中所有文本进行复制
        if (contentView instanceof EditText) {
            ((EditText) contentView).setTextIsSelectable(true);
            ((EditText) contentView).selectAll();
            contentView.performLongClick(); // 弹出复制按钮
        }
    }

    /**
     * Euclidean distance; for example, (0,0) to (3,4) gives 5.
     */
    private double distance(float x1, float y1, float x2, float y2) {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * Multiplies, so repeated calls compound: at scale 1.2, scaleBy(0.5) asks for 0.6, and
     * setScale may still clamp the result.
     */
    public void scaleBy(float scale) {
        setScale(getScale() * scale);
    }

    /**
     * The border is drawn after the children. It runs from just inside the delete anchor (its size
     * minus anchorSize/4, which is 5 px) to the middle of the adjust anchor. hitRectF is refreshed
     * from borderRect on every draw, even while the border is hidden, and onInterceptTouchEvent
     * reads it.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (selected && showAnchors) {
            borderRect.left = deleteView.getMeasuredWidth() - (anchorSize / 4);
            borderRect.top = deleteView.getMeasuredHeight() - (anchorSize / 4);
            borderRect.right = (int) (boundsF.width() - adjustView.getMeasuredWidth() / 2);
            borderRect.bottom = (int) (boundsF.height() - adjustView.getMeasuredHeight() / 2);
            canvas.drawRect(borderRect, borderPaint);
        }
        hitRectF.set(borderRect);
    }

    public void rotateBy(float degree) {
        // Adds the given degrees to the current rotation.
        setRotation(degree + getRotation());
    }

    public void zoom(float scale) {
        scaleBy(scale);
    }

    public void translateX(float x) {
        // Changes translation only and leaves layoutRect alone; the drag clamp adds this
        // translation to layoutRect.
        setTranslationX(getTranslationX() + x);
    }

    public float getScale() {
        return scaleFactor;
    }

    public int getTextColor() {
        return editText.getCurrentTextColor();
    }

    public float getTextSize() {
        return DEFAULT_TEXT_SIZE;
    }

    public void translateY(float y) {
        setTranslationY(getTranslationY() + y);
    }

    /**
     * Focus and cursor are cleared in a posted runnable, while the hide request uses the current
     * window token at once.
     */
    public void hideKeyboard(EditText editText) {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editText != null) {
            editText.post(() -> {
                editText.clearFocus();
                editText.setCursorVisible(false);
            });
        }
        if (manager != null) {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public boolean isStickerSelected() {
        return selected;
    }

    /**
     * Builds the children in a fixed order: content at index 0, delete at 1, adjust at 2. It then
     * wires the listeners so that clicks on the delete anchor and touches on the adjust anchor and
     * on this view all come to this class.
     */
    public void init(Context context) {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.RED);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Dashes of 10 px on and 10 px off, starting 1 px into the pattern.
        DashPathEffect effect = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
        borderPaint.setPathEffect(effect);
        borderPaint.setStrokeWidth(borderWidth);
        //默认背景透明
        setBackgroundColor(Color.TRANSPARENT);

        //初始化contentView
        contentView = createContentView(context);
        addView(contentView, getContentLayoutParams());

        //删除按钮
        deleteView = new ImageView(context);
        deleteView.setImageResource(R.mipmap.img_delete_txt);
        addView(deleteView, getAnchorLayoutParams());
        deleteView.setOnClickListener(this);

        //调整尺寸按钮
        adjustView = new ImageView(context);
        adjustView.setImageResource(R.mipmap.img_adjust_txt);
        addView(adjustView, getAnchorLayoutParams());
        adjustView.setOnTouchListener(this);

        //设置OnTouchListener
        setOnTouchListener(this);
        longPressRunnable = () -> selectAllText(); // 长按时选中所有文本
        // 监听文本长度变化
        if (contentView instanceof EditText) {
            ((EditText) contentView).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Only a change in length sets textChanged, so replacing one character with
                // another leaves it false. onLayout reads and clears the flag.
                @Override
                public void afterTextChanged(Editable s) {
                    //长度有变化时
                    if (s.length() != lastTextLength) {
                        //文本改变
                        textChanged = true;
                        lastTextLength = s.length();
                    }
                }
            });
        }
    }

    /**
     * Creates the EditText held in both editText and contentView, 600 to 1200 px wide, with
     * uniform auto-size from 5 to 500 sp in 2 sp steps. It also asks for the keyboard straight
     * away.
     */
    public View createContentView(Context context) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //先做的一个文本编辑框
        editText = new EditText(context);
        layoutParams.setMargins(0,0,0,0);
        editText.setMinEms(2);
        //默认最小宽度
        editText.setMinWidth(MIN_WIDTH*2);
        editText.setMaxWidth(MIN_WIDTH *4);
        editText.setTextSize(DEFAULT_TEXT_SIZE);
        editText.setTextColor(defaultTextColor);
        //去除背景色
        editText.setBackgroundDrawable(null);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        //额外情况：兼容适配安卓版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            editText.setAutoSizeTextTypeWithDefaults(EditText.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                editText, 5, 500, 2, TypedValue.COMPLEX_UNIT_SP);
        // Focus is requested synchronously here, unlike the posted focus in LPStickerTextView.
        showKeyboard(editText);
        editText.setTextIsSelectable(true);
        editText.setLayoutParams(layoutParams);
        return editText;
    }

    /**
     * Only the delete anchor is handled, and only when a touch callback is set: the callback gets
     * onGestureStart, then the sticker removes itself from its parent.
     */
    @Override
    public void onClick(View v) {
        //点击了删除
        if (v == deleteView) {
            if (touchCallBack != null) {
                touchCallBack.onGestureStart();
                ((ViewGroup) getParent()).removeView(this);
            }
        }
    }

    /**
     * Every event reaching this group marks the sticker selected. During a scale gesture, events
     * pass on to the adjust anchor. Otherwise, touches inside the border are taken by this view,
     * so its OnTouchListener drives drags and taps. Touches outside the border, such as the outer
     * part of the adjust anchor, go to the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        selected = true;
        // 如果当前有缩放动作，不拦截触摸事件
        if (scaling) {
            getParent().requestDisallowInterceptTouchEvent(true); // 禁止父布局拦截
            return false;
        }

        if (contentView instanceof EditText) {
            if (hitRectF.contains(ev.getX(), ev.getY())) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * After the first pass, any bounds from the parent that differ from layoutRect are replaced by
     * layoutRect. If the sticker is selected and its text length changed, the new size is kept by
     * moving right and bottom: layoutRect 100 to 740 with an incoming width of 700 gives right
     * 800. The nested layout() comes back here with matching bounds and lays out the children.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        // Only an empty layout (all edges 0) is skipped; a sticker at the parent's left or top
        // edge is laid out like any other.
        if (count == 0 || (l == 0 && t == 0 && r == 0 && b == 0)) {
            return;
        }
        // 布局位置与记录的不一致时，按记录的位置重新布局
        if (!initialLayout && (l != layoutRect.left || r != layoutRect.right || t != layoutRect.top || b != layoutRect.bottom)) {
            // 文本改变后按新的宽高修正右边界和下边界
            if (selected && textChanged) {
                layoutRect.right += (r - l) - layoutRect.width();
                layoutRect.bottom += (b - t) - layoutRect.height();
                textChanged = false;
            }
            layout(layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom);
            return;
        }
        //初始化布局加载
        if (initialLayout) {
            // Only this first pass adopts the parent's bounds as the recorded position.
            initialLayout = false; // 标记已初始化
            initialRect.set(l, t, r, b); // 保存初始边界
            layoutRect.set(l, t, r, b);
        }
        //按钮布局
        boundsF.set(l, t, r, b);
        // Children are laid out in this view's own coordinates: delete at the top-left corner and
        // adjust at the bottom-right, each at its measured size.
        deleteView.layout(0, 0, deleteView.getMeasuredWidth(), deleteView.getMeasuredHeight());
        adjustView.layout(r - l - adjustView.getMeasuredWidth(), b - t - adjustView.getMeasuredHeight(), r - l, b - t);


        // Centres the content. With a 640x120 sticker and 600x80 content, cl=320, ct=60, cr=300
        // and cb=40, giving 20,20,620,100; odd sizes lose a pixel to the shift.
        int cl = (r - l) >> 1; // 右移 1 位 相当于除 2
        int ct = (b - t) >> 1;
        int cr = contentView.getMeasuredWidth() >> 1;
        int cb = contentView.getMeasuredHeight() >> 1;
        // 内容居中布局
        contentView.layout(cl - cr, ct - cb, cl + cr, ct + cb);
    }

    /**
     * Each child is measured with this view's own specs, not its layout params, and the sizes are
     * summed after scaling by each child's scale. For example, content 600 wide at scale 1.5 adds
     * 900, plus both anchors' widths. The sum is set directly, without resolving it against the
     * specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int w = 0, h = 0;

        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            v.measure(widthMeasureSpec, heightMeasureSpec);
            w = (int) (w + v.getMeasuredWidth() * v.getScaleX());
            h = (int) (h + v.getMeasuredHeight() * v.getScaleY());
        }
        setMeasuredDimension(w, h);
    }

    // 处理触摸事件
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Handles two sources: events on this view drive tap, long press and drag, and events on
        // the adjust anchor drive scaling. Nothing is handled while the sticker is unselected.
        if (!selected) return false;
        if (v == this) {
            switch (event.getActionMasked()) {
                //TOUCH开始
                case MotionEvent.ACTION_DOWN: //手指按下屏幕
                    // 当手指按下时记录时间,默认没发生移动
                    downTime = System.currentTimeMillis();
                    moved = false;
                    //手指按下时，禁用外层滚动视图的滚动
                    if (outerScrollView != null)
                        outerScrollView.setScroll(false);
                    // 记录按下时的坐标
                    downX = event.getX();
                    downY = event.getY();
                    // 如果是EditText，设置为可选中
                    if (contentView instanceof EditText) {
                        ((EditText) contentView).setTextIsSelectable(true);
                        // The down is also passed to the field, so the field sees the start of the
                        // gesture too.
                        contentView.onTouchEvent(event);
                    }
                    // 如果有触摸回调，执行回调
                    if (touchCallBack != null)
                        touchCallBack.onTouchDown(v);
                    // 启动长按检测
                    postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());

                    // Returning true keeps the rest of the gesture coming to this listener. The
                    // long press posted above fires only if no large move or lift removes it
                    // first.
                    return true;
                //TOUCH结束
                case MotionEvent.ACTION_UP: //手指离开屏幕
                    //手指抬起时恢复外层滚动视图的滚动
                    if (outerScrollView != null) {
                        outerScrollView.setScroll(true);
                    }
                    //判断是代表点击还是长按
                    if (selected && System.currentTimeMillis() - downTime < ViewConfiguration.getTapTimeout()) {
                        // 如果是EditText，显示键盘并设置光标
                        if (contentView instanceof EditText) {
                            //弹起键盘
                            showKeyboard((EditText) contentView);
                            contentView.onTouchEvent(event);
                            ((EditText) contentView).setTextIsSelectable(true);
                            contentView.performClick();
                        }
                        //显示删除和调整按钮
                        showAnchors = true;
                        // This is the only place showAnchors becomes true again after
                        // setOnTouch(false), so the anchors come back only on a tap.
                        deleteView.setVisibility(VISIBLE);
                        adjustView.setVisibility(VISIBLE);
                        if (touchCallBack != null)
                            touchCallBack.onTouchUp(this);
                    } else {
                        // 将事件交给文本框处理
                        if (contentView instanceof EditText)
                            contentView.onTouchEvent(event);
                    }
                    // 恢复触摸事件
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // 取消长按
                    removeCallbacks(longPressRunnable);
                    return true;     // 返回 true，表示事件已经处理完成，不再需要传递给其他视图

                //touchMove...
                case MotionEvent.ACTION_MOVE: //手指在屏幕上移动

                    //在阈值外是代表手指有移动；将需要禁用长按点击
                    if (Math.abs(downX - event.getX()) > DEFAULT_ANCHOR_HALF || Math.abs(downY - event.getY()) > DEFAULT_ANCHOR_HALF) {
                        //标记为移动状态
                        moved = true;
                        // 取消长按
                        removeCallbacks(longPressRunnable);
                    }
                    //如果为非点击状态
                    if (moved) {
                        //只有是edittext才进行该手势优化的处理
                        if (contentView instanceof EditText) {
                            // 选中时禁用文本选中，否则会导致拖动异常
                            ((EditText) contentView).setTextIsSelectable(false);
                            // 清除子控件的焦点
                            clearChildFocus(contentView);
                            // 请求焦点
                            requestFocus();

                            // 如果长时间未处理（发生长按/拖动），禁用点击/触摸，优化拖动效率
                            if ((System.currentTimeMillis() - downTime) > ViewConfiguration.getTapTimeout()) {
                                // When the gesture outlasts the tap timeout while moving, the
                                // field gets a click and its pending long press is cancelled.
                                contentView.callOnClick();
                                contentView.cancelLongPress();
                            }
                        }

                        // 移动计算，包括触发边界的控制逻辑；原本的位置用translation属性控制
                        float moveX = event.getX() - downX;
                        // Offsets are measured from downX/downY, which stay fixed. The event
                        // coordinates are local to this view and the view follows each step, so
                        // the finger's local position returns to about the down point.
                        float moveY = event.getY() - downY;

                        // 限制不拖出屏幕
                        if (layoutRect.left + getTranslationX() + moveX < 0) {
                            // A left edge that would go below 0 is cut back so it stops at 0.
                            float dx = layoutRect.left + getTranslationX() + moveX;
                            moveX -= dx;
                        }
                        // The position is layoutRect plus translation. For example, rootRect width
                        // 1080, right 1000, translation 0 and moveX 120 give 1120, so dx is 40,
                        // moveX becomes 80 and the right edge stops at 1080.
                        if (layoutRect.right + getTranslationX() + moveX > rootRect.width()) {
                            float dx = layoutRect.right + getTranslationX() + moveX - rootRect.width();
                            moveX -= dx;
                        }
                        if (layoutRect.top + getTranslationY() + moveY < 0) {
                            float dy = layoutRect.top + getTranslationY() + moveY;
                            moveY -= dy;
                        }
                        if (layoutRect.bottom + getTranslationY() + moveY > rootRect.height()) {
                            float dy = layoutRect.bottom + getTranslationY() + moveY - rootRect.height();
                            moveY -= dy;
                        }
                        // 更新边界坐标，使用矫正后的 moveX 和 moveY 进行位移
                        layoutRect.offset((int) moveX, (int) moveY);

                        // 应用新的布局矩形
                        layout(layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom);
                    } else {
                        // Below the threshold, the move is passed to the field with selection on
                        // instead of moving the sticker.
                        if (contentView instanceof EditText) {
                            ((EditText) contentView).setTextIsSelectable(true);
                            contentView.onTouchEvent(event);
                        }
                    }
                    return true;
            }
        }

        // Event coordinates here are local to the adjust anchor.
        if (v == adjustView) {
            switch (event.getAction()) {
                //Touch开始
                case MotionEvent.ACTION_DOWN:    // 开始触摸时
                    //禁用外层滚动视图
                    if (outerScrollView != null)
                        outerScrollView.setScroll(false);
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // 手指触摸adjustView，记录当前adjustView的坐标
                    float dx = event.getX();
                    float dy = event.getY();

                    // 手指在屏幕上的初始位置；保存后，等会用来计算距离；
                    downX = event.getX();
                    downY = event.getY();

                    // 标记为缩放状态
                    scaling = true;

                    // 计算手指到contentView右下角的距离
                    double cornerX = borderRect.left + (borderRect.width()) + dx;
                    double cornerY = borderRect.top + (borderRect.height()) + dy;
                    // The reference length runs from the border's top-left to its bottom-right
                    // pushed out by the touch offset. A border of (15,15)-(625,110) with a touch
                    // at (10,10) gives corner (635,120) and a length of about 628.8.
                    scaleDistance = distance(borderRect.left, borderRect.top, (float) cornerX, (float) cornerY);
                    return true;
                //Touch 结束
                case MotionEvent.ACTION_UP:
                    if (outerScrollView != null)
                        outerScrollView.setScroll(true);
                    // Clearing scaling lets onInterceptTouchEvent take touches inside the border
                    // again.
                    scaling = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
                //Touch move
                case MotionEvent.ACTION_MOVE:
                    // 计算当前触摸点到contentView右下角的距离
                    float currentTouchX = event.getX();
                    float currentTouchY = event.getY();
                    double newCornerX = borderRect.left + (borderRect.width()) + currentTouchX;
                    double newCornerY = borderRect.top + (borderRect.height()) + currentTouchY;
                    // Each move scales by the ratio to the previous length and then stores the new
                    // length, so the factors multiply: going from 628.8 to 691.7 gives a factor of
                    // 1.1.
                    double newDistance = distance(borderRect.left, borderRect.top, (float) newCornerX, (float) newCornerY);

                    // 计算缩放比例
                    float scale = (float) (newDistance / scaleDistance);

                    // 调用通用的缩放方法
                    scaleBy(scale);

                    // 更新记录的距离
                    scaleDistance = newDistance;
                    break;
            }

        }
        return false; // 默认事件未处理；这意味着事件将被传递给父视图或其他更上层的视图。
    }

    /**
     * Factors above 1 are checked so that the content's right and bottom stay inside rootRect. The
     * extra size is estimated as the measured size times the change in scale. For example, width
     * 600, scale 1.0 to 1.2, layoutRect.right 900, translation 0 and rootRect.right 1000 give
     * 1020, so the scale drops to 1.0 + 100/600, about 1.167.
     */
    public void setScale(float scaleFactor) {
        // 获取当前的布局位置
        float currentLayoutX = getX();
        float currentLayoutY = getY();

        // 放大时需要保证contentView右下角不超出父容器

        if (scaleFactor > 1) {
            // 计算缩放后的 right 和 bottom
            float newRight = contentView.getMeasuredWidth() * (scaleFactor - this.scaleFactor) + layoutRect.right + getTranslationX();
            if (newRight > rootRect.right)
                scaleFactor = this.scaleFactor + ((rootRect.right - layoutRect.right) - getTranslationX()) / contentView.getMeasuredWidth();
            float newBottom = contentView.getMeasuredHeight() * (scaleFactor - this.scaleFactor) + layoutRect.bottom + getTranslationY();
            if (newBottom > rootRect.bottom)
                scaleFactor = this.scaleFactor + ((rootRect.bottom - layoutRect.bottom) - getTranslationY()) / contentView.getMeasuredHeight();


        }

        // 缩放内容视图
        contentView.setScaleX(scaleFactor);
        contentView.setScaleY(scaleFactor);

        int cx = (int) boundsF.centerX();
        int cy = (int) boundsF.centerY();
        // The bounds are rebuilt around the old centre, with half the scaled content plus both
        // anchors on each side. Content 600 wide at 1.167 is 700; with 20 px anchors, lrPadding is
        // 370, so a centre x of 400 gives 30 to 770.
        boundsF.set(cx, cy, cx, cy);


        int lrPadding = (int) (contentView.getMeasuredWidth() * (contentView.getScaleX()) + deleteView.getMeasuredWidth() + adjustView.getMeasuredWidth()) >> 1;
        int btPadding = ((int) (contentView.getMeasuredHeight() * (contentView.getScaleY()) + deleteView.getMeasuredHeight() + adjustView.getMeasuredHeight()) >> 1);

        // 从中心向外扩展矩形
        boundsF.inset(-lrPadding, -btPadding);


        boundsF.round(layoutRect);
        this.scaleFactor = scaleFactor;
        // Laying out moves left and top. The next two lines cancel that on screen through
        // translation, since getX() is left plus translation. So the top-left corner stays put and
        // the sticker grows right and down, the sides the clamp above checks.
        layout(layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom);

        // 修正translation，保持视图位置不变
       setTranslationX(getTranslationX() + currentLayoutX - getX());
       setTranslationY(getTranslationY() + currentLayoutY - getY());
    }


    public void setOuterScrollView(BounceScrollView scrollView) {
        this.outerScrollView = scrollView;
    }

    /**
     * The parent box used by the drag and scale clamps, which must be set before either runs.
     * Dragging uses its width and height; scaling uses its right and bottom.
     */
    public void setRootRect(Rect parentRect) {
        this.rootRect = parentRect;
    }

    public void setText(String text, int color) {
        if (text != null && editText != null) {

            editText.setText(text);
            editText.setTextColor(color);
        }
    }

    /**
     * True shows the anchors only while showAnchors is still set, and brings the sticker to the
     * front. False clears showAnchors, hides the keyboard and the anchors, and redraws to remove
     * the border.
     */
    public void setOnTouch(boolean on) {
        if (on) {
            if (showAnchors) {
                deleteView.setVisibility(VISIBLE);
                adjustView.setVisibility(VISIBLE);
            }
            bringToFront();
        } else {
            showAnchors = false;
            if (contentView instanceof EditText) {
                hideKeyboard((EditText) contentView);
            }
            if (selected) {
                deleteView.setVisibility(INVISIBLE);
                adjustView.setVisibility(INVISIBLE);
                //重绘以隐藏边框
                invalidate();
            }
        }
        selected = on;
        if (on) {
            if (editText != null) {
                if (!vertical){
                    editText.setCursorVisible(true);
                }
                editText.requestFocus();
            }
        } else {
            if (editText != null) {
                editText.setCursorVisible(false);
                editText.clearFocus();
            }
            //隐藏键盘
            hideKeyboard(editText);
        }

    }

    public void setTextColor(int color) {
        if (editText != null)
            editText.setTextColor(color);
    }


    public void setTextSize(float textSize) {
        if (editText != null) {
            // This also overwrites the static shared by all instances; the same text is then
            // re-set so it is laid out at the new size.
            DEFAULT_TEXT_SIZE = textSize;
            editText.setTextSize(textSize);
            editText.setText(editText.getText());
            editText.invalidate();
        }
    }

    public void setTextTypeface(String typefaceName) {
        if (editText == null) {
            return;
        }
        Typeface tf = null;
        // Only these four names map to a typeface. Any other name leaves tf null, which
        // setTypeface treats as the default.
        switch (typefaceName) {
            case "monospace":
                tf = Typeface.MONOSPACE;
                break;
            case "noraml":
                tf = Typeface.DEFAULT;
                break;
            case "sans":
                tf = Typeface.SANS_SERIF;
                break;
            case "serif":
                tf = Typeface.SERIF;
                break;
            default:
                break;
        }
        editText.setTypeface(tf);
    }

    public void setTouchCallBack(TouchCallBack backCall) {
        this.touchCallBack = backCall;
    }


    /**
     * This is a toggle. The first call fixes the width to exactly 2 ems. The next call sets min
     * and max width to 150 and 1000 pixels, not the 600 and 1200 set at creation.
     */
    public void setVertical(){
        if (editText != null){
            if (!vertical){
                vertical = true;
                editText.setEms(2);
            }else {
                vertical = false;
                editText.setMinWidth(150);
                editText.setMaxWidth(1000);
            }
        }
    }


    /**
     * Focus and cursor are set at once, before showSoftInput is sent with SHOW_FORCED.
     */
    public void showKeyboard( EditText editText) {
        //打开软键盘
        InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            if (editText != null) {
                editText.requestFocus();
                if (!vertical){
                    editText.setCursorVisible(true);
                }
            }
            im.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Vertical centring is kept whatever gravity is passed; for example, Gravity.START becomes
     * START | CENTER_VERTICAL.
     */
    public void setGravity(int gravity) {
        if (editText != null)
            editText.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }
}
