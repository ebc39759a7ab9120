/*
 * Fills the holder's tvScanInfo from its item view and nulls it on unbind; a second unbind throws.
 */
package com.pritarel.labelgo.ui.bt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class ScanBtListAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private ScanBtListAdapter.MyViewHolder target;

    @UiThread
    public ScanBtListAdapter$MyViewHolder_ViewBinding(ScanBtListAdapter.MyViewHolder target, View source) {
        this.target = target;

        // The layout id is tv_scan_into while the field is tvScanInfo; a missing or wrongly typed
        // view makes this lookup throw while the holder is being created.
        target.tvScanInfo = Utils.findRequiredViewAsType(source, R.id.tv_scan_into, "field 'tvScanInfo'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScanBtListAdapter.MyViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvScanInfo = null;
    }
}
