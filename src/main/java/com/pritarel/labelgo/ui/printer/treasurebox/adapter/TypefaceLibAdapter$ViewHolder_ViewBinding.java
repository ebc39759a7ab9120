/*
 * Connects a TypefaceLibAdapter.ViewHolder to the four views of one typeface-library row, and
 * later releases them. The constructor finds the preview image, the status text, the download
 * image and the bottom divider in the source view. ButterKnife throws if any required id is
 * missing. Calling unbind sets all four holder fields back to null.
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

public class TypefaceLibAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TypefaceLibAdapter.ViewHolder target;

  @UiThread
  public TypefaceLibAdapter$ViewHolder_ViewBinding(TypefaceLibAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivTypefacePic = Utils.findRequiredViewAsType(source, R.id.iv_typeface_pic, "field 'ivTypefacePic'", ImageView.class);
    target.tvTypefaceStatus = Utils.findRequiredViewAsType(source, R.id.tv_typeface_status, "field 'tvTypefaceStatus'", TextView.class);
    target.ivTypefaceDownload = Utils.findRequiredViewAsType(source, R.id.iv_typeface_download, "field 'ivTypefaceDownload'", ImageView.class);
    // The divider is looked up without a type, because only its visibility is used.
    target.vBottomLine = Utils.findRequiredView(source, R.id.v_bottom_line, "field 'vBottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TypefaceLibAdapter.ViewHolder target = this.target;
    // Unbinding may happen only once. After the first call target is null, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTypefacePic = null;
    target.tvTypefaceStatus = null;
    target.ivTypefaceDownload = null;
    target.vBottomLine = null;
  }
}
