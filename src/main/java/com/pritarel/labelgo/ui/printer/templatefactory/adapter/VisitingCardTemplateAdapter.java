/*
 * Shows visiting card template images in a list. Each item is a drawable resource id shown in the
 * row's ImageView, and a row tap is passed with its position to an optional listener. Each holder
 * receives that listener when it is created.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseRecyclerAdapter;

public class VisitingCardTemplateAdapter extends BaseRecyclerAdapter {
    private OnItemClickListener listener;

    @Override
    protected BaseViewHolder createViewHolder(View itemView) {
        // The holder keeps the listener current at creation; setListener has to precede row
        // creation to reach every row.
        return new ViewHolder(itemView, listener);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_visiting_card_template;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ViewHolder extends BaseViewHolder<Integer> {
        @BindView(R.id.iv_visiting_card_template)
        ImageView ivVisitingCardTemplate;
        View itemView;
        OnItemClickListener listener;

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
            Context context = ivVisitingCardTemplate.getContext();
            // bean is read as a drawable resource id; getDrawable throws
            // Resources.NotFoundException if it names no resource.
            ivVisitingCardTemplate.setImageDrawable(ContextCompat.getDrawable(context, bean));
            // The click listener is replaced on every bind and reports the bind-time position, not
            // the holder's current adapter position.
            itemView.setOnClickListener(o -> onItemClick(position, o));
        }
    }
}
