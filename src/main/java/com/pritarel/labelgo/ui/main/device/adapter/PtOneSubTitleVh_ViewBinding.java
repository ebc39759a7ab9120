/*
 * Fills the subject title holder's text and marker fields from the row view by id and clears them
 * in unbind, and a second unbind throws. The marker is fetched with findRequiredView and no type
 * check because its field is a plain View.
 */
package com.pritarel.labelgo.ui.main.device.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class PtOneSubTitleVh_ViewBinding implements Unbinder {
  private PtOneSubTitleVh target;

  @UiThread
  public PtOneSubTitleVh_ViewBinding(PtOneSubTitleVh target, View source) {
    this.target = target;

    target.tipsBt = Utils.findRequiredViewAsType(source, R.id.pt_funcs_ont_title_tips_bt, "field 'tipsBt'", TextView.class);
    target.tipsBtIndex = Utils.findRequiredView(source, R.id.pt_funcs_ont_title_tips_index, "field 'tipsBtIndex'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PtOneSubTitleVh target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipsBt = null;
    target.tipsBtIndex = null;
  }
}
