/*
 * Stand-in for lib.kingja.switchbutton.SwitchMultiButton of KingJA's SwitchButton library (not served by any
 * registry here): a row of tabs in a rounded frame, one of them selected (filled); tapping another tab selects
 * it and tells the listener. The tab texts come from the layout's android:entries (a string array).
 */
package lib.kingja.switchbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SwitchMultiButton extends View {
    private static final int SELECTED_COLOR = 0xFF1482D2;

    private CharSequence[] tabTexts = new CharSequence[0];
    private int selectedTab;
    private OnSwitchListener onSwitchListener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;

    public SwitchMultiButton(Context context) {
        this(context, null);
    }

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Tab texts come from android:entries here, while the library reads its own tabs attribute
        // and also takes selected colour, stroke, radius and text size from the layout, none of
        // which this stub reads.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        if (entries != null) {
            tabTexts = entries;
        }
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        framePaint.setColor(SELECTED_COLOR);
        fillPaint.setColor(SELECTED_COLOR);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public SwitchMultiButton setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (CharSequence text : tabTexts) {
            textWidth = Math.max(textWidth, textPaint.measureText(text.toString()));
        }
        int width = (int) ((textWidth + 24 * density) * tabTexts.length);
        int height = (int) (32 * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = tabTexts.length;
        if (count == 0) {
            return;
        }
        float half = density / 2;
        float radius = getHeight() / 2f;
        float tabWidth = (float) getWidth() / count;
        canvas.save();
        rect.set(half, half, getWidth() - half, getHeight() - half);
        Path frame = new Path();
        frame.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(frame);
        canvas.drawRect(tabWidth * selectedTab, 0, tabWidth * (selectedTab + 1), getHeight(), fillPaint);
        canvas.restore();
        canvas.drawRoundRect(rect, radius, radius, framePaint);
        for (int i = 1; i < count; i++) {
            canvas.drawLine(tabWidth * i, 0, tabWidth * i, getHeight(), framePaint);
        }
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < count; i++) {
            textPaint.setColor(i == selectedTab ? Color.WHITE : SELECTED_COLOR);
            canvas.drawText(tabTexts[i].toString(), tabWidth * (i + 0.5f), baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            int count = tabTexts.length;
            if (count > 0 && getWidth() > 0) {
                int tab = (int) Math.max(0, Math.min(count - 1, event.getX() * count / getWidth()));
                if (tab != selectedTab) {
                    selectedTab = tab;
                    invalidate();
                    if (onSwitchListener != null) {
                        onSwitchListener.onSwitch(tab, tabTexts[tab].toString());
                    }
                }
            }
        }
        return true;
    }

    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }
}
