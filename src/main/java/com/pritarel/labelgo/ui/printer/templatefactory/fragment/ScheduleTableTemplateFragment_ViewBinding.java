/*
 * Links ScheduleTableTemplateFragment's list field to its view in an inflated layout and later
 * releases that link; each binding may be released only once.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class ScheduleTableTemplateFragment_ViewBinding implements Unbinder {
  private ScheduleTableTemplateFragment target;

  @UiThread
  public ScheduleTableTemplateFragment_ViewBinding(ScheduleTableTemplateFragment target,
      View source) {
    this.target = target;

    // Looks up the RecyclerView by id in source and fails if the view is absent or is not a
    // RecyclerView, so the field is non-null after binding.
    target.rvScheduleTableTemplate = Utils.findRequiredViewAsType(source, R.id.rv_schedule_table_template, "field 'rvScheduleTableTemplate'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleTableTemplateFragment target = this.target;
    // A second unbind finds target already null and throws rather than clearing the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvScheduleTableTemplate = null;
  }
}
