/*
 * Binds the border picture and the "none" text of a border row holder to their views, and clears
 * both on unbind.
 */
package com.pritarel.labelgo.ui.printer.label.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class LabelBorderCategoryBorderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LabelBorderCategoryBorderAdapter.ViewHolder target;

  @UiThread
  public LabelBorderCategoryBorderAdapter$ViewHolder_ViewBinding(
      LabelBorderCategoryBorderAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails when the id is missing or the view has a different type.
    target.ivBorderCategoryBorderPic = Utils.findRequiredViewAsType(source, R.id.iv_border_category_border_pic, "field 'ivBorderCategoryBorderPic'", ImageView.class);
    target.tvBorderCategoryBorderNone = Utils.findRequiredViewAsType(source, R.id.tv_border_category_border_none, "field 'tvBorderCategoryBorderNone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelBorderCategoryBorderAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields, so a second unbind throws IllegalStateException.
    this.target = null;

    target.ivBorderCategoryBorderPic = null;
    target.tvBorderCategoryBorderNone = null;
  }
}
