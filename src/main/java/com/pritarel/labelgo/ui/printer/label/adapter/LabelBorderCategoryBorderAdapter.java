/*
 * Lists the borders in one category. Each row turns the item's icon name into a mipmap resource id
 * and shows that image, or shows a "none" text when the name is empty. Tapping a row passes that
 * id, which may be 0, and the item to the border click listener.
 */
package com.pritarel.labelgo.ui.printer.label.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.LabelBorderTypeListBean;
import com.pritarel.labelgo.commons.base.BaseRecyclerAdapter;

public class LabelBorderCategoryBorderAdapter extends BaseRecyclerAdapter {
    private OnBorderClickListener clickListener;
    @Override
    protected int getLayoutId() {
        return R.layout.item_border_category_border;
    }

    @Override
    protected BaseViewHolder createViewHolder(View view) {
        // The holder keeps whichever listener was set when it was created, so later changes reach
        // only new holders.
        return new ViewHolder(view, clickListener);
    }

    /**
     * The class is static because it needs no adapter state, only the listener it is given.
     */
    static class ViewHolder extends BaseViewHolder<LabelBorderTypeListBean.TypeListDTO.SubclassDTO> {
        @BindView(R.id.iv_border_category_border_pic)
        ImageView ivBorderCategoryBorderPic;
        @BindView(R.id.tv_border_category_border_none)
        TextView tvBorderCategoryBorderNone;
        View rootView;
        OnBorderClickListener clickListener;

        ViewHolder(View itemView, OnBorderClickListener borderClickListener) {
            super(itemView);
            this.rootView = itemView;
            this.clickListener = borderClickListener;
        }

        private void onBorderClicked(int identifier, LabelBorderTypeListBean.TypeListDTO.SubclassDTO data, View v) {
            if (clickListener != null) {
                clickListener.onBorderClick(v, identifier, data);
            }
        }

        @Override
        protected void bindData(int position, LabelBorderTypeListBean.TypeListDTO.SubclassDTO data) {
            Context context = ivBorderCategoryBorderPic.getContext();
            // An empty name gives 0 without a lookup. A name with no matching mipmap also gives 0
            // from getIdentifier, but the picture view is still shown then.
            int identifier = TextUtils.isEmpty(data.getTypeIco()) ? 0
                    : context.getResources().getIdentifier(data.getTypeIco(), "mipmap", context.getPackageName());
            if (TextUtils.isEmpty(data.getTypeIco())) {
                ivBorderCategoryBorderPic.setVisibility(View.GONE);
                tvBorderCategoryBorderNone.setVisibility(View.VISIBLE);
            } else {
                ivBorderCategoryBorderPic.setVisibility(View.VISIBLE);
                tvBorderCategoryBorderNone.setVisibility(View.GONE);
                ivBorderCategoryBorderPic.setImageResource(identifier);
            }
            // The "none" entry reaches the listener with identifier 0.
            rootView.setOnClickListener(v -> onBorderClicked(identifier, data, v));
        }
    }

    public void setOnBorderClickListener(OnBorderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnBorderClickListener {
        void onBorderClick(View view, @DrawableRes int borderImg, LabelBorderTypeListBean.TypeListDTO.SubclassDTO data);
    }
}
