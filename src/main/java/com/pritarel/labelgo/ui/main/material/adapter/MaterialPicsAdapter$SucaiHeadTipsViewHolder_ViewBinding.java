/*
 * Wires the picture view holder's image and label fields to their views in an inflated item
 * layout, and releases both references on unbind.
 */
package com.pritarel.labelgo.ui.main.material.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class MaterialPicsAdapter$SucaiHeadTipsViewHolder_ViewBinding implements Unbinder {
    private MaterialPicsAdapter.SucaiHeadTipsViewHolder target;

    @UiThread
    public MaterialPicsAdapter$SucaiHeadTipsViewHolder_ViewBinding(MaterialPicsAdapter.SucaiHeadTipsViewHolder sucaiHeadTipsViewHolder, View view) {
        this.target = sucaiHeadTipsViewHolder;
        // Each lookup throws with a message naming its field if the layout lacks that id, so both
        // views must exist in the item layout.
        sucaiHeadTipsViewHolder.showPic = Utils.findRequiredViewAsType(view, R.id.iv_work_pic, "field 'showPic'", ImageView.class);
        sucaiHeadTipsViewHolder.bqTv = Utils.findRequiredViewAsType(view, R.id.iv_work_pic_bq, "field 'bqTv'", TextView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        MaterialPicsAdapter.SucaiHeadTipsViewHolder sucaiHeadTipsViewHolder = this.target;
        // Unbinding works only once, because the target is nulled just below and a later call
        // finds null here.
        if (sucaiHeadTipsViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Both fields are cleared so the holder no longer points at the views after unbinding.
        sucaiHeadTipsViewHolder.showPic = null;
        sucaiHeadTipsViewHolder.bqTv = null;
    }
}
