/*
 * RecyclerView row holder that keeps its item view and a TextView swatch; ButterKnife.bind fills
 * the TextView field while the holder is being constructed.
 */
package com.pritarel.labelgo.ui.draw;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritarel.labelgo.R;

class ColorViewHolder extends RecyclerView.ViewHolder{
    View itemView;
    @BindView(R.id.color_pic)
    TextView TextView;// 颜色块

    public ColorViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.itemView=itemView;
    }

}
