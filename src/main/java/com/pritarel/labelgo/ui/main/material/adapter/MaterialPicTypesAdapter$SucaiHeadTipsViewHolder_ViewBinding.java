/*
 * Wires the tips view holder's text field to its view in an inflated item layout, and releases
 * that reference on unbind.
 */
package com.pritarel.labelgo.ui.main.material.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class MaterialPicTypesAdapter$SucaiHeadTipsViewHolder_ViewBinding implements Unbinder {
    private MaterialPicTypesAdapter.SucaiHeadTipsViewHolder target;

    @UiThread
    public MaterialPicTypesAdapter$SucaiHeadTipsViewHolder_ViewBinding(MaterialPicTypesAdapter.SucaiHeadTipsViewHolder sucaiHeadTipsViewHolder, View view) {
        this.target = sucaiHeadTipsViewHolder;
        // The lookup throws with a message naming the field 'tipsBt' if the layout has no view
        // with this id, so a layout change fails at bind time.
        sucaiHeadTipsViewHolder.tipsBt = Utils.findRequiredViewAsType(view, R.id.sucai_title_tips_bt, "field 'tipsBt'", TextView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        MaterialPicTypesAdapter.SucaiHeadTipsViewHolder sucaiHeadTipsViewHolder = this.target;
        // Unbinding works only once: the target is nulled below, so a second call throws here.
        if (sucaiHeadTipsViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        sucaiHeadTipsViewHolder.tipsBt = null;
    }
}
