/*
 * Offers a row of frame images to choose from, where each item is a drawable resource id. The row
 * at selectedPosition gets the table_line_orange background. Taps pass the position and id to an
 * OnFrameSelectListener. The adapter does not move the selection itself: the caller sets it with
 * setSelectedPosition, and the change shows when rows are next bound.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseRecyclerAdapter;

public class SelectFrameAdapter extends BaseRecyclerAdapter {
    private int selectedPosition = 0;

    @Override
    protected BaseViewHolder createViewHolder(View view) {
        // The holder keeps the listener that is present when it is created, so
        // setOnFrameSelectListener must be called before rows are created.
        return new ViewHolder(view, listener);
    }

    private OnFrameSelectListener listener;

    public void setOnFrameSelectListener(OnFrameSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    class ViewHolder extends BaseViewHolder<Integer> {
        @BindView(R.id.iv_select_frame)
        ImageView ivSelectFrame;
        @BindView(R.id.ll_select_frame)
        LinearLayout llSelectFrame;
        OnFrameSelectListener listener;
        View itemView;

        public ViewHolder(View view, OnFrameSelectListener listener) {
            super(view);
            this.listener = listener;
            this.itemView = view;
        }

        private void onItemClick(int position, Integer frame, View view) {
            if (listener != null) {
                listener.onFrameSelect(view, position, frame);
            }
        }

        @Override
        protected void bindData(int position, Integer frame) {
            Context context = itemView.getContext();
            if (position == selectedPosition) {
                llSelectFrame.setBackground(ContextCompat.getDrawable(context, R.drawable.table_line_orange));
            } else {
                // Clearing the background matters when this holder last showed the selected row.
                llSelectFrame.setBackground(null);
            }
            // frame must be a valid drawable id, otherwise getDrawable throws.
            ivSelectFrame.setImageDrawable(ContextCompat.getDrawable(context, frame));
            itemView.setOnClickListener(view -> onItemClick(position, frame, view));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_select_frame;
    }

    public interface OnFrameSelectListener {
        void onFrameSelect(View view, int position, Integer frame);
    }
}
