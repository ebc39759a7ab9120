/*
 * Lists typefaces as rows built by BaseRecyclerAdapter from item_ctdraw_select_typeface,
 * highlights the row at selectedPosition and forwards taps with the row's TypefaceLibBean. The
 * first and last rows show the bean's name as text, and every other row shows the bean's drawable
 * resource instead. Each holder receives the listener when it is created, so setClickListener has
 * to run before holders are created.
 */
package com.pritarel.labelgo.ui.main.device.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.TypefaceLibBean;
import com.pritarel.labelgo.commons.base.BaseRecyclerAdapter;

public class CtSelectTypefaceAdapter extends BaseRecyclerAdapter {

    private OnTypefaceClickListener clickListener;
    /**
     * Starts at 0, so the first row is highlighted until another position is set.
     */
    private int selectedPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.item_ctdraw_select_typeface;
    }

    @Override
    protected BaseViewHolder createViewHolder(View view) {
        // The listener is copied into the holder here, so holders made before a later
        // setClickListener keep the old one.
        return new CtSelectTypefaceAdapter.ViewHolder(view, clickListener);
    }

    public void setClickListener(OnTypefaceClickListener listsner) {
        this.clickListener = listsner;
    }

    /**
     * Only stores the index; rows already bound keep their background until they are bound again.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    class ViewHolder extends BaseRecyclerAdapter.BaseViewHolder<TypefaceLibBean> {

        View rootView;

        OnTypefaceClickListener clickListener;

        @BindView(R.id.tv_typeface_default)
        TextView tvTypefaceDefault;

        @BindView(R.id.iv_typeface_pic)
        ImageView ivTypefacePic;

        public ViewHolder(View view, OnTypefaceClickListener clickListener) {
            super(view);
            this.clickListener = clickListener;
            this.rootView = view;
        }

        @Override
        protected void bindData(int position, TypefaceLibBean data) {
            Context mContext = rootView.getContext();
            // Example: with 5 items, positions 0 and 4 show text, and positions 1 to 3 show
            // images.
            if (position == 0 || position == getItemCount() - 1) {
                tvTypefaceDefault.setVisibility(View.VISIBLE);
                tvTypefaceDefault.setText(data.getName());
                ivTypefacePic.setVisibility(View.GONE);
            } else {
                tvTypefaceDefault.setVisibility(View.GONE);
                ivTypefacePic.setVisibility(View.VISIBLE);
                Drawable drawable = AppCompatResources.getDrawable(mContext, data.getResId());
                ivTypefacePic.setImageDrawable(drawable);
            }

            if (position == selectedPosition) {
                rootView.setBackgroundResource(R.drawable.shape_ctdraw_select_tp_bg);
            } else {
                // A resource id of 0 removes the background, so a recycled row loses an earlier
                // highlight.
                rootView.setBackgroundResource(0);
            }

            rootView.setOnClickListener(v -> onClick(position, data, v));
        }

        private void onClick(int position, TypefaceLibBean data, View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, position, data);
            }
        }
    }

    public interface OnTypefaceClickListener {
        void onItemClick(View view, int position, TypefaceLibBean item);
    }
}
