/*
 * Binds the typeface row holder's default-name text view and preview image view by id when
 * constructed, and sets both fields back to null in unbind. The lookups throw if an id is missing
 * from the row or the view has a different type, and unbind throws if it runs twice.
 */
package com.pritarel.labelgo.ui.main.device.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class CtSelectTypefaceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CtSelectTypefaceAdapter.ViewHolder target;

  @UiThread
  public CtSelectTypefaceAdapter$ViewHolder_ViewBinding(CtSelectTypefaceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTypefaceDefault = Utils.findRequiredViewAsType(source, R.id.tv_typeface_default, "field 'tvTypefaceDefault'", TextView.class);
    target.ivTypefacePic = Utils.findRequiredViewAsType(source, R.id.iv_typeface_pic, "field 'ivTypefacePic'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CtSelectTypefaceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTypefaceDefault = null;
    target.ivTypefacePic = null;
  }
}
