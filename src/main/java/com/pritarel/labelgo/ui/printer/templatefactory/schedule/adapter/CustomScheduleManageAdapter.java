/*
 * Shows saved custom schedule tables by name, with a delete control on each row. A tap on that
 * control sends the row's position and item to an OnDeleteClickListener. The adapter does not
 * delete on its own: the caller can call removeItem to drop the entry and refresh the rows that
 * follow.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.schedule.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.CustomScheduleTable;
import com.pritarel.labelgo.commons.base.BaseRecyclerAdapter;

public class CustomScheduleManageAdapter extends BaseRecyclerAdapter {
    @Override
    protected BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view, listener);
    }

    class ViewHolder extends BaseViewHolder<CustomScheduleTable> {
        @BindView(R.id.tv_schedule_name)
        TextView tvScheduleName;
        @BindView(R.id.tv_schedule_delete)
        TextView tvScheduleDelete;
        @BindView(R.id.v_bottom_line)
        View vBottomLine;
        OnDeleteClickListener listener;
        View itemView;

        public ViewHolder(View view, OnDeleteClickListener listener) {
            super(view);
            this.listener = listener;
            this.itemView = view;
        }

        private void onDeleteClick(int position, CustomScheduleTable item, View view) {
            if (listener != null) {
                listener.onDelete(view, position, item);
            }
        }

        @Override
        protected void bindData(int position, CustomScheduleTable item) {
            // Only the last row hides its divider, and which row is last depends on getItemCount()
            // at bind time.
            if (position == getItemCount() - 1) {
                vBottomLine.setVisibility(View.GONE);
            } else {
                vBottomLine.setVisibility(View.VISIBLE);
            }
            tvScheduleName.setText(item.scheduleName);
            // The position is captured at bind time, which is why removeItem rebinds the rows
            // after the removed one.
            tvScheduleDelete.setOnClickListener(v -> onDeleteClick(position, item, v));
        }
    }

    private OnDeleteClickListener listener;

    public void removeItem(int position) {
        if (position >= 0 && position < getItems().size()) {
            getItems().remove(position);
            notifyItemRemoved(position);
            // Example: with 5 items, removing index 1 leaves 4 and rebinds indices 1 to 3. Their
            // click positions shift down by one, and the new last row hides its divider. Positions
            // out of range are ignored.
            notifyItemRangeChanged(position, getItems().size() - position);
        }
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_custom_schedule_manage;
    }

    public interface OnDeleteClickListener {
        void onDelete(View view, int position, CustomScheduleTable item);
    }
}
