/*
 * Shows schedule table template images in a list. Each item is a drawable resource id drawn in the
 * row's ImageView, and a row tap is passed with its position to an optional listener. The listener
 * is given to each holder when the holder is created.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseRecyclerAdapter;

public class SubjectTableTemplateAdapter extends BaseRecyclerAdapter {
    private OnItemClickListener listener;

    @Override
    protected BaseViewHolder createViewHolder(View itemView) {
        // Holders keep the listener they were built with, so call setListener before the list
        // creates its rows; earlier rows keep a null listener.
        return new ViewHolder(itemView, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_schedule_table_template;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ViewHolder extends BaseViewHolder<Integer> {
        @BindView(R.id.iv_schedule_table_template)
        ImageView ivScheduleTableTemplate;
        OnItemClickListener listener;
        View itemView;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            this.itemView = itemView;
        }

        private void onItemClick(int position, View view) {
            if (listener != null) {
                listener.onItemClick(view, position);
            }
        }

        @Override
        protected void bindData(int position, Integer bean) {
            Context context = ivScheduleTableTemplate.getContext();
            // bean is used as a drawable resource id; an id with no resource makes getDrawable
            // throw Resources.NotFoundException.
            ivScheduleTableTemplate.setImageDrawable(ContextCompat.getDrawable(context, bean));
            // Each bind installs a new click listener carrying that bind's position, which goes
            // stale if items move without being rebound.
            itemView.setOnClickListener(o -> onItemClick(position, o));
        }
    }
}
