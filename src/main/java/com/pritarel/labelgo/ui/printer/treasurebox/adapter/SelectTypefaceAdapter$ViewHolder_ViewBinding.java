/*
 * Connects a SelectTypefaceAdapter.ViewHolder to the four views of one typeface row, and later
 * releases them. The constructor finds the default-name text, the preview image, the selection
 * image and the bottom divider in the source view. Each lookup is required, so ButterKnife throws
 * if an id is missing or has the wrong type. Calling unbind nulls all four fields.
 */
package com.pritarel.labelgo.ui.printer.treasurebox.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class SelectTypefaceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectTypefaceAdapter.ViewHolder target;

  @UiThread
  public SelectTypefaceAdapter$ViewHolder_ViewBinding(SelectTypefaceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTypefaceDefault = Utils.findRequiredViewAsType(source, R.id.tv_typeface_default, "field 'tvTypefaceDefault'", TextView.class);
    target.ivTypefacePic = Utils.findRequiredViewAsType(source, R.id.iv_typeface_pic, "field 'ivTypefacePic'", ImageView.class);
    target.ivTypefaceSelect = Utils.findRequiredViewAsType(source, R.id.iv_typeface_select, "field 'ivTypefaceSelect'", ImageView.class);
    // The divider is looked up as a plain View, so no type check is made for it.
    target.vBottomLine = Utils.findRequiredView(source, R.id.v_bottom_line, "field 'vBottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectTypefaceAdapter.ViewHolder target = this.target;
    // Unbinding is one-shot. The first call nulled target, so a repeat call fails here instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTypefaceDefault = null;
    target.ivTypefacePic = null;
    target.ivTypefaceSelect = null;
    target.vBottomLine = null;
  }
}
