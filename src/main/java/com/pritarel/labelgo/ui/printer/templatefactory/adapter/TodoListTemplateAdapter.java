package com.pritarel.labelgo.ui.printer.templatefactory.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseRecyclerAdapter;
import com.pritarel.labelgo.widget.templatefac.ScaleImageView;

public class TodoListTemplateAdapter extends BaseRecyclerAdapter {
    private OnItemClickListener listener;

    @Override
    protected BaseViewHolder createViewHolder(View itemView) {
        // The listener is captured at holder creation, so rows built before setListener keep the
        // previous, possibly null, listener.
        return new ViewHolder(itemView, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_todo_list_template;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ViewHolder extends BaseViewHolder<Integer> {
        @BindView(R.id.iv_list_todo_template)
        ScaleImageView ivListTodoTemplate;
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
            Context context = ivListTodoTemplate.getContext();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only decoding returns null and allocates no pixels, but it fills outWidth and
            // outHeight. Both are -1 if the resource is not decodable as a bitmap.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), bean, opts);
            // The size is set before the drawable, so setInitSize has run by the time
            // setImageDrawable does.
            ivListTodoTemplate.setInitSize(opts.outWidth, opts.outHeight);
            ivListTodoTemplate.setImageDrawable(ContextCompat.getDrawable(context, bean));
            // Each bind replaces the click listener, which reports the position captured at that
            // bind.
            itemView.setOnClickListener(o -> onItemClick(position, o));
        }
    }
}
