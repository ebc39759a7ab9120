/*
 * Lists border categories and marks one as selected. Each row shows the category name in Chinese
 * or English depending on the app locale. The row whose position equals selectedPosition gets a
 * visible marker, blue text and the background colour, and the others get black text on white.
 * Tapping a row reports its position to the listener.
 */
package com.pritarel.labelgo.ui.printer.label.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.LabelBorderTypeListBean;
import com.pritarel.labelgo.commons.base.BaseRecyclerAdapter;
import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.util.AppUtils;

public class LabelBorderCategoryAdapter extends BaseRecyclerAdapter {
    private OnItemClickListener itemClickListener;

    /**
     * The field defaults to 0, so the first row is highlighted until it is set.
     */
    private int selectedPosition;
    @Override
    protected int getLayoutId() {
        return R.layout.item_border_category;
    }

    @Override
    protected BaseViewHolder createViewHolder(View view) {
        // The listener is copied into each holder when the holder is created, so set it before any
        // rows exist, because earlier holders keep the old one.
        return new ViewHolder(view, itemClickListener);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only rows bound after this call show the new selection, because the list is not
        // refreshed here.
        this.selectedPosition = selectedPosition;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The class is inner, not static, so bindData can read the adapter's selectedPosition.
     */
    class ViewHolder extends BaseViewHolder<LabelBorderTypeListBean.TypeListDTO> {
        // 已选中标志
        @BindView(R.id.v_label_border_category_selected)
        View vLabelBorderCategorySelected;
        @BindView(R.id.tv_label_border_category_name)
        TextView tvLabelBorderCategoryName;
        @BindView(R.id.rl_label_border_category)
        RelativeLayout rlLabelBorderCategory;
        OnItemClickListener clickListener;

        ViewHolder(View itemView, OnItemClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
        }

        private void onItemClicked(int position, View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, position);
            }
        }

        @Override
        protected void bindData(int position, LabelBorderTypeListBean.TypeListDTO data) {
            Context context = rlLabelBorderCategory.getContext();
            tvLabelBorderCategoryName.setText(AppUtils.isChineseLocale(AppContext.getInstance()) ? data.getTypeName() : data.getTypeNameEn());
            if (position == selectedPosition) {
                vLabelBorderCategorySelected.setVisibility(View.VISIBLE);
                tvLabelBorderCategoryName.setTextColor(ContextCompat.getColor(context, R.color.color_1482D2));
                rlLabelBorderCategory.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackground));
            } else {
                vLabelBorderCategorySelected.setVisibility(View.GONE);
                tvLabelBorderCategoryName.setTextColor(ContextCompat.getColor(context, R.color.black));
                rlLabelBorderCategory.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
            // The listener receives the position captured when the row was bound.
            rlLabelBorderCategory.setOnClickListener(v -> onItemClicked(position, v));
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View v, int position);
    }
}
