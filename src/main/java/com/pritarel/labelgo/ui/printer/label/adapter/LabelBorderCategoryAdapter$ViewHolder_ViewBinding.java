/*
 * Binds the selection marker, name text and row layout of a border category row holder to their
 * views, and clears them on unbind.
 */
package com.pritarel.labelgo.ui.printer.label.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class LabelBorderCategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LabelBorderCategoryAdapter.ViewHolder target;

  @UiThread
  public LabelBorderCategoryAdapter$ViewHolder_ViewBinding(LabelBorderCategoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The marker is bound as a plain View because only its visibility changes, while the other two
    // are cast to their widget types.
    target.vLabelBorderCategorySelected = Utils.findRequiredView(source, R.id.v_label_border_category_selected, "field 'vLabelBorderCategorySelected'");
    target.tvLabelBorderCategoryName = Utils.findRequiredViewAsType(source, R.id.tv_label_border_category_name, "field 'tvLabelBorderCategoryName'", TextView.class);
    target.rlLabelBorderCategory = Utils.findRequiredViewAsType(source, R.id.rl_label_border_category, "field 'rlLabelBorderCategory'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelBorderCategoryAdapter.ViewHolder target = this.target;
    // Unbinding twice throws IllegalStateException, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vLabelBorderCategorySelected = null;
    target.tvLabelBorderCategoryName = null;
    target.rlLabelBorderCategory = null;
  }
}
