/*
 * Attaches CtMaterialActivity's three view fields to the views with matching ids under a root,
 * which by default is the window's decor view, and unbind nulls them again. No click listeners are
 * set here, so unbind only clears fields. A second unbind throws IllegalStateException because the
 * first one clears the target.
 */
package com.pritarel.labelgo.ui.main.device.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.AutoLoadRecyclerView;

public class CtMaterialActivity_ViewBinding implements Unbinder {
  private CtMaterialActivity target;

  @UiThread
  public CtMaterialActivity_ViewBinding(CtMaterialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CtMaterialActivity_ViewBinding(CtMaterialActivity target, View source) {
    this.target = target;

    target.picTypeMainRcv = Utils.findRequiredViewAsType(source, R.id.rcv_ct_material_type, "field 'picTypeMainRcv'", RecyclerView.class);
    target.emptyHintTv = Utils.findRequiredViewAsType(source, R.id.tv_ct_material_empty, "field 'emptyHintTv'", TextView.class);
    // Cast to AutoLoadRecyclerView, so the layout must declare that type for this id or binding
    // fails.
    target.mPicRcv = Utils.findRequiredViewAsType(source, R.id.rcv_ct_material_pics, "field 'mPicRcv'", AutoLoadRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CtMaterialActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picTypeMainRcv = null;
    target.emptyHintTv = null;
    target.mPicRcv = null;
  }
}
