/*
 * Generated binding for ColorViewHolder: the constructor finds color_pic in the source view and
 * stores it in the holder's TextView field, and unbind clears that field.
 */
package com.pritarel.labelgo.ui.draw;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class ColorViewHolder_ViewBinding implements Unbinder {
  private ColorViewHolder target;

  @UiThread
  public ColorViewHolder_ViewBinding(ColorViewHolder target, View source) {
    this.target = target;

    target.TextView = Utils.findRequiredViewAsType(source, R.id.color_pic, "field 'TextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorViewHolder target = this.target;
    // unbind works once; the target is nulled next, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TextView = null;
  }
}
