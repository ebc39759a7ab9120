/*
 * Label editor canvas that keeps every element as a child placed by translation, with child 0 as
 * the paper, and handles touch, zoom, alignment, copying, printing and drafts. onTouchEvent feeds
 * the gesture detectors, picks resize or move at ACTION_DOWN, applies resizeBy or moveBy on each
 * move past touch slop, and records state on release; keepInside runs after position changes so
 * elements stay on the paper. Every committed change ends in recordState, which snapshots all
 * children into beans; undo, redo and draft restore rebuild children from such beans through
 * applyState. setLabelBgSize must have run with a width for the paper and ruler to exist.
 */
package com.pritarel.labelgo.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.pritarel.labelgo.bean.LabelDraftViewAttrsBean;
import com.pritarel.labelgo.bean.LabelDraftViewAttrsTable;
import com.pritarel.labelgo.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The label canvas. Child 0 is the label's paper (a LabelBorderView, sized to the label's
 * aspect); the other children are the label's elements. Every child sits at the top left corner
 * and is placed by its translation, so a position is a point of this view. A tap selects an
 * element (the edit child, framed, with a resize handle at its bottom right corner), a drag moves
 * it inside the paper, two fingers zoom. Each change is kept as a state of all elements for undo
 * and redo.
 */
public class LabelDragViewGroup extends FrameLayout {

    /**
     * Told when a pinch or restoreDefaultScale changes the zoom, and when the ruler is turned on
     * or off.
     */
    public interface StateChangeListener {
        void onScaleChanged(float scale);

        void onRulerStateChanged(boolean rulerEnable);
    }

    /**
     * onChildClick comes on a single tap and after an add or copy selects; onChildDoubleClick
     * comes after the tapped element became editChild; onBackgroundClick comes on a single tap
     * that hits nothing.
     */
    public interface ChildViewClickListener {
        void onBackgroundClick();

        void onChildDoubleClick(LabelDragViewGroup dragViewGroup, LabelEditViewGroup clickChild);

        void onChildClick(LabelEditViewGroup clickChild);
    }

    public enum AdjustDirection {
        up, left, right, down
    }

    /**
     * Touch modes chosen at ACTION_DOWN and kept until the finger lifts or a second finger lands.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_RESIZE = 2;

    /**
     * The paper, always child 0; loops over elements start at index 1 for this reason.
     */
    private final LabelBorderView background;
    private final float density;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rulerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    /**
     * Each entry is a full snapshot, paper first; state holds the snapshot shown now and is in
     * neither list.
     */
    private final List<List<LabelDraftViewAttrsBean>> undoStates = new ArrayList<>();
    private final List<List<LabelDraftViewAttrsBean>> redoStates = new ArrayList<>();
    private List<LabelDraftViewAttrsBean> state;
    /**
     * While true, recordState returns at once, so rebuilding children from a snapshot cannot push
     * a state of its own.
     */
    private boolean restoring;
    private StateChangeListener stateChangeListener;
    private ChildViewClickListener childViewClickListener;
    private LabelEditViewGroup editChild;
    private int labelWidthMm;
    private int labelHeightMm;
    /**
     * Kept so onSizeChanged can run setLabelBgSize again with the same values.
     */
    private int reservedBottom;
    /**
     * Zoom applied to this whole view through setScaleX and setScaleY; frame, handle and touch
     * reach are divided by it so they keep their size on screen.
     */
    private float scale = 1F;
    private boolean isDrawRuler;
    private int touchMode = MODE_NONE;
    private LabelEditViewGroup touchChild;
    /**
     * The down point is used for the slop test; lastX and lastY are the point already applied to
     * the element.
     */
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    /**
     * Becomes true once the finger passes touch slop, and only then is a state recorded on lift.
     */
    private boolean dragged;

    public LabelDragViewGroup(Context context) {
        this(context, null);
    }

    public LabelDragViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The zoom copy on LabelEditViewGroup is static, so a new canvas resets it to 1.
        LabelEditViewGroup.scale = 1F;
        setWillNotDraw(false);
        framePaint.setColor(Color.rgb(0x14, 0x82, 0xD2));
        framePaint.setStyle(Paint.Style.STROKE);
        // Dashes of 4 dp with gaps of 3 dp.
        framePaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
        handlePaint.setColor(Color.rgb(0x14, 0x82, 0xD2));
        rulerPaint.setColor(Color.DKGRAY);
        rulerPaint.setTextSize(8 * density);
        rulerPaint.setTextAlign(Paint.Align.CENTER);
        background = new LabelBorderView(context);
        // The paper starts at 0x0; setLabelBgSize gives it its size and place.
        addView(background, childParams(0, 0));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY(), false);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onTap(e.getX(), e.getY(), true);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            private float pinchScale;

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // The pinch keeps its own float so small factors add up; setScale rounds to 0.1
                // steps and would swallow each small factor if it were applied to scale directly.
                pinchScale = scale;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                pinchScale *= detector.getScaleFactor();
                setScale(pinchScale);
                return true;
            }
        });
        // The first state is the empty paper, so undo never goes past it.
        state = snapshot(false);
    }

    private static LayoutParams childParams(int width, int height) {
        return new LayoutParams(width, height, Gravity.TOP | Gravity.LEFT);
    }

    public void setStateChangeListener(StateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public void setChildViewClickListener(ChildViewClickListener childViewClickListener) {
        this.childViewClickListener = childViewClickListener;
    }

    // <editor-fold desc============label paper, zoom, ruler============>

    /**
     * Sizes the paper to the label's aspect, as large as fits this view less a margin and the
     * reserved height at the bottom, centred in what is left; elements keep their place on it.
     */
    public void setLabelBgSize(int widthMm, int heightMm, int reservedBottomPx) {
        labelWidthMm = widthMm;
        labelHeightMm = heightMm;
        reservedBottom = reservedBottomPx;
        // The values are stored before this check, so onSizeChanged can apply them once the view
        // has a width.
        if (getWidth() == 0 || widthMm <= 0 || heightMm <= 0) {
            return;
        }
        float margin = 24 * density;
        float availableWidth = getWidth() - 2 * margin;
        float availableHeight = getHeight() - reservedBottomPx - 2 * margin;
        // Example: a 1080x1600 view at density 3 with nothing reserved has margin 72 and room
        // 936x1456; a 50x30 mm label gets min(18.72, 48.5) = 18.72 px per mm and a 936x562 paper.
        // The floor of 0.1 keeps a tiny view from giving a zero or negative size.
        float pxPerMm = Math.max(0.1F, Math.min(availableWidth / widthMm, availableHeight / heightMm));
        int bgWidth = Math.round(widthMm * pxPerMm);
        int bgHeight = Math.round(heightMm * pxPerMm);
        float oldX = background.getTranslationX();
        float oldY = background.getTranslationY();
        float bgX = (getWidth() - bgWidth) / 2F;
        // Centred across the whole width, and vertically in the room below the top margin; in the
        // example above 1456 - 562 leaves 894, so the paper's top is at 72 + 447 = 519.
        float bgY = margin + Math.max(0, availableHeight - bgHeight) / 2F;
        ViewGroup.LayoutParams params = background.getLayoutParams();
        params.width = bgWidth;
        params.height = bgHeight;
        background.setLayoutParams(params);
        background.setTranslationX(Math.round(bgX));
        background.setTranslationY(Math.round(bgY));
        // A paper still at translation 0,0 has not been placed yet, so elements are not carried
        // along; later calls move each element by the paper's shift so it keeps its place on it.
        boolean wasSized = oldX != 0 || oldY != 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (wasSized) {
                child.setTranslationX(child.getTranslationX() + background.getTranslationX() - oldX);
                child.setTranslationY(child.getTranslationY() + background.getTranslationY() - oldY);
            }
            // A smaller paper can leave elements hanging off it, so each one is pulled back on.
            keepInside(child);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (labelWidthMm > 0) {
            setLabelBgSize(labelWidthMm, labelHeightMm, reservedBottom);
        }
    }

    /** Px of this view (at zoom 1) per mm of the label; 0 before the paper is sized. */
    public float getPxPerMm() {
        // Based on the width alone; with rounding the height ratio can differ slightly, e.g. 562 /
        // 30 is 18.73 against 18.72.
        return labelWidthMm <= 0 ? 0 : background.getLayoutParams().width / (float) labelWidthMm;
    }

    public float getScale() {
        return scale;
    }

    /** Zoom between 0.5 and 3, in steps of 0.1. */
    private void setScale(float newScale) {
        // Example: 1.26 stays inside the range, times 10 is 12.6, rounds to 13 and gives 1.3; 4 is
        // clamped to 3.
        float rounded = Math.round(Math.max(0.5F, Math.min(3F, newScale)) * 10) / 10F;
        // An unchanged result returns before the listener, so it hears only real changes.
        if (rounded == scale) {
            return;
        }
        scale = rounded;
        LabelEditViewGroup.scale = rounded;
        // Scaling this whole view zooms paper and elements together, around the view's pivot, by
        // default its centre.
        setScaleX(rounded);
        setScaleY(rounded);
        if (stateChangeListener != null) {
            stateChangeListener.onScaleChanged(rounded);
        }
    }

    public void restoreDefaultScale() {
        setScale(1F);
    }

    /** Millimetre rulers along the top and left edges of the paper. */
    public void setIsDrawRuler(boolean isDrawRuler) {
        if (this.isDrawRuler == isDrawRuler) {
            return;
        }
        this.isDrawRuler = isDrawRuler;
        invalidate();
        if (stateChangeListener != null) {
            stateChangeListener.onRulerStateChanged(isDrawRuler);
        }
    }

    // </editor-fold>

    // <editor-fold desc============elements============>

    /** Adds an element over the middle of the paper (shrunk to fit it) and selects it. */
    public void addViewToCenter(LabelEditViewGroup child) {
        ViewGroup.LayoutParams given = child.getLayoutParams();
        // Every element gets TOP|LEFT gravity, so its layout corner is fixed and only the
        // translation places it.
        LayoutParams params = childParams(given == null ? ViewGroup.LayoutParams.WRAP_CONTENT : given.width,
                given == null ? ViewGroup.LayoutParams.WRAP_CONTENT : given.height);
        ViewGroup.LayoutParams bg = background.getLayoutParams();
        // Example: a 400x100 element on a 300x200 paper gets fit 0.75 and becomes 300x75; a
        // negative WRAP_CONTENT or MATCH_PARENT height is left as it is.
        if (params.width > bg.width && bg.width > 0) {
            float fit = bg.width / (float) params.width;
            params.width = bg.width;
            params.height = params.height > 0 ? Math.round(params.height * fit) : params.height;
        }
        if (params.height > bg.height && bg.height > 0) {
            float fit = bg.height / (float) params.height;
            params.height = bg.height;
            // Only ratio elements narrow with the height; the others keep their width and change
            // shape.
            if (child.getAdjustOrientation() == LabelEditViewGroup.AdjustOrientation.ratio) {
                params.width = Math.round(params.width * fit);
            }
        }
        child.setLayoutParams(params);
        // Measured now, before the child is attached, since a wrap-content element has no layout
        // size yet.
        int[] size = sizeOf(child);
        child.setTranslationX(Math.round(background.getTranslationX() + (bg.width - size[0]) / 2F));
        child.setTranslationY(Math.round(background.getTranslationY() + (bg.height - size[1]) / 2F));
        addView(child);
        // The add becomes its own undo state before the listener hears of the selection.
        recordState();
        selectChild(child);
    }

    public LabelEditViewGroup getEditChildView() {
        return editChild;
    }

    /** Text of the selected text element, or content of the selected code. */
    public String getEditChildViewText() {
        if (editChild instanceof LabelTextView) {
            return ((LabelTextView) editChild).getText();
        } else if (editChild instanceof LabelBarCodeView) {
            return ((LabelBarCodeView) editChild).getContent();
        } else if (editChild instanceof LabelQrCodeView) {
            return ((LabelQrCodeView) editChild).getContent();
        }
        return null;
    }

    /** Sets the selected element's text, or its code's content ("0" when empty) and re-encodes it. */
    public void setEditChildViewText(String text) {
        // For codes an empty text becomes "0" and the code is re-encoded at once so the new
        // content is drawn; no state is recorded here.
        if (editChild instanceof LabelTextView) {
            ((LabelTextView) editChild).setText(text);
        } else if (editChild instanceof LabelBarCodeView) {
            ((LabelBarCodeView) editChild).setContent(text.isEmpty() ? "0" : text);
            ((LabelBarCodeView) editChild).generateBarCode();
        } else if (editChild instanceof LabelQrCodeView) {
            ((LabelQrCodeView) editChild).setContent(text.isEmpty() ? "0" : text);
            ((LabelQrCodeView) editChild).generateQrCode();
        }
    }

    /** Aligns the selected element with the paper: START, END, TOP, BOTTOM or a centre. */
    public void setEditChildViewAlign(int gravity) {
        // The paper can be editChild after a tap on a paper with a border; it is never moved.
        if (editChild == null || editChild == background) {
            return;
        }
        // Works on the drawn bounds, so a turned element lines up its visible edge with the paper.
        RectF bounds = visualBounds(editChild);
        RectF paper = visualBounds(background);
        float dx = 0;
        float dy = 0;
        switch (gravity) {
            case Gravity.START:
                dx = paper.left - bounds.left;
                break;
            case Gravity.END:
                dx = paper.right - bounds.right;
                break;
            case Gravity.TOP:
                dy = paper.top - bounds.top;
                break;
            case Gravity.BOTTOM:
                dy = paper.bottom - bounds.bottom;
                break;
            case Gravity.CENTER_HORIZONTAL:
                dx = paper.centerX() - bounds.centerX();
                break;
            case Gravity.CENTER_VERTICAL:
                dy = paper.centerY() - bounds.centerY();
                break;
            case Gravity.CENTER:
                dx = paper.centerX() - bounds.centerX();
                dy = paper.centerY() - bounds.centerY();
                break;
            default:
                break;
        }
        // Example: an element drawn from x 40 to 140 on a paper from 20 to 320 with
        // CENTER_HORIZONTAL has centres 90 and 170, so dx is 80; moveBy then runs keepInside,
        // which leaves a fitting element where it is.
        moveBy(editChild, Math.round(dx), Math.round(dy));
        recordState();
    }

    /** Nudges the selected element by 1 dp. */
    public void adjustEditChildViewPosition(AdjustDirection direction) {
        if (editChild == null || editChild == background || editChild.getIsLock()) {
            return;
        }
        // At density 2.75 the step rounds to 3 px; the floor of 1 keeps low densities moving.
        int step = Math.max(1, Math.round(density));
        moveBy(editChild, direction == AdjustDirection.left ? -step : direction == AdjustDirection.right ? step : 0,
                direction == AdjustDirection.up ? -step : direction == AdjustDirection.down ? step : 0);
        recordState();
    }

    /** Turns the selected element a quarter turn clockwise. */
    public void setEditChildViewRotation() {
        if (editChild == null || editChild == background) {
            return;
        }
        // The view turns about its centre, so the drawn box keeps its centre and swaps width and
        // height; keepInside then pulls it back if the turned box sticks out.
        editChild.setRotation((editChild.getRotation() + 90) % 360);
        keepInside(editChild);
        recordState();
    }

    /** Adds a copy of the selected element a little below and right of it, and selects the copy. */
    public void copyView() {
        if (editChild == null || editChild == background) {
            return;
        }
        // Copied through a bean, the same path undo uses, so the copy carries every saved
        // attribute; rebuild gives null for a type create does not know.
        LabelEditViewGroup copy = rebuild(toBean(editChild, false));
        if (copy == null) {
            return;
        }
        int offset = Math.round(10 * density);
        copy.setTranslationX(copy.getTranslationX() + offset);
        copy.setTranslationY(copy.getTranslationY() + offset);
        // A copy of a locked element starts unlocked.
        copy.setIsLock(false);
        addView(copy);
        keepInside(copy);
        recordState();
        selectChild(copy);
    }

    /** Removing the paper removes its border; other removals can be undone. */
    @Override
    public void removeView(View view) {
        // The paper is never detached and stays child 0; it only loses its border.
        if (view == background) {
            background.setBorder(null);
        } else {
            super.removeView(view);
        }
        if (view == editChild) {
            editChild = null;
        }
        // Only removals of elements are recorded; other views leave the history alone.
        if (view instanceof LabelEditViewGroup) {
            recordState();
        }
    }

    /** Deselects. */
    public void clearEditState() {
        editChild = null;
        invalidate();
    }

    public boolean hasSerialNumberView() {
        // Starts at 1 to skip the paper.
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof LabelSerialNumberTextView) {
                return true;
            }
        }
        return false;
    }

    public boolean hasBorder() {
        return background.hasBorder();
    }

    /** The border mipmap's name; null or empty removes the border. */
    public void setBorder(String border) {
        background.setBorder(border);
    }

    private void selectChild(LabelEditViewGroup child) {
        editChild = child;
        invalidate();
        if (childViewClickListener != null) {
            childViewClickListener.onChildClick(child);
        }
    }

    // </editor-fold>

    // <editor-fold desc============geometry============>

    /** Laid out size, or the size the child measures to now. */
    private int[] sizeOf(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // Fixed sizes come straight from the params, even before layout.
        if (params != null && params.width >= 0 && params.height >= 0) {
            return new int[]{params.width, params.height};
        }
        // Wrap-content children are measured on demand when not yet measured or when a layout is
        // pending, bounded by this view's size or, before layout, the screen.
        if (child.getMeasuredWidth() == 0 || child.isLayoutRequested()) {
            int maxWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            int maxHeight = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
            child.measure(spec(params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.width, maxWidth),
                    spec(params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height, maxHeight));
        }
        return new int[]{child.getMeasuredWidth(), child.getMeasuredHeight()};
    }

    private static int spec(int size, int max) {
        // A non-negative size is exact; WRAP_CONTENT and MATCH_PARENT, both negative, become
        // at-most the limit.
        return size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
    }

    /** The child's bounds on this view as drawn, after its quarter turns. */
    private RectF visualBounds(View child) {
        int[] size = sizeOf(child);
        // Rotations here come in quarter turns; 90 and 270 swap width and height.
        boolean turned = Math.round(child.getRotation()) % 180 != 0;
        float width = turned ? size[1] : size[0];
        float height = turned ? size[0] : size[1];
        // The view turns about its centre, at translation plus half the unturned size; e.g. a
        // 200x50 element at 100,100 turned 90 has centre 200,125 and bounds 175 to 225 by 25 to
        // 225.
        float centerX = child.getTranslationX() + size[0] / 2F;
        float centerY = child.getTranslationY() + size[1] / 2F;
        return new RectF(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
    }

    private void moveBy(View child, int dx, int dy) {
        child.setTranslationX(child.getTranslationX() + dx);
        child.setTranslationY(child.getTranslationY() + dy);
        keepInside(child);
        invalidate();
    }

    /** Moves the child back onto the paper; one larger than the paper keeps covering it. */
    private void keepInside(View child) {
        if (child == background) {
            return;
        }
        RectF bounds = visualBounds(child);
        RectF paper = visualBounds(background);
        child.setTranslationX(child.getTranslationX() + shift(bounds.left, bounds.right, paper.left, paper.right));
        child.setTranslationY(child.getTranslationY() + shift(bounds.top, bounds.bottom, paper.top, paper.bottom));
    }

    /**
     * Gives the offset that moves a span inside min..max when it fits, e.g. 10..60 on 20..300
     * gives +10; a span longer than the paper is moved to cover it instead, e.g. 30..500 on
     * 20..300 gives -10.
     */
    private static float shift(float start, float end, float min, float max) {
        if (end - start <= max - min) {
            return start < min ? min - start : end > max ? max - end : 0;
        }
        return start > min ? min - start : end < max ? max - end : 0;
    }

    private void resizeBy(LabelEditViewGroup child, float dx, float dy) {
        LabelEditViewGroup.AdjustOrientation orientation = child.getAdjustOrientation();
        if (orientation == LabelEditViewGroup.AdjustOrientation.none) {
            return;
        }
        RectF before = visualBounds(child);
        int[] size = sizeOf(child);
        boolean turned = Math.round(child.getRotation()) % 180 != 0;
        // Finger movement is along this view's axes; on a turned element the x drag changes its
        // height and the y drag its width.
        float localDx = turned ? dy : dx;
        float localDy = turned ? dx : dy;
        // No side goes below 16 dp.
        float min = 16 * density;
        float width = Math.max(min, size[0] + localDx);
        float height = Math.max(min, size[1] + localDy);
        if (orientation == LabelEditViewGroup.AdjustOrientation.ratio) {
            // The side dragged the most sets the scale.
            float factor = Math.abs(localDx) >= Math.abs(localDy) ? width / size[0] : height / size[1];
            // Example: 200x100 dragged 40 right and 10 down gives width 240 and factor 1.2, so
            // 240x120.
            width = size[0] * factor;
            height = size[1] * factor;
        }
        ViewGroup.LayoutParams params = child.getLayoutParams();
        params.width = Math.round(width);
        // Horizontal elements get only a new width; their height stays as it was.
        if (orientation != LabelEditViewGroup.AdjustOrientation.horizontal) {
            params.height = Math.round(height);
        }
        child.setLayoutParams(params);
        // The drawn top left corner stays where it was.
        int[] after = sizeOf(child);
        float visualWidth = turned ? after[1] : after[0];
        float visualHeight = turned ? after[0] : after[1];
        // The translation is solved back from the unchanged drawn left and top: the drawn left is
        // the centre minus half the drawn width, and the centre is the translation plus half the
        // layout width.
        child.setTranslationX(before.left + visualWidth / 2 - after[0] / 2F);
        child.setTranslationY(before.top + visualHeight / 2 - after[1] / 2F);
        invalidate();
    }

    /** The topmost element under a point of this view, else the paper if it has a border, else null. */
    private LabelEditViewGroup childAt(float x, float y) {
        // Walks from the last child down, topmost drawn first, and stops before the paper at index
        // 0.
        for (int i = getChildCount() - 1; i >= 1; i--) {
            View child = getChildAt(i);
            if (child instanceof LabelEditViewGroup && visualBounds(child).contains(x, y)) {
                return (LabelEditViewGroup) child;
            }
        }
        // A paper without a border cannot be selected, so a tap there counts as background.
        if (background.hasBorder() && visualBounds(background).contains(x, y)) {
            return background;
        }
        return null;
    }

    private boolean onHandle(float x, float y) {
        if (editChild == null || editChild.getIsLock()
                || editChild.getAdjustOrientation() == LabelEditViewGroup.AdjustOrientation.none) {
            return false;
        }
        RectF bounds = visualBounds(editChild);
        // The 16 dp reach is divided by the zoom so it stays about 16 dp on screen; at zoom 2 it
        // is 8 dp of view space each way.
        float reach = 16 * density / scale;
        return Math.abs(x - bounds.right) <= reach && Math.abs(y - bounds.bottom) <= reach;
    }

    // </editor-fold>

    // <editor-fold desc============touch============>

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts every event, so elements never get touches themselves; all hit tests are done
        // here on the drawn bounds.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event first, so pinch, tap and double tap work next to the drag
        // handling below.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // A second finger sets the mode to none, so later moves do nothing; touchChild is kept, so
        // a drag done before it is still recorded on lift.
        if (event.getPointerCount() > 1) {
            touchMode = MODE_NONE;
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                dragged = false;
                touchChild = null;
                // The handle is tested before the elements, so it wins even where another element
                // lies on top.
                if (onHandle(x, y)) {
                    touchMode = MODE_RESIZE;
                    touchChild = editChild;
                } else {
                    LabelEditViewGroup child = childAt(x, y);
                    // Locked elements and the paper can be tapped but not dragged.
                    if (child != null && child != background && !child.getIsLock()) {
                        touchMode = MODE_MOVE;
                        touchChild = child;
                    } else {
                        touchMode = MODE_NONE;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchChild == null) {
                    break;
                }
                // Nothing moves until the finger passes touch slop, so a tap does not shift an
                // element.
                if (!dragged && Math.hypot(x - downX, y - downY) < touchSlop) {
                    break;
                }
                dragged = true;
                if (touchMode == MODE_MOVE) {
                    // Moves in whole pixels and advances the last point by the same whole amount,
                    // so the rounded-off part carries into the next move; e.g. 2.6 moves 3 and
                    // leaves -0.4 pending.
                    moveBy(touchChild, Math.round(x - lastX), Math.round(y - lastY));
                    lastX += Math.round(x - lastX);
                    lastY += Math.round(y - lastY);
                } else if (touchMode == MODE_RESIZE) {
                    // Resizing takes the fractional delta; resizeBy rounds the size itself.
                    resizeBy(touchChild, x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real drag is recorded; keepInside runs once more because resizeBy does
                // not call it.
                if (dragged && touchChild != null) {
                    keepInside(touchChild);
                    recordState();
                }
                touchMode = MODE_NONE;
                touchChild = null;
                break;
            default:
                break;
        }
        return true;
    }

    private void onTap(float x, float y, boolean doubleTap) {
        LabelEditViewGroup child = childAt(x, y);
        if (child == null) {
            // GestureDetector also reports the first tap of a double tap through onSingleTapUp, so
            // the element is normally already selected when the double tap arrives; a double tap
            // on empty space does nothing.
            if (!doubleTap && childViewClickListener != null) {
                childViewClickListener.onBackgroundClick();
            }
            return;
        }
        if (doubleTap) {
            // Selected without onChildClick; the double-click listener gets this canvas to act on
            // it.
            editChild = child;
            invalidate();
            if (childViewClickListener != null) {
                childViewClickListener.onChildDoubleClick(this, child);
            }
        } else {
            selectChild(child);
        }
    }

    // </editor-fold>

    // <editor-fold desc============drawing============>

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Ruler, frame and handle are drawn after the children so they lie on top.
        super.dispatchDraw(canvas);
        if (isDrawRuler && labelWidthMm > 0) {
            drawRuler(canvas);
        }
        // Skips a selected element that is no longer a child.
        if (editChild != null && indexOfChild(editChild) >= 0) {
            RectF bounds = visualBounds(editChild);
            // Stroke width and handle radius are divided by the zoom so they look the same on
            // screen at any zoom.
            framePaint.setStrokeWidth(density / scale);
            canvas.drawRect(bounds, framePaint);
            if (!editChild.getIsLock() && editChild.getAdjustOrientation() != LabelEditViewGroup.AdjustOrientation.none) {
                canvas.drawCircle(bounds.right, bounds.bottom, 6 * density / scale, handlePaint);
            }
        }
    }

    /** Ticks each mm, longer each 5 mm, with the count each 10 mm, above and left of the paper. */
    private void drawRuler(Canvas canvas) {
        RectF paper = visualBounds(background);
        float pxPerMm = getPxPerMm();
        rulerPaint.setStrokeWidth(density / 2);
        // Example: a 25 mm label gets 26 ticks, 8 dp long with a number at 0, 10 and 20, 5 dp at
        // 5, 15 and 25, and 3 dp otherwise.
        for (int mm = 0; mm <= labelWidthMm; mm++) {
            float x = paper.left + mm * pxPerMm;
            float length = (mm % 10 == 0 ? 8 : mm % 5 == 0 ? 5 : 3) * density;
            canvas.drawLine(x, paper.top - length, x, paper.top, rulerPaint);
            if (mm % 10 == 0) {
                canvas.drawText(String.valueOf(mm), x, paper.top - 10 * density, rulerPaint);
            }
        }
        for (int mm = 0; mm <= labelHeightMm; mm++) {
            float y = paper.top + mm * pxPerMm;
            float length = (mm % 10 == 0 ? 8 : mm % 5 == 0 ? 5 : 3) * density;
            canvas.drawLine(paper.left - length, y, paper.left, y, rulerPaint);
            if (mm % 10 == 0) {
                // The left ruler's numbers are centred 16 dp left of the paper and dropped 3 dp to
                // sit by their tick.
                canvas.drawText(String.valueOf(mm), paper.left - 16 * density, y + 3 * density, rulerPaint);
            }
        }
    }

    /**
     * The label as it prints: the paper with every element, at zoom 1, without frame, handle or
     * ruler, on white.
     */
    public Bitmap saveLabelToBitmap() {
        // A pending layout is run at once so children whose size changed have their new bounds
        // before drawing.
        if (getWidth() > 0 && isLayoutRequested()) {
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
        ViewGroup.LayoutParams paper = background.getLayoutParams();
        // One bitmap px per view px of the paper at zoom 1; at least 1x1 so createBitmap never
        // gets a zero size before the paper is sized.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, paper.width), Math.max(1, paper.height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Shifting by the paper's translation puts its top left corner at the bitmap's origin;
        // whatever lies off the paper falls outside and is cut off.
        canvas.translate(-background.getTranslationX(), -background.getTranslationY());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            canvas.save();
            canvas.translate(child.getLeft(), child.getTop());
            // getMatrix holds the child's own translation and rotation but not this view's zoom,
            // so the picture comes out at zoom 1.
            canvas.concat(child.getMatrix());
            child.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    // </editor-fold>

    // <editor-fold desc============drafts, undo and redo============>

    private LabelDraftViewAttrsBean toBean(View child, boolean forDraft) {
        LabelDraftViewAttrsBean bean = new LabelDraftViewAttrsBean();
        ViewGroup.LayoutParams params = child.getLayoutParams();
        bean.setWidth(params.width);
        bean.setHeight(params.height);
        // Positions are stored relative to the paper, so a draft lands at the same place on a
        // paper placed elsewhere. The cast below holds because every child this class adds, paper
        // included, is a LabelEditViewGroup.
        bean.x = Math.round(child.getTranslationX() - background.getTranslationX());
        bean.y = Math.round(child.getTranslationY() - background.getTranslationY());
        ((LabelEditViewGroup) child).save(bean, forDraft);
        return bean;
    }

    /** A new element from its attributes, placed on the paper, not yet added. */
    private LabelEditViewGroup rebuild(LabelDraftViewAttrsBean bean) {
        LabelEditViewGroup child = LabelEditViewGroup.create(getContext(), bean.getTypeName());
        if (child == null) {
            return null;
        }
        // The size is set before restore, so restore already sees it; e.g. a barcode's
        // restoreAttrs encodes at this size through contentSize.
        child.setLayoutParams(childParams(bean.getWidth(), bean.getHeight()));
        child.restore(bean);
        child.setTranslationX(background.getTranslationX() + bean.x);
        child.setTranslationY(background.getTranslationY() + bean.y);
        return child;
    }

    /** The paper's attributes, then each element's. */
    private List<LabelDraftViewAttrsBean> snapshot(boolean forDraft) {
        List<LabelDraftViewAttrsBean> beans = new ArrayList<>();
        // Paper first, then elements in drawing order, so index i of two snapshots refers to the
        // same child when nothing was added or removed.
        for (int i = 0; i < getChildCount(); i++) {
            beans.add(toBean(getChildAt(i), forDraft));
        }
        return beans;
    }

    /** Replaces the elements (and border) with those of a state or draft. */
    private void applyState(List<LabelDraftViewAttrsBean> beans) {
        restoring = true;
        editChild = null;
        // Removes every element and keeps child 0, the paper.
        removeViews(1, getChildCount() - 1);
        background.setBorder(null);
        for (LabelDraftViewAttrsBean bean : beans) {
            // The paper's bean only sets the border; its size and place stay as setLabelBgSize
            // made them.
            if (LabelBorderView.TYPE.equals(bean.getTypeName())) {
                background.setBorder(bean.border);
                continue;
            }
            LabelEditViewGroup child = rebuild(bean);
            if (child != null) {
                addView(child);
                // Pulled back onto the paper in case it had another size when the state was taken.
                keepInside(child);
            }
        }
        restoring = false;
        invalidate();
    }

    /** Keeps the state after a change, for undo. */
    void recordState() {
        if (restoring) {
            return;
        }
        List<LabelDraftViewAttrsBean> current = snapshot(false);
        // An unchanged result pushes nothing, so an align that moves nothing or a drag ending
        // where it began adds no undo step.
        if (sameState(current, state)) {
            return;
        }
        undoStates.add(state);
        // A new change drops everything that could have been redone.
        redoStates.clear();
        state = current;
    }

    private static boolean sameState(List<LabelDraftViewAttrsBean> a, List<LabelDraftViewAttrsBean> b) {
        if (a.size() != b.size()) {
            return false;
        }
        Gson gson = AppConfig.getInstance().getGson();
        for (int i = 0; i < a.size(); i++) {
            // The bitmap field is compared by reference, and the whole bean by its Gson JSON text.
            if (a.get(i).bitmap != b.get(i).bitmap || !gson.toJson(a.get(i)).equals(gson.toJson(b.get(i)))) {
                return false;
            }
        }
        return true;
    }

    /** Undoes the last change; false when there is none. */
    public boolean revoke() {
        if (undoStates.isEmpty()) {
            return false;
        }
        // The shown state goes to redo and the previous snapshot is applied; the lists themselves
        // move between the stacks, they are not copied.
        redoStates.add(state);
        state = undoStates.remove(undoStates.size() - 1);
        applyState(state);
        return true;
    }

    /** Redoes the last undone change; false when there is none. */
    public boolean recover() {
        if (redoStates.isEmpty()) {
            return false;
        }
        undoStates.add(state);
        state = redoStates.remove(redoStates.size() - 1);
        applyState(state);
        return true;
    }

    /** One row per element (and one for the border, if any), positions relative to the paper. */
    public List<LabelDraftViewAttrsTable> saveLabelToDraft(long draftId) {
        List<LabelDraftViewAttrsTable> rows = new ArrayList<>();
        Gson gson = AppConfig.getInstance().getGson();
        for (LabelDraftViewAttrsBean bean : snapshot(true)) {
            // The paper's row is written only when it has a border; applyState clears the border
            // before applying, so a draft without that row restores with none.
            if (LabelBorderView.TYPE.equals(bean.getTypeName()) && bean.border == null) {
                continue;
            }
            LabelDraftViewAttrsTable row = new LabelDraftViewAttrsTable();
            row.setDraftId(draftId);
            // The whole bean is stored as JSON; snapshot(true) passes forDraft to each element's
            // save.
            row.setAttrs(gson.toJson(bean));
            rows.add(row);
        }
        return rows;
    }

    /** Rebuilds the elements of a draft on the (already sized) paper; the undo history starts anew. */
    public void restoreFromDraft(List<LabelDraftViewAttrsTable> rows) {
        Gson gson = AppConfig.getInstance().getGson();
        List<LabelDraftViewAttrsBean> beans = new ArrayList<>();
        for (LabelDraftViewAttrsTable row : rows) {
            beans.add(gson.fromJson(row.getAttrs(), LabelDraftViewAttrsBean.class));
        }
        applyState(beans);
        undoStates.clear();
        redoStates.clear();
        // The restored layout becomes the base state, with nothing to undo or redo.
        state = snapshot(false);
    }

    // </editor-fold>
}
