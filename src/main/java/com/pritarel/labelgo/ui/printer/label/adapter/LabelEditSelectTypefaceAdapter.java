/*
 * Lists typefaces for the label editor and adds one trailing "add" row. getItemCount reports one
 * more row than there are items. getItemViewType records the row kind in the static viewType
 * field. getLayoutId and createViewHolder then read that field to choose a layout and holder type,
 * so they depend on getItemViewType having just run for the row being created. Typeface rows
 * report taps through onTypefaceClick. The add row reports through onAddClick.
 */
package com.pritarel.labelgo.ui.printer.label.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.TypefaceLibBean;
import com.pritarel.labelgo.commons.base.BaseRecyclerAdapter;

public class LabelEditSelectTypefaceAdapter extends BaseRecyclerAdapter {

    public interface OnTypefaceActionListener {
        void onTypefaceClick(int position, TypefaceLibBean bean);

        void onAddClick();
    }

    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_LIB = 2;

    // Set by getItemViewType and read when the layout and holder are created
    private static int viewType = TYPE_NORMAL;

    /**
     * Defaults to 0, so the first typeface row shows as selected until setSelectedPosition changes
     * it.
     */
    private int selectedPosition = 0;

    private OnTypefaceActionListener listener;

    @Override
    protected int getLayoutId() {
        // TYPE_LIB rows use the library layout, which holds no typeface data.
        return viewType == TYPE_NORMAL ? R.layout.item_label_edit_select_typeface : R.layout.item_label_edit_typeface_lib;
    }

    @Override
    protected BaseViewHolder createViewHolder(View view) {
        // Both holder types receive the listener held at creation time.
        return viewType == TYPE_NORMAL ? new NormalViewHolder(view, listener) : new AddViewHolder(view, listener);
    }

    @Override
    public int getItemCount() {
        // The extra slot is the add row. With 3 typefaces there are 4 rows, and position 3 is the
        // add row.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the item list are typeface rows. The first position past the end, for
        // example position 3 with 3 items, becomes TYPE_LIB.
        if (position < getItems().size()) {
            viewType = TYPE_NORMAL;
        } else {
            viewType = TYPE_LIB;
        }
        return viewType;
    }

    class NormalViewHolder extends BaseViewHolder<TypefaceLibBean> {
        @BindView(R.id.tv_label_edit_typeface_default)
        TextView tvTypefaceDefault;

        @BindView(R.id.iv_label_edit_typeface_pic)
        ImageView ivTypefacePic;

        OnTypefaceActionListener listener;
        View itemView;

        public NormalViewHolder(View itemView, OnTypefaceActionListener listener) {
            super(itemView);
            this.listener = listener;
            this.itemView = itemView;
        }

        private void onItemClick(int position, TypefaceLibBean typeface, View view) {
            if (listener != null) {
                listener.onTypefaceClick(position, typeface);
            }
        }

        @Override
        protected void bindData(int position, TypefaceLibBean typeface) {
            // A resource id of 0 means there is no preview drawable, so the plain default text is
            // shown instead of an image.
            if (typeface.getResId() == 0) {
                tvTypefaceDefault.setVisibility(View.VISIBLE);
                ivTypefacePic.setVisibility(View.GONE);
            } else {
                tvTypefaceDefault.setVisibility(View.GONE);
                ivTypefacePic.setVisibility(View.VISIBLE);
                ivTypefacePic.setImageDrawable(AppCompatResources.getDrawable(itemView.getContext(), typeface.getResId()));
            }

            // The highlight comes only from selectedPosition at bind time.
            itemView.setSelected(position == selectedPosition);
            itemView.setOnClickListener(view -> onItemClick(position, typeface, view));
        }
    }

    /**
     * Add row; it binds no data, so bindData is empty and the click is wired once in the constructor.
     */
    class AddViewHolder extends BaseViewHolder<String> implements View.OnClickListener {
        OnTypefaceActionListener listener;

        public AddViewHolder(View itemView, OnTypefaceActionListener listener) {
            super(itemView);
            this.listener = listener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onAddClick();
            }
        }

        @Override
        protected void bindData(int position, String item) {

        }
    }

    public void setOnTypefaceActionListener(OnTypefaceActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the index. Rows show the new selection the next time they are bound.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
