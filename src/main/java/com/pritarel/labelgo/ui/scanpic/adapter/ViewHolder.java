/*
 * Holds the views of one file row, all bound by ButterKnife: an icon, the file name, a time text
 * and a size text, plus the root item view.
 */
package com.pritarel.labelgo.ui.scanpic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritarel.labelgo.R;

class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_scan_file_pic)
    ImageView ivFileIcon;
    @BindView(R.id.tv_scan_file_name)
    TextView tvFileName;
    @BindView(R.id.tv_scan_file_time)
    TextView tvFileTime;
    @BindView(R.id.tv_scan_file_size)
    TextView tvFileSize;

    /**
     * Hides RecyclerView.ViewHolder's itemView field; both refer to the same view.
     */
    View itemView;

    public ViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.itemView = itemView;
    }
}
