/*
 * Binds MaterialFragment's three view fields by id from the given root, failing if any required
 * view is missing, and clears them again on unbind.
 */
package com.pritarel.labelgo.ui.main.material;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.AutoLoadRecyclerView;

public class MaterialFragment_ViewBinding implements Unbinder {

    private MaterialFragment target;

    @UiThread
    public MaterialFragment_ViewBinding(MaterialFragment target, View source) {
        this.target = target;

        target.picTypeMainRcv = Utils.findRequiredViewAsType(source, R.id.rcv_share_one_ctl_type, "field 'picTypeMainRcv'", RecyclerView.class);
        target.emptyHintTv = Utils.findRequiredViewAsType(source, R.id.tv_lp360_muban_empty, "field 'emptyHintTv'", TextView.class);
        target.mPicRcv = Utils.findRequiredViewAsType(source, R.id.srl_lp360_muban, "field 'mPicRcv'", AutoLoadRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MaterialFragment target = this.target;
        // A second unbind throws, since target is set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.picTypeMainRcv = null;
        target.emptyHintTv = null;
        target.mPicRcv = null;
    }
}
