/*
 * Shows line-spacing values, given as strings, as list rows and reports each tap to one listener.
 * The adapter gives its current listener to each holder when the holder is created. So
 * setLineSpacingListener must be called before rows are built, or their taps go nowhere. Each bind
 * compares the row position with selectedPosition to style the chosen row. setSelectedPosition
 * only stores the value, so the change shows only in rows bound after it.
 */
package com.pritarel.labelgo.ui.printer.treasurebox.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseRecyclerAdapter;

public class LineSpacingAdapter extends BaseRecyclerAdapter {
    /**
     * Starts at 0, so the first row counts as selected until the caller sets another position.
     */
    private int selectedPosition = 0;
    private OnLineSpacingSelectListener lineSpacingListener;

    @Override
    protected BaseViewHolder createViewHolder(View view) {
        // The holder keeps the listener it is given here. A listener set later does not reach
        // holders that already exist.
        return new ViewHolder(view,lineSpacingListener);
    }

    public void setLineSpacingListener(OnLineSpacingSelectListener lineSpacingSelectListener){
        this.lineSpacingListener = lineSpacingSelectListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_edit_text_line_spacing;
    }

    class ViewHolder extends BaseViewHolder<String>{
        @BindView(R.id.tv_line_spacing)
        TextView tvLineSpacing;
        View itemView;
        OnLineSpacingSelectListener listener;

        public ViewHolder(View containerView,OnLineSpacingSelectListener listener){
            super(containerView);
            this.listener = listener;
            this.itemView = containerView;
        }

        /**
         * If no listener has been set, a tap does nothing.
         */
        private void notifyClick(int position, String lineSpacing, View view){
            if (listener != null){
                listener.onLineSpacingSelected(view, position, lineSpacing);
            }
        }


        @Override
        protected void bindData(int position, String item) {
            Context context = tvLineSpacing.getContext();
            // the "5.0" entry gets its own smaller text and highlighted background
            if ("5.0".equals(item)){
                tvLineSpacing.setTextSize(14);
                // Only "5.0" changes colour with selection. The selected row is black and the
                // others are grey, while every other value stays black.
                tvLineSpacing.setTextColor(ContextCompat.getColor(context,position == selectedPosition ? R.color.black : R.color.color_999999));
                tvLineSpacing.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_edit_text_line_spacing_yellow_bg));
            }else {
                tvLineSpacing.setTextSize(16);
                tvLineSpacing.setTextColor(ContextCompat.getColor(context,R.color.black));
                tvLineSpacing.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_edit_text_line_spacing_bg));
            }
            tvLineSpacing.setSelected(position == selectedPosition);
            tvLineSpacing.setText(item);
            // The click listener is replaced on each bind, so a recycled row reports its current
            // position and item rather than those from an earlier bind.
            itemView.setOnClickListener(v -> notifyClick(position, item, v));
        }
    }

    public interface OnLineSpacingSelectListener{
        void onLineSpacingSelected(View view, int position, String lineSpacing);
    }
}
