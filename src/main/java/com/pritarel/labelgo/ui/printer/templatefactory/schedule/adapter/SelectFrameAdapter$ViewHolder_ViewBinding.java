/*
 * Attaches a SelectFrameAdapter row's LinearLayout container and ImageView to the views with
 * R.id.ll_select_frame and R.id.iv_select_frame, and clears both in unbind().
 */
package com.pritarel.labelgo.ui.printer.templatefactory.schedule.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class SelectFrameAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectFrameAdapter.ViewHolder target;

  @UiThread
  public SelectFrameAdapter$ViewHolder_ViewBinding(SelectFrameAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type, so the row layout must
    // contain both views.
    target.llSelectFrame = Utils.findRequiredViewAsType(source, R.id.ll_select_frame, "field 'llSelectFrame'", LinearLayout.class);
    target.ivSelectFrame = Utils.findRequiredViewAsType(source, R.id.iv_select_frame, "field 'ivSelectFrame'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectFrameAdapter.ViewHolder target = this.target;
    // Nulling target first makes any later unbind() throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSelectFrame = null;
    target.ivSelectFrame = null;
  }
}
