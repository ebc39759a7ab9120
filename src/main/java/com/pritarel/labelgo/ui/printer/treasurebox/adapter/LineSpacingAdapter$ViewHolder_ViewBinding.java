/*
 * Connects a LineSpacingAdapter.ViewHolder to the one text view in its list row, and later
 * releases it. The constructor finds the line-spacing text view in the source view and stores it
 * on the holder. Calling unbind clears that field.
 */
package com.pritarel.labelgo.ui.printer.treasurebox.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class LineSpacingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LineSpacingAdapter.ViewHolder target;

  @UiThread
  public LineSpacingAdapter$ViewHolder_ViewBinding(LineSpacingAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvLineSpacing = Utils.findRequiredViewAsType(source, R.id.tv_line_spacing, "field 'tvLineSpacing'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LineSpacingAdapter.ViewHolder target = this.target;
    // Unbinding works only once. The first call nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLineSpacing = null;
  }
}
