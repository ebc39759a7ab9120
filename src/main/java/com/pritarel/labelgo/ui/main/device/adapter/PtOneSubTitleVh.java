/*
 * Holds one subject title row: the title text and a marker view that SubjectTitleAdapter shows
 * only on the selected row. ButterKnife fills both fields in the constructor.
 */
package com.pritarel.labelgo.ui.main.device.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritarel.labelgo.R;

class PtOneSubTitleVh extends RecyclerView.ViewHolder {

    View rootView;

    @BindView(R.id.pt_funcs_ont_title_tips_bt)
    TextView tipsBt;

    @BindView(R.id.pt_funcs_ont_title_tips_index)
    View tipsBtIndex;

    public PtOneSubTitleVh(View rootView) {
        super(rootView);
        ButterKnife.bind(this, rootView);
        this.rootView = rootView;
    }
}
