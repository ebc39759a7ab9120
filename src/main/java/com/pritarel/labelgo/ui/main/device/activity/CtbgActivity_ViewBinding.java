/*
 * Binds CtbgActivity's single grid field to the view with id print_zhuti_recyview under the given
 * root, or under the window's decor view by default, and unbind nulls it. Calling unbind a second
 * time throws IllegalStateException, since the first call clears the target.
 */
package com.pritarel.labelgo.ui.main.device.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.AutoLoadRecyclerView;

public class CtbgActivity_ViewBinding implements Unbinder {
  private CtbgActivity target;

  @UiThread
  public CtbgActivity_ViewBinding(CtbgActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CtbgActivity_ViewBinding(CtbgActivity target, View source) {
    this.target = target;

    target.mPicRcv = Utils.findRequiredViewAsType(source, R.id.print_zhuti_recyview, "field 'mPicRcv'", AutoLoadRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CtbgActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPicRcv = null;
  }
}
