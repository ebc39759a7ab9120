/*
 * Base for editable stickers on a label canvas: a FrameLayout that wraps a subclass-supplied
 * content view with a 40px margin and adds four 80px corner handles for close, rotate, rotate-90
 * and scale. Touches on the content view drag the sticker by shifting its margins in the parent.
 * Touches on the scale handle go to resizeByDrag, which grows the content and the sticker by the
 * same offset. show and hide switch the handles, the red selection background and the scrolling of
 * an optional BounceScrollView, and touches are declined while hidden. Rotate clicks turn the
 * sticker 90 degrees counter-clockwise and store a quarter count and sign flips, so resize drags
 * follow the rotated axes.
 */
package com.pritarel.labelgo.widget.printeredit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritarel.labelgo.R;

/**
 * 贴纸基类
 */
public abstract class CtStickerView extends FrameLayout implements View.OnTouchListener {
    /**
     * Movement in raw pixels beyond which a drag on a text sticker cancels long press and text
     * selection.
     */
    private static final int TOUCH_SLOP = 20;

    public interface OnViewClickListener {
        void onViewClick(CtStickerView stickerView);
    }

    public interface OnViewDoubleClickListener {
        void onViewDoubleClick(CtStickerView stickerView);
    }

    private View contentView; // 内容view
    protected final Context context;
    /**
     * Raw screen coordinates of the last handled touch; moves and resizes use the delta from these
     * and then update them.
     */
    protected float lastTouchX;
    protected float lastTouchY;
    protected int handleSize = 80; // 手柄大小
    private int borderMargin = 40; // 边框预留宽度
    protected boolean keepAspectRatio = true; // 是否保持宽高等比
    private OnViewClickListener clickListener;
    private OnViewDoubleClickListener doubleClickListener;
    private boolean shown = false;
    private boolean hideRequested = false;
    private long lastDownTime = 0;
    private long lastClickTime = 0;
    /**
     * Width over height of the content view, sampled on each ACTION_DOWN so a whole scale gesture
     * keeps the ratio it started with.
     */
    private float aspectRatio = 1f; // keepAspectRatio为true时保持的宽高比
    /**
     * Lower bound in pixels for the scale handle's left and top offsets within the sticker, which
     * limits how small a resize can go.
     */
    private float minSize = 100f; // 最小缩放的尺寸
    /**
     * True when the content view is a TextView; enables the hint label, keyboard hiding and the
     * axis swap in resizeByDrag.
     */
    private boolean textMode = false;
    private ImageView closeHandle;
    private ImageView rotateHandle;
    private ImageView rotate90Handle;
    private TextView hintText;
    private ImageView scaleHandle;
    private int savedParentHeight = 0;
    /**
     * Multiplied into raw drag deltas (1 or -1) so a resize follows the sticker's rotated axes;
     * set in onRotateClick.
     */
    private int flipDirectionX = 1;
    private int flipDirectionY = 1;
    /**
     * Number of counter-clockwise quarter turns modulo 4, from 0 to 3 after rotate clicks starting
     * at zero rotation.
     */
    private int rotationQuarter = 0;
    private BounceScrollView rootView;

    public CtStickerView(Context context) {
        this(context, null);
    }

    public CtStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CtStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // getContentView runs inside this constructor, so a subclass override runs before its own
        // instance field initializers; assignments it makes to fields without initializers
        // persist.
        contentView = getContentView();

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The margin leaves room around the content so the 80px corner handles, placed at the
        // frame's corners, sit over the border instead of covering the content.
        layoutParams.setMargins(borderMargin, borderMargin, borderMargin, borderMargin);
        addView(contentView, layoutParams);

        contentView.setOnClickListener(v -> onContentClick(v));

        textMode = contentView instanceof TextView;

        // Only the content view and the scale handle receive this listener; the frame itself gets
        // none.
        contentView.setOnTouchListener(this);
        setOnTouchListener(null);

        closeHandle = createHandle(0);
        rotateHandle = createHandle(1);
        rotate90Handle = createHandle(2);
        scaleHandle = createHandle(3);


        // Text stickers get a hint label pinned to the bottom centre of the frame, shown and
        // hidden together with the handles.
        if (textMode) {
            hintText = new TextView(context);
            LayoutParams layoutParams2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hintText.setText(R.string.ct_sticker_txt_double_click_hint);
            hintText.setGravity(Gravity.BOTTOM);
            hintText.setTextSize(11);
            hintText.setTextColor(Color.BLACK);
            layoutParams2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            addView(hintText, layoutParams2);
        }
    }

    // 0:关闭 1:旋转 2:旋转90 3:缩放
    private ImageView createHandle(int type) {
        // Each handle is an 80px square added at one corner and starts GONE; show and hide later
        // switch it between VISIBLE and INVISIBLE.
        ImageView imageView = new ImageView(context);
        LayoutParams params = new LayoutParams(handleSize, handleSize);
        switch (type) {
            case 0:
                imageView.setImageResource(R.mipmap.layout_handle_close);
                params.gravity = Gravity.LEFT | Gravity.TOP;
                imageView.setOnClickListener(view -> onCloseClick(view));
                break;

            case 3:
                imageView.setImageResource(R.mipmap.layout_handle_scale);
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                // The scale handle uses the touch listener instead of a click so onTouch can route
                // its moves to resizeByDrag.
                imageView.setOnTouchListener(this);
                break;

            case 1:
                imageView.setImageResource(R.mipmap.layout_handle_rotate);
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                imageView.setOnClickListener(view -> onRotateClick(view));
                break;

            case 2:
                imageView.setImageResource(R.mipmap.icon_pt_error_rotate_90);
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            default:
                break;
        }

        addView(imageView, params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setVisibility(View.GONE);
        return imageView;
    }

    /**
     * Shrinks a fixed-height parent by this sticker's height before removing it; a WRAP_CONTENT
     * or MATCH_PARENT parent is left to resize itself.
     */
    private void onCloseClick(View view) {
        hide();
        FrameLayout parent = (FrameLayout) getParent();

        // Example: a fixed parent height of 600 with a 200px sticker becomes 400 before the
        // sticker is removed.
        ViewGroup.LayoutParams params = parent.getLayoutParams();
        if (params.height != LayoutParams.WRAP_CONTENT && params.height != LayoutParams.MATCH_PARENT) {
            params.height -= getHeight();
            parent.setLayoutParams(params);
            savedParentHeight = params.height;
        }

        ((FrameLayout) getParent()).removeView(this);
    }

    private void onRotateClick(View view) {
        // getRotation becomes more negative on each click: -90, -180, -270, -360.
        setRotation(getRotation() + -90.0F);

        // 每次逆时针旋转90度，根据所处角度调整拖动方向
        rotationQuarter = (int) (getRotation() / -90.0F) % 4;

        // Example: at -270 the quarter is 3, so horizontal drag is inverted and vertical drag is
        // kept; at -360 the quarter wraps back to 0.
        switch (rotationQuarter) {
            case 0: {
                flipDirectionX = 1;
                flipDirectionY = 1;
                break;
            }

            case 1:
            case 2: {
                flipDirectionX = -1;
                flipDirectionY = -1;
                break;
            }

            case 3: {
                flipDirectionX = -1;
                flipDirectionY = 1;
                break;
            }
        }
    }

    private void onContentClick(View view) {
        // Reached through the content view's click listener, which fires only when onTouch
        // declines the event, that is while the sticker is not shown; force skips the tap-duration
        // check.
        onTap(true);
    }

    /**
     * 内容View
     *
     * @return
     */
    public abstract View getContentView();

    /**
     * 显示确保当前对象是显示状态
     */
    public void ensureShown() {
        if (!shown) {
            show();
        }
    }

    public void setShown(boolean shown) {
        if (shown) {
            show();
        } else {
            hideRequested = true;
            hide();
        }
    }

    protected void onTap(boolean force) {
        // A second tap within the system double-tap timeout of the previous one reports a double
        // click; otherwise a click is reported when forced or when the press lasted under the tap
        // timeout. lastClickTime is updated either way, so a third quick tap is another double
        // click.
        if (lastClickTime != 0 && System.currentTimeMillis() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
            if (doubleClickListener != null) {
                doubleClickListener.onViewDoubleClick(this);
            }
        } else if (force || System.currentTimeMillis() - lastDownTime < ViewConfiguration.getTapTimeout()) {
            if (clickListener != null) {
                clickListener.onViewClick(this);
            }
        }
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Only text stickers have an input field; the content view's window token identifies the
        // window whose soft keyboard is closed.
        if (!textMode) return;

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(((TextView) contentView).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        shown = false;
        // Handles become INVISIBLE instead of GONE, so they keep their layout space and the
        // sticker's size stays the same between selected and unselected states.
        closeHandle.setVisibility(View.INVISIBLE);
        rotateHandle.setVisibility(View.INVISIBLE);

        // Scrolling of the surrounding BounceScrollView, frozen by show, is turned back on.
        if (rootView != null) {
            rootView.setEnabled(true);
            rootView.setScroll(true);
        }

        if (textMode) {
            hintText.setVisibility(View.INVISIBLE);
            hideKeyboard();
        }

        rotate90Handle.setVisibility(View.INVISIBLE);
        scaleHandle.setVisibility(View.INVISIBLE);
        contentView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void updatePadding(int width) {
        // Example: a sticker 900px wide gets 6px padding on every side; one 800px wide gets 5px.
        int padding = width > 800 ? 6 : 5;
        contentView.setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only a real, wider size triggers the update; narrower or same-width changes keep the
        // current padding. Posting defers the padding change until after the current layout pass.
        if (w < 1 || h < 1) return;
        if (w <= oldw) return;

        contentView.post(() -> updatePadding(w));
    }

    /**
     * 通过拖动手柄调整大小
     *
     * @param event
     */
    private void resizeByDrag(MotionEvent event) {
        // Raw deltas are cast to int before the sign flip, so sub-pixel movement is dropped while
        // lastTouch still advances at the end.
        int xOffset = (int) (event.getRawX() - lastTouchX) * flipDirectionX;
        int yOffset = (int) (event.getRawY() - lastTouchY) * flipDirectionY;

        if (keepAspectRatio) {
            // The larger axis drives and the other is derived so the handle's new position keeps
            // aspectRatio. Example: ratio 2, handle at left 200 and top 100, xOffset 20 gives
            // yOffset 220 / 2 - 100 = 10.
            if (Math.abs(xOffset) > Math.abs(yOffset)) {
                yOffset = (int) ((scaleHandle.getLeft() + xOffset) / aspectRatio - scaleHandle.getTop());
            } else {
                xOffset = (int) ((scaleHandle.getTop() + yOffset) * aspectRatio - scaleHandle.getLeft());
            }
        }

        // A rotated text sticker swaps the axes at quarter turns 1 and 3, negating x first at
        // quarter 1.
        if (textMode) {
            if (rotationQuarter == 1 || rotationQuarter == 3) {
                if (rotationQuarter == 1) {
                    xOffset *= -1;
                }

                // 旋转90度或者270度 刻意切换
                int temp = yOffset;
                yOffset = xOffset;
                xOffset = temp;
            }
        }

        // Example: handle left 120 with xOffset -40 would give 80, below minSize 100, so xOffset
        // becomes -20. These clamps run after the ratio step, so a clamped axis no longer follows
        // the ratio.
        if (scaleHandle.getLeft() + xOffset < minSize) {
            xOffset = (int) (minSize - scaleHandle.getLeft());
        }

        if (scaleHandle.getTop() + yOffset < minSize) {
            yOffset = (int) (minSize - scaleHandle.getTop());
        }

        // 拖动手柄调整内容View的大小
        ViewGroup.LayoutParams clp = contentView.getLayoutParams();
        // The same offset goes to the content and to the whole frame, so the margin and the
        // handles keep their places relative to the content.
        clp.width = contentView.getWidth() + xOffset;
        clp.height = contentView.getHeight() + yOffset;
        contentView.setLayoutParams(clp);

        // 拖动手柄除产生内容View位置大小的变化，还会导致整体大小的变化
        ViewGroup.LayoutParams rlp = getLayoutParams();
        rlp.width = getWidth() + xOffset;
        rlp.height = getHeight() + yOffset;
        setLayoutParams(rlp);

        // 当缩小到顶点的时候 父布局也极度往上走
        FrameLayout parentView = (FrameLayout) getParent();
        // Example: with flipped X, a parent 250px tall and a 200px-wide sticker differ by 50, so
        // the parent is set to 300px.
        if (flipDirectionX < 0 && (parentView.getHeight() - getWidth()) < 100) {
            ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
            layoutParams.height = getWidth() + 100;

            parentView.setLayoutParams(layoutParams);
        }

        lastTouchX = event.getRawX();
        lastTouchY = event.getRawY();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Masking strips the pointer index, so ACTION_POINTER_UP from any pointer matches below.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        // While hidden the event is declined, which lets the content view's own click handling run
        // and select the sticker.
        if (!shown) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                lastDownTime = System.currentTimeMillis();

                aspectRatio = contentView.getWidth() * 1.0f / contentView.getHeight();

                // Stops the parent and scrolling ancestors from intercepting the gesture until
                // ACTION_UP releases it.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                if (textMode) {
                    // Beyond the slop the gesture counts as a drag, so focus, long press and text
                    // selection are dropped and the text is not selected while it moves.
                    if ((Math.abs(lastTouchX - event.getRawX()) > TOUCH_SLOP
                            || Math.abs(lastTouchY - event.getRawY()) > TOUCH_SLOP)) {
                        clearChildFocus(contentView);

                        contentView.cancelLongPress();
                        ((TextView) contentView).setTextIsSelectable(false);
                    }
                }

                // Dragging the content moves the whole sticker by adding the raw delta to its
                // margins in the FrameLayout parent; any other view reaching this branch is the
                // scale handle.
                if (v == contentView) {
                    LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                    layoutParams.leftMargin += event.getRawX() - lastTouchX;
                    layoutParams.topMargin += event.getRawY() - lastTouchY;
                    setLayoutParams(layoutParams);

                    lastTouchX = event.getRawX();
                    lastTouchY = event.getRawY();
                } else {
                    resizeByDrag(event);
                }

                hideKeyboard();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Passing false means a click is reported only if the press lasted under the
                // system tap timeout.
                onTap(false);
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Consuming every event while shown means the content view's own click listener does not
        // fire in this state.
        return true;
    }

    /**
     * 显示
     */
    public void show() {
        hideRequested = false;
        shown = true;
        closeHandle.setVisibility(View.VISIBLE);
        if (textMode) {
            hintText.setVisibility(View.VISIBLE);
        }
        rotateHandle.setVisibility(View.VISIBLE);
        rotate90Handle.setVisibility(View.INVISIBLE);

        scaleHandle.setVisibility(View.VISIBLE);

        // While a sticker is selected, the surrounding scroll view is disabled so drags move the
        // sticker instead of scrolling.
        if (rootView != null) {
            rootView.setEnabled(false);
            rootView.setScroll(false);
        }

        // bringToFront moves this sticker to the end of its parent's children, so it is drawn and
        // receives touches above its siblings.
        bringToFront();
        contentView.setBackgroundResource(R.drawable.bg_zhuti_img_red_bg);
    }

    /**
     * 设置点击监听器
     *
     * @param listener
     */
    public void setOnViewClickListener(OnViewClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 设置双击监听器
     *
     * @param listener
     */
    public void setOnViewDoubleClickListener(OnViewDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    /**
     * Optional; when unset, show and hide leave scrolling alone.
     */
    public void setRootView(BounceScrollView view) {
        rootView = view;
    }
}
