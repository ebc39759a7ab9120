/*
 * Holds one error row's rounded picture, name-and-time text and extra text, which ButterKnife
 * finds when the holder is built, plus the row root that takes click listeners.
 */
package com.pritarel.labelgo.ui.printer.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.customviews.AllYuanJiaoImageView;

class ViewHolder extends RecyclerView.ViewHolder {
    View rootView;

    @BindView(R.id.errors_sub_pic)
    AllYuanJiaoImageView picture;
    @BindView(R.id.errors_sub_name_time_tv)
    TextView nameTimeTv;
    @BindView(R.id.errors_sub_more_tv)
    TextView moreTv;

    public ViewHolder(View rootView) {
        super(rootView);
        ButterKnife.bind(this, rootView);
        this.rootView = rootView;
    }
}
