/*
 * Assigns each SubViewHolder view field by looking up its id in the cell, and sets them back to
 * null on unbind.
 */
package com.pritarel.labelgo.ui.printer.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class SubViewHolder_ViewBinding implements Unbinder {
    private SubViewHolder target;

    @UiThread
    public SubViewHolder_ViewBinding(SubViewHolder target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or the view has a different type. The quoted
        // field name goes into that message.
        target.deleteImg = Utils.findRequiredViewAsType(source, R.id.item_subject_delete_img, "field 'deleteImg'", ImageView.class);
        target.editImg = Utils.findRequiredViewAsType(source, R.id.item_subject_edit_img, "field 'editImg'", ImageView.class);
        target.subImg = Utils.findRequiredViewAsType(source, R.id.item_subject_pic_img, "field 'subImg'", ImageView.class);
        target.subTv = Utils.findRequiredViewAsType(source, R.id.item_subject_tv, "field 'subTv'", TextView.class);
        target.subNumsTv = Utils.findRequiredViewAsType(source, R.id.item_subject_nums_tv, "field 'subNumsTv'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SubViewHolder target = this.target;
        // The first unbind nulls target, so a second call fails here instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.deleteImg = null;
        target.editImg = null;
        target.subImg = null;
        target.subTv = null;
        target.subNumsTv = null;
    }
}
