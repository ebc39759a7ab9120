/*
 * Connects BoundedDeviceActivity to its layout by finding the device RecyclerView and the
 * empty-hint text. The one-argument constructor searches the window's decor view. unbind nulls
 * both fields and throws if called twice.
 */
package com.pritarel.labelgo.ui.main.about;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class BoundedDeviceActivity_ViewBinding implements Unbinder {
  private BoundedDeviceActivity target;

  @UiThread
  public BoundedDeviceActivity_ViewBinding(BoundedDeviceActivity target) {
    // The whole window's view tree is the search root, so both ids must exist in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BoundedDeviceActivity_ViewBinding(BoundedDeviceActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_device_recyview, "field 'mRecyclerView'", RecyclerView.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.tv_empty_hint, "field 'emptyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoundedDeviceActivity target = this.target;
    // Null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.emptyTv = null;
  }
}
