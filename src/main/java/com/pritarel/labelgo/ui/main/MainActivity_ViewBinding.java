/*
 * Binds `MainActivity`'s radio group and device button by view id, and clears them again on
 * unbind. The single-argument constructor searches the window's decor view, and a second `unbind`
 * call throws because `target` has already been cleared.
 */
package com.pritarel.labelgo.ui.main;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.rbMainDevice = Utils.findRequiredViewAsType(source, R.id.main_device, "field 'rbMainDevice'", RadioButton.class);
    target.rgs = Utils.findRequiredViewAsType(source, R.id.main_rbs, "field 'rgs'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbMainDevice = null;
    target.rgs = null;
  }
}
