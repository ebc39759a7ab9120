/*
 * Image view that pans, zooms and rotates its image through one imageMatrix, using MATRIX scale
 * type. Every touch goes first to a ScaleGestureDetector for pinch zoom and then to onTouch, which
 * drags the image with one finger and detects taps itself. Zoom is kept between minScale and
 * maxScale. A second bitmap, bit, is drawn centred over the image and turned by the accumulated
 * degree.
 */
package com.pritarel.labelgo.widget.printeredit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可以缩放的ImageView
 */
public class ZoomImageView extends AppCompatImageView implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

    private final String TAG = "ZoomImageView";

    /**
     * The one transform for pan, zoom and rotation. It stays null until setImageBitmap, or
     * onSizeChanged with a bitmap, creates it; the translate, rotate and scale methods assume it
     * exists.
     */
    private Matrix imageMatrix;

    private Bitmap bitmap;
    /**
     * Overlay that onDraw paints on top of the image, independent of imageMatrix.
     */
    private Bitmap bit;

    private ScaleGestureDetector scaleDetector;

    /**
     * Raw screen position at the last event, stored as ints, from which drag deltas are taken.
     */
    private int lastX = 0;
    private int lastY = 0;
    /**
     * Raw position at ACTION_DOWN, used only to test the touch slop for a tap.
     */
    private float downX = 0;
    private float downY = 0;
    /**
     * True from ACTION_DOWN until the finger moves past the slop or a second finger lands; if
     * still true at ACTION_UP, the click fires.
     */
    private boolean clickPending = false;

    /**
     * Changed only by setMRotation and returned by getRotation.
     */
    private float degree; // 旋转的角度总和
    private boolean canDrag = true; // 是否可以拖动，缩放之后一段时间不可拖动. 防止用户缩放之后,手指还没有离开屏幕
    /**
     * When false, onTouch swallows every event.
     */
    private boolean touchEnable = true;


    private float minScale = 0.1f;    // 最小缩放比例

    private boolean fitImageAfterSetBitmap = true; // 设置了图片之后是否适应控件的大小

    private OnClickListener onClickListener; // 点击事件

    private TouchCallBack touchCallBack; // 手指按下的回调

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Kept for onTouch's own tap detection: this view consumes all touches in its listener, so
        // View's built-in click handling never runs.
        onClickListener = l;
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, this);
        this.setOnTouchListener(this);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (fitImageAfterSetBitmap){
            // Only the first call copies the current matrix and switches to MATRIX scaling; later
            // calls reuse that matrix.
            if (imageMatrix == null){
                imageMatrix = new Matrix(getImageMatrix());
                setScaleType(ScaleType.MATRIX);
            }
            this.bitmap = bitmap;
            // Centring runs 50 ms later on the UI thread, resets any earlier transform and uses
            // the view size at that moment.
            postDelayed(this::centerImage, 50);
        }
    }

    /**
     * 旋转图片
     */
    public void rotateImage(float degree){
        // Rotates by the requested angle and pivots on the view centre. The
        // degree field itself is not changed here.
        imageMatrix.postRotate(degree, getWidth()/2f, getHeight()/2f);
        setImageMatrix(imageMatrix);
    }

    /**
     * 缩放图片
     */
    public void scaleImage(float scale){

        float dsScale = scale;

        // 缩放比例限制在最小和最大缩放比例之间
        float realScale = getScale();

        Drawable mDrawable = getDrawable();

        if (mDrawable == null) {

            return;

        }

        // Clamps the resulting scale. For example, at 3.5 a factor of 1.5 would give 5.25, above
        // maxScale 4, so the factor becomes 4 / 3.5 = 1.14.
        if (realScale * scale < minScale) {

            dsScale = minScale / realScale;

        }

        if (realScale * dsScale > maxScale) {
            dsScale = maxScale / realScale;
        }

        // Scales about the view's pivot point, which is its centre unless it has been changed.
        imageMatrix.postScale(dsScale, dsScale, getPivotX(), getPivotY());

        setImageMatrix(imageMatrix); // 刷新图片

    }

    /**
     * 平移x轴
     * @param dResX
     */
    public void translateX(float dResX){

        imageMatrix.postTranslate(dResX, 0);

        setImageMatrix(imageMatrix);

    }



    @Override
    public float getRotation(){
        return degree;
    }

    /**
     * 获取当前图片的缩放比例
     * @return
     */
    public float getScale(){

        float values[] = new float[9];

        imageMatrix.getValues(values);

        // Entries 0 and 3 hold scale times the cosine and sine of the angle, so their length is
        // the scale.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * 平移y轴
     * @param dResY
     */
    public void translateY(float dResY){
        imageMatrix.postTranslate(0, dResY);

        setImageMatrix(imageMatrix);
    }


    /**
     * 还原矩阵
     */
    public void resetMatrix(){
        if (imageMatrix != null && bitmap != null) {
            imageMatrix.reset();
            // Places the bitmap at its own pixel size, centred in the view, just as centerImage
            // does.
            imageMatrix.postScale(1, 1, getWidth()/2f, getHeight()/2f);
            float px = ((float)(getWidth() - bitmap.getWidth()))/2f;
            float py = ((float)(getHeight() - bitmap.getHeight()))/2f;
            imageMatrix.postTranslate(px, py);
            setImageMatrix(imageMatrix);
        }

    }

    private float initialScale = 1.0f;





    private float maxScale = 1.0f * 4; // 最大图片缩放是图片原始大小的4倍

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bit != null) {
            // Rotates about the view centre.
            canvas.rotate(-getRotation(), getMeasuredWidth() / 2f, getMeasuredHeight() / 2f);
            // Drawn at its own pixel size, centred, and turned by degree in the opposite sign.
            float x = (getMeasuredWidth() - bit.getWidth()) / 2f;
            float y = (getMeasuredHeight() - bit.getHeight()) / 2f;
            canvas.drawBitmap(bit, x, y, null);
        }
    }


    /**
     * 图片的缩放回调
     * @param detector
     * @return
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = detector.getScaleFactor();

        float dsScale = scale;

        // 缩放比例限制在最小和最大缩放比例之间
        float realScale = getScale();

        Drawable mDrawable = getDrawable();

        if (mDrawable == null) {

            return true;

        }

        // Same clamp as scaleImage, but scaling about the pinch focus instead of the view pivot.
        if (realScale * scale < minScale) {

            dsScale = minScale / realScale;

        }

        if (realScale * dsScale > maxScale) {
            dsScale = maxScale / realScale;
        }

        imageMatrix.postScale(dsScale, dsScale, detector.getFocusX(), detector.getFocusY());

        setImageMatrix(imageMatrix); // 刷新图片

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // canDrag was cleared when the second finger came down.
        postDelayed(this::enableDrag, 500);
    }

    // 延迟500毫秒之后使图片可以拖动. 防止用户缩放一次之后手指还没离开屏幕，导致的误拖动
    private void enableDrag(){
        canDrag = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Skips sizes with zero area.
        if (w * h == 0) return;

        if (bitmap != null){

            // Rebuilds the matrix from identity on every size change, which drops earlier pans,
            // zooms and rotations. Only a vertical centering offset is applied afterwards.
            imageMatrix = new Matrix();
            setScaleType(ScaleType.MATRIX);

            float height = ((float)(getHeight() - bitmap.getHeight()))/2f;
            imageMatrix.postTranslate(0, height);

            setImageMatrix(imageMatrix);

        }

    }

    /**
     * 居中显示图片
     */
    private void centerImage(){

        if (imageMatrix == null || bitmap == null) return;

        // 先重置

        imageMatrix.reset();

        // Offsets are half the free space and can be negative: a 1080-wide view and a 2000-wide
        // bitmap give px = -460, so the image overflows both sides equally.
        float px = ((float)(getWidth() - bitmap.getWidth())) / 2f;
        float py = ((float)(getHeight() - bitmap.getHeight())) / 2f;

        imageMatrix.postTranslate(px, py);

        setImageMatrix(imageMatrix);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (!touchEnable) return true;

        // The scale detector sees every event first, including those that also drive a drag.
        scaleDetector.onTouchEvent(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:{
                // Raw screen coordinates keep the deltas independent of where the view itself
                // sits.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                downX = event.getRawX();
                downY = event.getRawY();
                clickPending = true;
                if (touchCallBack != null) touchCallBack.onTouchDown(v);
            }

            break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A second finger ends dragging and cancels the tap until the pinch is over.
                canDrag = false;
                clickPending = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Movement beyond the system touch slop in either axis turns the gesture from a
                // tap into a drag.
                if (Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop) clickPending = false;
                if (canDrag && imageMatrix != null){
                    // Moves the image by the distance since the last event.
                    imageMatrix.postTranslate(event.getRawX() - lastX, event.getRawY() - lastY);
                    setImageMatrix(imageMatrix);
                }
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                canDrag = true;
                // Fires only for a touch that neither moved past the slop nor had a second finger.
                if (clickPending && onClickListener != null) onClickListener.onClick(v);
                clickPending = false;
                break;
            }
        }

        // Always consumed, so the rest of the gesture keeps arriving here.
        return true;
    }


    /**
     * 设置是否可以触摸
     * @param touchEnable
     */
    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    /**
     * 设置模板图
     * @param bitmap
     */
    public void setImageBitmapMuban(Bitmap bitmap){
        if (bitmap != null) {
            // An immutable bitmap is copied into a mutable ARGB_8888 one; a mutable one is kept by
            // reference.
            if (!bitmap.isMutable()) {
                this.bit = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                this.bit = bitmap;
            }
        } else {
            this.bit = null;
        }
        invalidate();
    }


    /**
     * 设置原始图片
     * @param bitmap
     */
    public void setBitmap(Bitmap bitmap){
        // Stores the bitmap used for centring and size maths without displaying it.
        this.bitmap = bitmap;
    }

    public void setImageBitmap(Bitmap bitmap, boolean b) {
        setImageBitmap(bitmap);
    }

    /**
     * 设置回调
     * @param callBack
     */
    public void setTouchCallBack(TouchCallBack callBack){
        this.touchCallBack = callBack;
    }

    public void setMRotation(float dResRotation){
        // Unlike rotateImage, this also adds to degree, which getRotation and onDraw read.
        degree += dResRotation;
        imageMatrix.postRotate(dResRotation, getWidth()/2f, getHeight()/2f);
        setImageMatrix(imageMatrix);
    }


}
