/*
 * Attaches a CustomScheduleManageAdapter row's name text, delete text and bottom divider fields to
 * their views by id, and clears all three in unbind().
 */
package com.pritarel.labelgo.ui.printer.templatefactory.schedule.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class CustomScheduleManageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CustomScheduleManageAdapter.ViewHolder target;

  @UiThread
  public CustomScheduleManageAdapter$ViewHolder_ViewBinding(CustomScheduleManageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvScheduleName = Utils.findRequiredViewAsType(source, R.id.tv_schedule_name, "field 'tvScheduleName'", TextView.class);
    target.tvScheduleDelete = Utils.findRequiredViewAsType(source, R.id.tv_schedule_delete, "field 'tvScheduleDelete'", TextView.class);
    // The divider is looked up as a plain View, so any view type with R.id.v_bottom_line is
    // accepted. findRequiredView still throws if the id is absent.
    target.vBottomLine = Utils.findRequiredView(source, R.id.v_bottom_line, "field 'vBottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomScheduleManageAdapter.ViewHolder target = this.target;
    // A second unbind() throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvScheduleName = null;
    target.tvScheduleDelete = null;
    target.vBottomLine = null;
  }
}
