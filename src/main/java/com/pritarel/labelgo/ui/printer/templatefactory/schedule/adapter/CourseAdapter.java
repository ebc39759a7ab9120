/*
 * Lists course names as tappable rows, styles at most one of them as highlighted, and forwards
 * taps to an OnCourseClickListener. Each holder reads the adapter's three position fields in
 * bindData. The setters only store values, so a row shows a new value the next time it is bound. A
 * tap copies selectedPosition into lastSelectedPosition before it calls the listener, and a row is
 * highlighted only while those two are equal.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseRecyclerAdapter;

public class CourseAdapter extends BaseRecyclerAdapter {
    private int selectedPosition = 0;
    private int highlightPosition = -1; // 当前选中的课程
    private int lastSelectedPosition = 0;

    @Override
    protected BaseViewHolder createViewHolder(View view) {
        // The holder keeps the listener that is set when it is created, so
        // setOnCourseClickListener must be called before rows are created.
        return new ViewHolder(view, listener);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    class ViewHolder extends BaseViewHolder<String> {
        View itemView;

        public ViewHolder(View view, OnCourseClickListener listener) {
            super(view);
            this.listener = listener;
            this.itemView = view;
        }

        @BindView(R.id.tv_course)
        TextView tvCourse;

        OnCourseClickListener listener;

        private void onItemClick(int position, String item, View view) {
            if (listener != null) {
                lastSelectedPosition = selectedPosition;
                listener.onCourseClick(view, position, item);
            }
        }

        @Override
        protected void bindData(int position, String item) {
            Context context = tvCourse.getContext();
            // Example: with highlightPosition 2 and both selectedPosition and lastSelectedPosition
            // at 0, row 2 is drawn bold at 15 sp in the primary colour. After
            // setSelectedPosition(1), no row is highlighted until a tap copies 1 into
            // lastSelectedPosition.
            if (selectedPosition == lastSelectedPosition && position == highlightPosition) {
                tvCourse.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryBefore));
                tvCourse.setTextSize(15);
                tvCourse.getPaint().setFakeBoldText(true);
            } else {
                tvCourse.setTextColor(ContextCompat.getColor(context, R.color.black));
                tvCourse.setTextSize(14);
                tvCourse.getPaint().setFakeBoldText(false);
            }

            tvCourse.setText(item);
            itemView.setOnClickListener(it -> onItemClick(position, item, it));
        }
    }

    private OnCourseClickListener listener;

    public void setOnCourseClickListener(OnCourseClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_course;
    }

    public void setHighlightPosition(int position) {
        this.highlightPosition = position;
    }

    public interface OnCourseClickListener {
        void onCourseClick(View view, int position, String item);
    }
}
