/*
 * Draws a white grid over the whole display: two vertical and two horizontal 1-pixel lines split
 * it into thirds, using the size captured in onMeasure.
 */
package com.pritarel.labelgo.widget.cameranew;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

public class GridLineView extends View {

    private int columnCount = 2;
    private int rowCount = 2;
    private Paint paint = null;
    private int width;
    private int height;


    public GridLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public GridLineView(Context context) {
        this(context, null);
    }

    public GridLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each gap is the size divided by count + 1. On a 1080-wide display wSpace is 360, giving
        // lines at 360 and 720.
        int wSpace = width / (columnCount + 1);
        int hSpace = height / (rowCount + 1);

        for (int i = 1; i <= columnCount; i++) {
            canvas.drawLine(wSpace * i, 0, wSpace * i, height, paint);
        }

        for (int i = 1; i <= rowCount; i++) {
            canvas.drawLine(0, hSpace * i, width, hSpace * i, paint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //获取屏幕宽高
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The view always measures to the full default display size, ignoring what its parent
        // offers; onDraw reads these fields.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        setMeasuredDimension(width, height);
    }
}
