/*
 * Lays out a table of text cells: one vertical LinearLayout column per adapter column, side by
 * side, with grid lines painted over them in onDraw. setTableAdapter rebuilds every column, and
 * each cell is a TextView of columnWidth by rowHeight. All touches are intercepted and fed to a
 * GestureDetector. A single tap is mapped to content coordinates, then to the first column whose
 * right edge reaches x, then to the first cell whose bottom reaches y, and reported with its row
 * and column. onMeasure remembers the table height so the next adapter can split it into rows.
 */
package com.pritarel.labelgo.widget.templatefac;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.util.DensityUtils;

import java.util.ArrayList;

/**
 * @Description: 课程表
 */


public class EditableScheduleTableView extends LinearLayout {

    /**
     * Receives zero-based row and column indices and the TextView that was tapped.
     */
    public interface OnCellSelectListener {
        void onCellSelect(int row, int column, TextView cell);
    }

    /**
     * getColumnCells returns one column's texts from top to bottom, and their number sets that
     * column's height. getRowCount is used only to split a remembered height into rows.
     */
    public interface TableAdapter {
        int getColumnCount();

        int getRowCount();

        String[] getColumnCells(int column);
    }


    private static final String TAG = EditableScheduleTableView.class.getSimpleName();
    /**
     * Cell height in pixels. It comes from the rowWidth attribute (38dp by default) and may be
     * replaced in setTableAdapter.
     */
    private int rowHeight;
    private int columnWidth;
    private int lineWidth;
    private int textColor;
    private int textSize;
    private int lineColor;
    private Paint linePaint;
    private GestureDetector gestureDetector;
    private OnCellSelectListener selectListener;
    /**
     * Table height from the latest measurement. It stays 0 until the first measure.
     */
    private int contentHeight = 0;

    public EditableScheduleTableView(Context context) {
        this(context, null);
    }

    public EditableScheduleTableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public EditableScheduleTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.HORIZONTAL);
        // LinearLayout, as a ViewGroup, skips onDraw by default. This turns drawing on so the grid
        // lines are painted.
        setWillNotDraw(false);
        readAttributes(attrs);
        initGestureDetector();
        initLinePaint();
    }

    private void initGestureDetector() {

        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.OnGestureListener() {

                    @Override
                    public boolean onSingleTapUp(MotionEvent event) {
                        // Event coordinates are relative to the view. Adding the scroll offsets
                        // puts them in the same space as the children's getRight and getBottom.
                        float x = event.getX();
                        float y = event.getY();
                        x += EditableScheduleTableView.this.getScrollX();
                        y += EditableScheduleTableView.this.getScrollY();
                        getScheduleTableView().selectCellAt(x, y);
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent event) {

                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent event) {

                    }

                    @Override
                    public boolean onDown(MotionEvent event) {
                        // Returning false here does not stop the gesture, because onTouchEvent
                        // always returns true and keeps feeding the detector.
                        return false;
                    }
                });
    }


    private void initLinePaint() {
        this.linePaint = new Paint();
        this.linePaint.setAntiAlias(true);
    }

    private void readAttributes(AttributeSet attrs) {
        // When created from code without attributes, every size and color stays 0, so cells are
        // built with zero width and height.
        if (attrs == null) {
            return;
        }

        TypedArray array = getResources().obtainAttributes(attrs,
                R.styleable.EditableScheduleTableView);
        this.rowHeight = array.getDimensionPixelSize(R.styleable.EditableScheduleTableView_rowWidth,
                DensityUtils.dp2px(getContext(), 38f));
        this.lineWidth = array.getDimensionPixelSize(R.styleable.EditableScheduleTableView_lineWidth,
                DensityUtils.dp2px(getContext(), 1.5f));
        this.lineColor = array.getColor(R.styleable.EditableScheduleTableView_lineColor, 0xFF000000);
        this.columnWidth = array.getDimensionPixelSize(R.styleable.EditableScheduleTableView_columnWidth,
                DensityUtils.dp2px(getContext(), 57f));
        this.textSize = array.getDimensionPixelSize(R.styleable.EditableScheduleTableView_textSize,
                DensityUtils.dp2px(getContext(), 11f));
        this.textColor = array.getColor(R.styleable.EditableScheduleTableView_textColor, 0xFF000000);
        array.recycle();
    }

    public EditableScheduleTableView getScheduleTableView() {
        return this;
    }

    public void selectCellAt(float x, float y) {
        int columns = getChildCount();
        for (int i = 0; i < columns; i++) {
            ScheduleColumn column = (ScheduleColumn) getChildAt(i);
            // Columns are laid out left to right, so the first right edge at or past x is the
            // column under the tap. Example with 100px columns: x = 150 skips column 0 (right edge
            // 100) and selects column 1 (right edge 200). A tap right of the last column selects
            // nothing.
            if (column.getRight() >= x) {
                column.dispatchSelect(y, i);
                break;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        linePaint.setColor(this.lineColor);
        int columns = getChildCount();
        // Counts the rows of the tallest column, which decides how many horizontal lines are
        // drawn.
        int maxRows = 0;
        int drawLeft = 0;
        for (int i = 0; i < columns; i++) {
            ScheduleColumn column = (ScheduleColumn) getChildAt(i);
            maxRows = Math.max(maxRows, column.getChildCount());
            if (i > 0) {
                // Lines thicker than 1px are centred on the boundary. For example, width 4 at
                // boundary 114 fills 112 to 116. A line of 1px or less is drawn just left of the
                // boundary.
                if(lineWidth>1){
                    canvas.drawRect(drawLeft - lineWidth / 2f, 0, drawLeft + lineWidth / 2f,
                            getHeight(), linePaint);
                }else {
                    canvas.drawRect(drawLeft - lineWidth, 0, drawLeft,
                            getHeight(), linePaint);
                }
            }
            // Adds each column's actual width, so vertical lines follow the measured columns.
            drawLeft += column.getWidth();
        }
        // Inner horizontal lines fall at multiples of rowHeight, from 1 to maxRows - 1. For
        // example, rowHeight 38 and 3 rows give lines at 38 and 76. The outer edges are covered by
        // the border rectangles below.
        for (int i = 1; i < maxRows; i++) {
            float top = i * rowHeight;
            if(lineWidth>1){
                canvas.drawRect(0, top - lineWidth / 2f, getWidth(),
                        top + lineWidth / 2f, linePaint);
            }else {
                canvas.drawRect(0, top-lineWidth, getWidth(),
                        top, linePaint);
            }
        }

        //左  边框线
        canvas.drawRect(0, 0, lineWidth,
                getHeight(), linePaint);
        //右  边框线
        canvas.drawRect(getWidth()-lineWidth, 0, getWidth(),
                getHeight(), linePaint);
        //上  边框线
        canvas.drawRect(0, 0, getWidth(),
                lineWidth, linePaint);
        //下  边框线
        canvas.drawRect(0, getHeight()-lineWidth, getWidth(),
                getHeight(), linePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children first. The result is then replaced by the sum of their
        // widths and the largest height, which ignores the constraints in the specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int childCount = getChildCount();
        int measureHeight = 0, measuredWidth = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measuredWidth += child.getMeasuredWidth();
            measureHeight = Math.max(measureHeight, child.getMeasuredHeight());
        }

        // Kept so setTableAdapter can derive rowHeight from the height the table already has.
        contentHeight = measureHeight;
        setMeasuredDimension(measuredWidth, measureHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Always consuming the event lets the detector see the whole gesture from down to up.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event means the cell views never receive touches; selection happens
        // only through the gesture detector.
        return true;
    }

    public void setOnSelectClickListener(OnCellSelectListener listener) {
        selectListener = listener;
    }

    public void setTableAdapter(TableAdapter tableAdapter) {
        int columns = tableAdapter.getColumnCount();
        int rows = tableAdapter.getRowCount();
        if(contentHeight!=0){
            // Splits the measured height evenly with integer division. For example, 380 / 10 rows
            // gives 38. Before the first measure, the attribute value is kept.
            rowHeight = contentHeight/rows;
        }
        // Any previous columns are discarded before the new ones are built.
        removeAllViews();
        for (int i = 0; i < columns; i++) {
            addView(new ScheduleColumn(getContext(),
                    tableAdapter.getColumnCells(i)));
        }
    }

    private class ScheduleColumn extends LinearLayout {

        private String[] cells;

        public ScheduleColumn(Context context, String[] cells) {
            super(context);
            this.cells = cells;
            setup();
        }

        private void setup() {
            setOrientation(LinearLayout.VERTICAL);
            addCells();
        }

        private void addCells() {
            ArrayList<TextView> cellViews = new ArrayList<TextView>();
            for (String text : cells) {
                if (TextUtils.isEmpty(text)) {
                    // Null or empty texts are shown as an empty cell.
                    text = "";
                }
                TextView tv = new TextView(getContext());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                TextPaint tp = tv.getPaint();
                tp.setFakeBoldText(true);
                tv.setTextColor(textColor);
                tv.setGravity(Gravity.CENTER);
                tv.setText(text);
                cellViews.add(tv);
            }
            // One LayoutParams object is shared by every cell, using the rowHeight and columnWidth
            // in effect when the column is built.
            LayoutParams cellParams = new LayoutParams(columnWidth,rowHeight);
            for (TextView cell : cellViews) {
                addView(cell, cellParams);
            }
        }

        public void dispatchSelect(float y, int column) {
            int rows = getChildCount();
            for (int i = 0; i < rows; i++) {
                TextView cell = (TextView) getChildAt(i);
                // Same first-match rule as for columns: the first cell whose bottom is at or below
                // y. A tap below the last cell selects nothing.
                if (cell.getBottom() >= y) {
                    selectListener.onCellSelect(i, column, cell);
                    break;
                }
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Forces the column to exactly columnWidth wide and rowHeight times its cell count
            // tall. The table's measured height is taken from these values.
            int height = rowHeight * getChildCount();
            int width = columnWidth;
            setMeasuredDimension(width, height);
        }
    }

}
