/*
 * Shows replace card template images in a list. Each item is a drawable resource id displayed in
 * the row's ImageView, and a tap on the row is passed with its position to an optional listener.
 * The listener is handed to each holder when the holder is created.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseRecyclerAdapter;

public class ReplaceCardTemplateAdapter extends BaseRecyclerAdapter {
    private OnItemClickListener listener;

    @Override
    protected BaseViewHolder createViewHolder(View itemView) {
        // The holder copies whichever listener is current at creation. setListener must therefore
        // come before rows are created, because earlier holders keep the old, possibly null,
        // listener.
        return new ViewHolder(itemView, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_replace_card_template;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ViewHolder extends BaseViewHolder<Integer> {
        @BindView(R.id.iv_repalce_card_template)
        ImageView ivRepalceCardTemplate;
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
            Context context = ivRepalceCardTemplate.getContext();
            // bean must be a drawable resource id; getDrawable throws Resources.NotFoundException
            // when no such resource exists.
            ivRepalceCardTemplate.setImageDrawable(ContextCompat.getDrawable(context, bean));
            // The click listener is replaced on every bind and reports the position captured at
            // bind time, not the holder's live adapter position.
            itemView.setOnClickListener(o -> onItemClick(position, o));
        }
    }
}
