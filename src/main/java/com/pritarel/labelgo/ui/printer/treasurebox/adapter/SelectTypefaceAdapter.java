/*
 * Lists typefaces from TypefaceLibBean items and marks one row as chosen. Each row shows either a
 * text label or a preview image, and taps go to an OnTypefaceSelectListener. The listener is
 * passed into each holder when it is created, so it must be set before rows are built. Selection
 * is worked out again at each bind by comparing the row position with selectedPosition, which
 * setSelectedPosition stores without redrawing anything.
 */
package com.pritarel.labelgo.ui.printer.treasurebox.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.TypefaceLibBean;
import com.pritarel.labelgo.commons.base.BaseRecyclerAdapter;

public class SelectTypefaceAdapter extends BaseRecyclerAdapter {
    /**
     * Starts at 0, so the first row shows the selection image until another position is set.
     */
    private int selectedPosition = 0;
    private OnTypefaceSelectListener typefaceSelectListener;

    @Override
    protected BaseViewHolder createViewHolder(View view) {
        // The holder keeps this listener for its whole life. Setting a new one later does not
        // update existing holders.
        return new ViewHolder(view,typefaceSelectListener);
    }

    public void setTypefaceSelectListener(OnTypefaceSelectListener listener){
        this.typefaceSelectListener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_edit_text_select_typeface;
    }

    class ViewHolder extends BaseViewHolder<TypefaceLibBean>{
        @BindView(R.id.tv_typeface_default)
        TextView tvTypefaceDefault;
        @BindView(R.id.iv_typeface_pic)
        ImageView ivTypefacePic;
        @BindView(R.id.iv_typeface_select)
        ImageView ivTypefaceSelect;
        @BindView(R.id.v_bottom_line)
        View vBottomLine;

        View itemView;
        OnTypefaceSelectListener listener;

        public ViewHolder(View containerView, OnTypefaceSelectListener listener){
            super(containerView);
            this.listener = listener;
            this.itemView = containerView;
        }

        private void notifyClick(int position, TypefaceLibBean typefaceLibBean, View view){
            if (listener != null){
                listener.onTypefaceSelected(view, position, typefaceLibBean);
            }
        }

        @Override
        protected void bindData(int position, TypefaceLibBean item) {
            Context context = itemView.getContext();
            // a resource id of 0 stands for the default typeface, shown as text
            if (item.getResId() == 0){
                tvTypefaceDefault.setVisibility(View.VISIBLE);
                // The two branches swap visibility, so only one of the label and the picture is
                // ever shown. For example, an item with resId 0 shows the label and hides the
                // picture.
                ivTypefacePic.setVisibility(View.GONE);
            }else {
                tvTypefaceDefault.setVisibility(View.GONE);
                ivTypefacePic.setVisibility(View.VISIBLE);
                // AppCompatResources is used to load the preview, so vector drawables also work on
                // older platform versions.
                ivTypefacePic.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(context,item.getResId()));
            }
            // Visibility is set in both cases so that a recycled row does not keep a selection
            // mark from an earlier item.
            ivTypefaceSelect.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
            // The click listener is set again on every bind, so the tap reports this row's current
            // position and item.
            itemView.setOnClickListener(v -> notifyClick(position, item, v));
        }
    }

    public interface OnTypefaceSelectListener{
        void onTypefaceSelected(View view, int position, TypefaceLibBean typefaceLibBean);
    }
}
