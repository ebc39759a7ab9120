/*
 * A movable, pinch-scalable text box for a label editor: a FrameLayout wrapping a centred
 * EditText, with an icon at the top-left whose click removes the box and a second icon at the
 * bottom-right. The view is its own touch listener. onTouch records the press position and time on
 * ACTION_DOWN, then passes later events to either the drag or the rotate handler. Multi-pointer
 * events go first to a ScaleGestureDetector, whose callbacks scale the whole view between 0.1 and
 * 4.0. A press released within 100 ms toggles the icons and dashed border through showControls and
 * hideControls, and static and public helpers show or hide the soft keyboard.
 */
package com.pritarel.labelgo.widget.printeredit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritarel.labelgo.R;

public class MyPrinterEditTextview extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, View.OnClickListener {
    private static final int POINTER_COUNT = 3;
    private static final String TAG = "PrinterEditImageView---";
    /**
     * Last raw screen position of the pointer; set on ACTION_DOWN and after every move, so drag
     * and rotate steps work on per-event deltas.
     */
    protected int lastRawX;
    protected int lastRawY;
    /**
     * Scale bounds for the pinch gesture, set to 0.1 and 4.0 in the constructor and applied per
     * axis in onScale.
     */
    private float minScale;
    private float maxScale;
    /**
     * Layout bounds captured on ACTION_DOWN; handleRotate turns the view around their midpoint.
     */
    private int viewLeft;
    private int viewRight;
    private int viewTop;
    private int viewBottom;
    private Paint borderPaint;
    private ImageView deleteIcon;
    private ImageView resizeIcon;
    private InputMethodManager inputMethodManager;
    private ScaleGestureDetector scaleDetector;
    /**
     * Chooses between handleRotate and handleDragEvent for single-pointer events; flipped by
     * clicks on the icon tagged pointer1.
     */
    private boolean rotateMode = false;
    private int defaultPointerIndex;
    /**
     * Scale proposed by the current pinch event, before the 0.05 threshold and the bounds are
     * checked.
     */
    private float scaledX = 1.0f;
    private float scaledY = 1.0f;
    /**
     * Set after onScale applies a scale; the next onScale call only clears it, so scaling lands on
     * at most every other callback.
     */
    private boolean scaleClamped = false;
    /**
     * Scale values last written by onScale.
     */
    private float lastScaleX = 1.0f;
    private float lastScaleY = 1.0f;
    /**
     * Whether the icons and dashed border are shown; while false, onTouch only watches for a short
     * tap.
     */
    private boolean controlsVisible = true;
    private boolean dragging;
    private float scaleOffset;
    private boolean tapEligible = false;
    /**
     * Time of the last ACTION_DOWN in milliseconds; a release less than 100 ms later counts as a
     * tap.
     */
    private long touchDownTime = 0;
    private static float TEXT_SIZE = 22.0f;
    private final int minSize = 150;
    private final int maxSize = 1000;
    private float startRotation = 0.0f;
    /**
     * Set by onScaleEnd; while true, onTouch ignores events until a delayed clearScaleEnd resets
     * it, so the fingers lifting after a pinch do not start a drag.
     */
    private boolean scaleEnded = false;
    private final Context context;
    private EditText editText;

    /**
     * Looks up the input method service by its service name and hides the soft keyboard attached
     * to the window of the given field.
     */
    public static void hideKeyboard(EditText editText, Context formActivity) {
        InputMethodManager imm = (InputMethodManager) formActivity.getSystemService("input_method");
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Moves the view by the raw finger displacement since the last event. Raw coordinates are used
     * because changing the translation moves the view's own coordinate frame. Action codes are
     * MotionEvent's: 1 up, 2 move, 6 secondary pointer up.
     */
    private void handleDragEvent(MotionEvent ev, int action) {
        switch (action) {
            case 1:
            case 6:
                this.scaleEnded = false;
                this.tapEligible = true;
                // a short tap toggles the edit controls
                if (System.currentTimeMillis() - this.touchDownTime < 100) {
                    if (!this.controlsVisible) {
                        showControls();
                    } else {
                        hideControls();
                    }
                }
                // Lets the parent intercept touches again once the press ends; onTouch disallowed
                // it on ACTION_DOWN.
                getParent().requestDisallowInterceptTouchEvent(false);
                return;
            case 2:
                // Example: translation 50, last raw X 200 and current raw X 230 give a new
                // translation of 80.
                setTranslationX((getTranslationX() + ev.getRawX()) - this.lastRawX);
                setTranslationY((getTranslationY() + ev.getRawY()) - this.lastRawY);
                this.lastRawX = (int) ev.getRawX();
                this.lastRawY = (int) ev.getRawY();
                return;
            case 3:
            case 4:
            case 5:
            default:
                return;
        }
    }

    /**
     * Builds one 100 by 100 px corner icon, adds it as a child and makes this view its click
     * listener. The tag "pointerN" is what onClick dispatches on, so the index passed here fixes
     * both the corner and the click action.
     */
    private ImageView createPointer(int pointerIndex) {
        ImageView imageViewPointer = new ImageView(this.context);
        LayoutParams params = new LayoutParams(100, 100);
        params.setMargins(15, 15, 15, 15);
        switch (pointerIndex) {
            case 0:
                // 51 is Gravity TOP|LEFT; 53, 83 and 85 below are TOP|RIGHT, BOTTOM|LEFT and
                // BOTTOM|RIGHT.
                params.gravity = 51;
                imageViewPointer.setImageResource(R.mipmap.img_delete_txt);
                break;
            case 1:
                params.gravity = 53;
                imageViewPointer.setImageResource(R.mipmap.edit_pic_rotate_off);
                break;
            case 2:
                params.gravity = 83;
                imageViewPointer.setImageResource(R.mipmap.icon_pt_error_rotate_90);
                break;
            case 3:
                params.gravity = 85;
                imageViewPointer.setImageResource(R.mipmap.img_adjust_txt);
                break;
        }
        imageViewPointer.setLayoutParams(params);
        addView(imageViewPointer, params);
        imageViewPointer.setTag("pointer" + pointerIndex);
        imageViewPointer.setOnClickListener(this);
        imageViewPointer.setScaleType(ImageView.ScaleType.FIT_XY);
        imageViewPointer.setVisibility(View.VISIBLE);
        return imageViewPointer;
    }

    /**
     * Takes the navigation bar height as the real display height minus the usable height, or 0
     * when they match. For example, 2000 real and 1880 usable give 120. getRealMetrics needs API
     * 17.
     */
    @TargetApi(17)
    private static int getNavigationBarHeight(Activity activity) {
        int navigationBarHeight = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            navigationBarHeight = realHeight - usableHeight;
        }
        return navigationBarHeight;
    }

    /**
     * Treats the keyboard as open when the bottom of the visible window frame, plus the navigation
     * bar height, lies above two thirds of the decor view's height. Example: a decor height of
     * 1920 gives 1280, and a visible bottom of 1000 with no navigation bar returns true.
     */
    public static boolean isKeyboardShowing(Activity activity) {
        int contentViewTop = activity.getWindow().getDecorView().getHeight();
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        return (contentViewTop * 2) / 3 > r.bottom + getNavigationBarHeight(activity);
    }

    /**
     * Widths above 800 px get 6 px of padding on every side of the text field; others get 5 px.
     */
    private void updatePadding(int w) {
        int p = w > 800 ? 6 : 5;
        this.editText.setPadding(p, p, p, p);
    }

    /**
     * Runs 500 ms after onTouch sees scaleEnded, so touches are accepted again.
     */
    private void clearScaleEnd() {
        this.scaleEnded = false;
    }

    // Signed angle in degrees from p1 to p2 around center
    public float angleBetween(Point center, Point p1, Point p2) {
        // Squared distances of both points from the centre, used in the law of cosines below.
        float dist1 = ((p1.x - center.x) * (p1.x - center.x)) + ((p1.y - center.y) * (p1.y - center.y));
        float dist2 = ((p2.x - center.x) * (p2.x - center.x)) + ((p2.y - center.y) * (p2.y - center.y));
        // The 2D cross product; its sign says which way p1 turns into p2 and becomes the sign of
        // the result.
        double A = (p1.x - center.x) * (p2.y - center.y) - (p1.y - center.y) * (p2.x - center.x);
        boolean direction = A > 0.0d;
        // Law of cosines: cos = (a² + b² − c²) / 2ab, with c the chord between p1 and p2. Example:
        // centre (0,0), p1 (10,0) and p2 (0,10) give (100 + 100 − 200) / 200 = 0, so 90 degrees,
        // positive because the cross product is 100.
        double num = ((dist1 + dist2) - (((p2.x - p1.x) * (p2.x - p1.x)) + ((p2.y - p1.y) * (p2.y - p1.y)))) / ((2.0d * Math.sqrt(dist1)) * Math.sqrt(dist2));
        // Rounding can push the ratio just outside [-1, 1], where Math.acos returns NaN.
        if (num > 1.0d) {
            num = 1.0d;
        } else if (num < -1.0d) {
            num = -1.0d;
        }
        double radians = Math.acos(num);
        if (!direction) {
            radians = -radians;
        }
        return (float) Math.toDegrees(radians);
    }

    /**
     * Rotates the given view by the angle the finger sweeps around the centre of the bounds stored
     * on ACTION_DOWN. Each move's small angle is added to startRotation, which started at the
     * view's rotation on ACTION_DOWN. Release handling matches handleDragEvent.
     */
    protected void handleRotate(View imageView, MotionEvent ev, int action) {
        switch (action) {
            case 1:
            case 6:
                this.scaleEnded = false;
                this.tapEligible = true;
                if (System.currentTimeMillis() - this.touchDownTime < 100) {
                    if (!this.controlsVisible) {
                        showControls();
                    } else {
                        hideControls();
                    }
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                return;
            case 2:
                ev.getRawX();
                ev.getRawY();
                Point center = new Point(this.viewLeft + ((this.viewRight - this.viewLeft) / 2), this.viewTop + ((this.viewBottom - this.viewTop) / 2));
                Point previous = new Point(this.lastRawX, this.lastRawY);
                Point current = new Point((int) ev.getRawX(), (int) ev.getRawY());
                float angle = angleBetween(center, previous, current);
                this.startRotation += angle;
                imageView.setRotation(this.startRotation);
                // Advancing the last point on every move keeps each angle incremental, so the
                // running sum follows the finger.
                this.lastRawX = (int) ev.getRawX();
                this.lastRawY = (int) ev.getRawY();
                return;
            case 3:
            case 4:
            case 5:
            default:
                return;
        }
    }

    public void setControlsVisible(boolean controlsVisible) {
        if (controlsVisible) {
            showControls();
        } else {
            hideControls();
        }
    }

    public MyPrinterEditTextview(Context context) {
        this(context, null);
    }

    public MyPrinterEditTextview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the children in order, text field first and then the top-left and bottom-right icons,
     * so the icons draw above the field. Scale bounds, border paint and touch handling are also
     * set here.
     */
    public MyPrinterEditTextview(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.minScale = 0.1f;
        this.maxScale = 4.0f;
        // -2 is WRAP_CONTENT and gravity 17 is CENTER, so the field sits in the middle of the
        // frame.
        LayoutParams params = new LayoutParams(-2, -2);
        params.gravity = 17;
        this.editText = new EditText(context);
        this.editText.setMinEms(2);
        this.editText.setMinWidth(300);
        this.editText.setTextSize(TEXT_SIZE);
        this.editText.setTextColor(-16777216);
        // Removes the field's own background; the dashed border in onDraw marks the box instead.
        this.editText.setBackgroundDrawable(null);
        this.editText.setGravity(17);
        this.editText.setFocusable(true);
        this.editText.setFocusableInTouchMode(true);
        this.editText.setLayoutParams(params);
        // Flag 1 is ANTI_ALIAS_FLAG; the border is a red 3 px dashed stroke with 10 px dashes and
        // gaps.
        this.borderPaint = new Paint(1);
        this.borderPaint.setColor(-65536);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setPathEffect(new DashPathEffect(new float[]{10.0f, 10.0f, 10.0f, 10.0f}, 1.0f));
        this.borderPaint.setStrokeWidth(3.0f);
        addView(this.editText, params);
        // Only indexes 0 and 3 are created here, giving the icons tagged pointer0 and pointer3.
        this.deleteIcon = createPointer(0);
        this.resizeIcon = createPointer(3);
        this.defaultPointerIndex = 3;
        this.scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
        invalidate();
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to deliver onScale events.
        return true;
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public boolean onScale(ScaleGestureDetector detector) {
        float mScaleFactor = detector.getScaleFactor();
        // A NaN or infinite factor is refused so it never reaches setScaleX.
        if (Float.isNaN(mScaleFactor) || Float.isInfinite(mScaleFactor)) {
            return false;
        }
        // Each applied step is followed by one skipped call.
        if (this.scaleClamped) {
            this.scaleClamped = false;
            return true;
        }
        this.scaledX = getScaleX() * mScaleFactor;
        this.scaledY = getScaleY() * mScaleFactor;
        // X scales only when the proposed change exceeds 0.05 in the pinch's direction and the
        // proposal is still inside the bounds. Example: scaleX 1.0 and factor 1.1 propose 1.1, a
        // change of 0.1, so it applies. With scaleX 3.6 and factor 1.1 the proposal is 3.96, and
        // 3.96 × 1.1 exceeds 4, so the factor becomes 4 / 3.96 and scaleX becomes about 3.64.
        if ((this.scaledX < this.maxScale && mScaleFactor > 1.0f && this.scaledX - getScaleX() > 0.05f) || (this.scaledX > this.minScale && mScaleFactor < 1.0f && getScaleX() - this.scaledX > 0.05f)) {
            if (this.scaledX * mScaleFactor < this.minScale) {
                mScaleFactor = this.minScale / this.scaledX;
            }
            if (this.scaledX * mScaleFactor > this.maxScale) {
                mScaleFactor = this.maxScale / this.scaledX;
            }
            this.lastScaleX = getScaleX() * mScaleFactor;
            setScaleX(this.lastScaleX);
            this.scaleClamped = true;
        }
        // Y repeats the X logic, but uses the factor as the X block may have reduced it.
        if ((this.scaledY < this.maxScale && mScaleFactor > 1.0f && this.scaledY - getScaleY() > 0.05f) || (this.scaledY > this.minScale && mScaleFactor < 1.0f && getScaleY() - this.scaledY > 0.05f)) {
            if (this.scaledY * mScaleFactor < this.minScale) {
                mScaleFactor = this.minScale / this.scaledY;
            }
            if (this.scaledY * mScaleFactor > this.maxScale) {
                mScaleFactor = this.maxScale / this.scaledY;
            }
            this.lastScaleY = getScaleY() * mScaleFactor;
            setScaleY(this.lastScaleY);
            this.scaleClamped = true;
        }
        return true;
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Makes onTouch drop events until the delayed reset runs.
        this.scaleEnded = true;
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        // The dashed border is inset 100 px on each side and drawn only while the controls are
        // shown.
        if (this.controlsVisible) {
            canvas.drawRect(100.0f, 100.0f, getWidth() - 100, getHeight() - 100, this.borderPaint);
        }
        super.onDraw(canvas);
    }

    @Override // android.view.View
    protected void onSizeChanged(final int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Padding is updated only when the width grows, and is posted to the text field's queue so
        // it runs after the current layout pass.
        if (w >= 1 && h >= 1 && w > oldw) {
            this.editText.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    MyPrinterEditTextview.this.updatePadding(w);
                }
            });
        }
    }

    /**
     * Handles every touch on the box, with this view as the listener. The checks run in order:
     * hidden controls, then the post-pinch guard, then multi-pointer scaling, then ACTION_DOWN
     * bookkeeping, and finally drag or rotate.
     */
    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View imageView, MotionEvent ev) {
        if (!this.controlsVisible) {
            // While the controls are hidden, only a short tap is handled: it shows them again.
            if ((ev.getAction() & 255) == 0) {
                this.touchDownTime = System.currentTimeMillis();
            } else if ((ev.getAction() & 255) == 1 && System.currentTimeMillis() - this.touchDownTime < 100) {
                showControls();
                invalidate();
            }
            return true;
        }
        if (this.scaleEnded) {
            // Each event seen in this window posts another reset 500 ms later; returning false
            // lets the view's own onTouchEvent see the event.
            postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    MyPrinterEditTextview.this.clearScaleEnd();
                }
            }, 500L);
            return false;
        } else if (imageView == this.resizeIcon) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return this.resizeIcon.onTouchEvent(ev);
        } else {
            // A second finger turns the gesture into a pinch; when the detector consumes the
            // event, dragging and rotating are skipped for it.
            if (ev.getPointerCount() > 1) {
                this.tapEligible = false;
                if (this.scaleDetector.onTouchEvent(ev)) {
                    return true;
                }
            }
            int action = ev.getAction() & 255;
            if (action == 0) {
                // Bounds, last point, time and current rotation are recorded at the press, so
                // later moves and the release tap check have a baseline.
                this.viewLeft = imageView.getLeft();
                this.viewRight = imageView.getRight();
                this.viewTop = imageView.getTop();
                this.viewBottom = imageView.getBottom();
                this.lastRawX = (int) ev.getRawX();
                this.lastRawY = (int) ev.getRawY();
                this.touchDownTime = System.currentTimeMillis();
                this.startRotation = imageView.getRotation();
                this.tapEligible = true;
                // Keeps scrolling parents from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (this.rotateMode) {
                handleRotate(imageView, ev, action);
            } else {
                handleDragEvent(ev, action);
            }
            invalidate();
            return true;
        }
    }

    /**
     * Hides the soft keyboard for the given field, then clears its focus and cursor.
     */
    public void clearEditFocus(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService("input_method");
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        editText.clearFocus();
        editText.setCursorVisible(false);
    }

    /**
     * Focuses the field before asking for the keyboard; a null field or a missing input service
     * does nothing.
     */
    public void showKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService("input_method");
        if (inputMethodManager != null) {
            editText.requestFocus();
            inputMethodManager.showSoftInput(editText, 0);
        }
    }

    /**
     * 4 is INVISIBLE, so the icons keep their layout space; the background is set transparent.
     */
    public void hideControls() {
        this.controlsVisible = false;
        this.deleteIcon.setVisibility(4);
        this.resizeIcon.setVisibility(4);
        setBackgroundColor(0);
    }

    /**
     * 0 is VISIBLE.
     */
    public void showControls() {
        this.controlsVisible = true;
        this.deleteIcon.setVisibility(0);
        this.resizeIcon.setVisibility(0);
    }

    /**
     * Same as showKeyboard, but for this box's own text field.
     */
    public void showEditTextKeyboard() {
        if (this.editText == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService("input_method");
        if (inputMethodManager != null) {
            this.editText.requestFocus();
            inputMethodManager.showSoftInput(this.editText, 0);
        }
    }

    /**
     * Shows the keyboard only when the view accepts focus; flag 1 is SHOW_IMPLICIT.
     */
    public void focusAndShowKeyboard(View v, Context context) {
        if (v.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
            imm.showSoftInput(v, 1);
            Drawable keybutton = getResources().getDrawable(R.mipmap.printer_ft1_icon61);
            keybutton.setBounds(1, 1, 80, 80);
        }
    }

    /**
     * Dispatches icon clicks by tag. pointer0 removes the box from its parent, which must be a
     * LinearLayout or the cast throws. pointer1 toggles rotate mode and swaps its image, and
     * pointer2 turns the box 90 degrees clockwise. Other tags, such as pointer3, do nothing.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        String tag = (String) v.getTag();
        switch (tag) {
            case "pointer0":
                ((LinearLayout) getParent()).removeView(this);
                break;
            case "pointer1":
                if (this.rotateMode) {
                    this.rotateMode = false;
                    ((ImageView) v).setImageResource(R.mipmap.edit_pic_rotate_off);
                } else {
                    this.rotateMode = true;
                    ((ImageView) v).setImageResource(R.mipmap.edit_pic_rotate_on);
                }
                break;
            case "pointer2":
                setRotation(getRotation() + 90.0f);
                break;
            default:
                break;
        }
    }
}
