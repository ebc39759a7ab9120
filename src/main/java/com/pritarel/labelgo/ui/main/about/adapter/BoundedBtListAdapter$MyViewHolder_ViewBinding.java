/*
 * Connects a device list row's views to its holder. The constructor looks up the name, address and
 * delete views in the row by id and stores them in the holder's fields.
 * Utils.findRequiredViewAsType fails if a view is absent or has another type, and unbind clears
 * the fields again.
 */
package com.pritarel.labelgo.ui.main.about.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class BoundedBtListAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private BoundedBtListAdapter.MyViewHolder target;

    @UiThread
    public BoundedBtListAdapter$MyViewHolder_ViewBinding(BoundedBtListAdapter.MyViewHolder target, View source) {
        this.target = target;

        target.btName = Utils.findRequiredViewAsType(source, R.id.tv_scan_into_name, "field 'btName'", TextView.class);
        target.btAddress = Utils.findRequiredViewAsType(source, R.id.tv_scan_into_address, "field 'btAddress'", TextView.class);
        target.btDelete = Utils.findRequiredViewAsType(source, R.id.tv_scan_into_delete, "field 'btDelete'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BoundedBtListAdapter.MyViewHolder target = this.target;
        // A second unbind finds target already null and throws rather than clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btName = null;
        target.btAddress = null;
        target.btDelete = null;
    }
}
