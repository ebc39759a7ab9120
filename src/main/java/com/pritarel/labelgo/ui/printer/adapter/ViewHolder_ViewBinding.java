/*
 * Assigns the three ViewHolder view fields from the row by id, throwing when a view is missing or
 * has a different type, and sets them back to null on unbind.
 */
package com.pritarel.labelgo.ui.printer.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.customviews.AllYuanJiaoImageView;

public class ViewHolder_ViewBinding implements Unbinder {
    private ViewHolder target;

    @UiThread
    public ViewHolder_ViewBinding(ViewHolder target, View source) {
        this.target = target;

        target.picture = Utils.findRequiredViewAsType(source, R.id.errors_sub_pic, "field 'picture'", AllYuanJiaoImageView.class);
        target.nameTimeTv = Utils.findRequiredViewAsType(source, R.id.errors_sub_name_time_tv, "field 'nameTimeTv'", TextView.class);
        target.moreTv = Utils.findRequiredViewAsType(source, R.id.errors_sub_more_tv, "field 'moreTv'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ViewHolder target = this.target;
        // The first unbind nulls target, so a repeated call throws instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.picture = null;
        target.nameTimeTv = null;
        target.moreTv = null;
    }
}
