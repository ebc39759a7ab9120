/*
 * Holds one picture cell: the ImageView that ButterKnife binds from the item layout, and the root
 * item view.
 */
package com.pritarel.labelgo.ui.scanpic.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritarel.labelgo.R;

class PicViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.picture)
    ImageView picture;

    /**
     * Hides RecyclerView.ViewHolder's itemView field; both refer to the same view.
     */
    View itemView;

    public PicViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.itemView = itemView;
    }
}
