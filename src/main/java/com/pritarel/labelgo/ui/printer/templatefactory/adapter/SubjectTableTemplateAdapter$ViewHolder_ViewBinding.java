/*
 * Sets the ivScheduleTableTemplate field of a SubjectTableTemplateAdapter.ViewHolder from the
 * given item view, and clears it again on unbind.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class SubjectTableTemplateAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SubjectTableTemplateAdapter.ViewHolder target;

    @UiThread
    public SubjectTableTemplateAdapter$ViewHolder_ViewBinding(SubjectTableTemplateAdapter.ViewHolder target, View source) {
        this.target = target;

        // Throws if R.id.iv_schedule_table_template is missing from the item layout or is not an
        // ImageView.
        target.ivScheduleTableTemplate = Utils.findRequiredViewAsType(source, R.id.iv_schedule_table_template, "field 'ivScheduleTableTemplate'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SubjectTableTemplateAdapter.ViewHolder target = this.target;
        // The first unbind nulls target, so any later call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivScheduleTableTemplate = null;
    }
}
