/*
 * Records freehand drawing as one Path built from touch events, smoothing each move with a
 * quadratic curve through midpoints. When the finger lifts, a 600ms CountDownTimer starts; a new
 * touch cancels it, so strokes made in quick succession join the same path. When the timer
 * finishes, the stroke is widened to finishedStrokeWidth, the listener is called, and then the
 * path is cleared and the normal width restored. The timer is cancelled when the view is detached
 * from its window.
 */
package com.pritarel.labelgo.widget.templatefac;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.pritarel.labelgo.util.DensityUtils;

/**
 * @Description: 手写板
 */
public class HandWritingView extends View {

    private static final String TAG = HandWritingView.class.getSimpleName();
    private Paint paint = new Paint();
    private Path path = new Path();
    private float lastX, lastY;
    /**
     * Both widths are in sp and are converted to pixels through DensityUtils.sp2px each time they
     * are applied.
     */
    private int strokeWidth = 12, finishedStrokeWidth = 32;

    private static final long FINISH_DELAY_MS = 600;
    /**
     * Created on the first finger lift and reused afterwards.
     */
    public CountDownTimer strokeTimer;

    public HandWritingView(Context context) {
        this(context, null);
    }

    public HandWritingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandWritingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void resetStroke() {
        // Restores the normal width so the next stroke is not drawn at the finished width.
        paint.setStrokeWidth(DensityUtils.sp2px(getContext(), strokeWidth));
        path.reset();
        invalidate();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint.setColor(android.graphics.Color.BLACK);
        paint.setStrokeWidth(DensityUtils.sp2px(getContext(), strokeWidth));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void startTimer() {
        if (strokeTimer == null) {
            // The 100ms tick interval has no visible effect because onTick is empty.
            strokeTimer = new CountDownTimer(FINISH_DELAY_MS, 100) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    // The listener is called while the path is still present and the paint is at
                    // the finished width. resetStroke clears the path right after it returns, so
                    // the listener must use the content during the call.
                    paint.setStrokeWidth(DensityUtils.sp2px(getContext(), finishedStrokeWidth));
                    invalidate();
                    contentListener.onContentChange(getHandWritingView());
                    resetStroke();
                }
            };
        }
        strokeTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (strokeTimer != null) {
            strokeTimer.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0);
        canvas.drawPath(path, paint);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels a pending finish so a stroke started within 600ms of the last lift adds
                // to the same path instead of triggering a flush.
                if (strokeTimer != null) {
                    strokeTimer.cancel();
                }
                // moveTo starts a new subpath, so separate strokes are not joined by a line.
                path.moveTo(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动事件：使用二次贝塞尔曲线（quadTo）平滑连接点
                // 控制点：上一个触摸点的坐标
                // 终点：当前触摸点与上一个点的中点（确保曲线连续）
                path.quadTo(
                        lastX, lastY,  // 控制点（上一个点）
                        (lastX + event.getX()) / 2, (lastY + event.getY()) / 2  // 终点（中点）
                );
                // Example: last point (0,0), new point (10,20) gives control point (0,0) and end
                // point (5,10). ACTION_UP adds no segment, so the path ends at the last midpoint.
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // 停止事件：倒计时结束后触发内容更新
                // 记录最后一个触摸点
                lastX = event.getX();
                lastY = event.getY();
                startTimer();
                break;
        }
        // Returns true for every action so the view keeps receiving the rest of the gesture.
        return true;
    }

    public interface OnContentChangeListener {
        /**
         * 当手写内容发生变化（书写完成后）触发
         *
         * @param changedView 触发内容变化的HandWritingView对象
         */
        void onContentChange(HandWritingView changedView);
    }


    /**
     * Called from the timer's onFinish once a pause after writing has elapsed.
     */
    OnContentChangeListener contentListener;

    public void setOnContentChangeListener(OnContentChangeListener listener) {
        this.contentListener = listener;
    }

    public HandWritingView getHandWritingView() {
        return this;
    }
}
