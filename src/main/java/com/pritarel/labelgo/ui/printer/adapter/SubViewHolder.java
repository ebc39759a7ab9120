/*
 * Holds one subject cell's delete and edit buttons, picture, name and count text, which
 * ButterKnife finds when the holder is built, plus the cell root used for row clicks.
 */
package com.pritarel.labelgo.ui.printer.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritarel.labelgo.R;

class SubViewHolder extends RecyclerView.ViewHolder {
    View rootView;

    @BindView(R.id.item_subject_delete_img)
    ImageView deleteImg;
    @BindView(R.id.item_subject_edit_img)
    ImageView editImg;
    @BindView(R.id.item_subject_pic_img)
    ImageView subImg;
    @BindView(R.id.item_subject_tv)
    TextView subTv;
    @BindView(R.id.item_subject_nums_tv)
    TextView subNumsTv;

    public SubViewHolder(View rootView) {
        super(rootView);
        ButterKnife.bind(this, rootView);
        this.rootView = rootView;
    }
}
