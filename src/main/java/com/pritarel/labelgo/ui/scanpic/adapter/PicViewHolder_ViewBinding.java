/*
 * Looks up the picture ImageView by id in the source view, stores it in the PicViewHolder, and
 * clears it again on unbind.
 */
package com.pritarel.labelgo.ui.scanpic.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class PicViewHolder_ViewBinding implements Unbinder {
  private PicViewHolder target;

  @UiThread
  public PicViewHolder_ViewBinding(PicViewHolder target, View source) {
    this.target = target;

    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PicViewHolder target = this.target;
    // unbind works only once; because target is already cleared, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picture = null;
  }
}
