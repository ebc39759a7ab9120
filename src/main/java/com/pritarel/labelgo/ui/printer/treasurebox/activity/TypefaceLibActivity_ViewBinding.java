/*
 * Assigns the six @BindView fields of TypefaceLibActivity from views looked up by id with checked
 * types, and nulls them on unbind; the activity's download callbacks test for those null values.
 */
package com.pritarel.labelgo.ui.printer.treasurebox.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.treasurebox.CircleProgressView;

public class TypefaceLibActivity_ViewBinding implements Unbinder {
  private TypefaceLibActivity target;

  @UiThread
  public TypefaceLibActivity_ViewBinding(TypefaceLibActivity target) {
    // Uses the window's decor view as the lookup root, so the content view has to be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TypefaceLibActivity_ViewBinding(TypefaceLibActivity target, View source) {
    this.target = target;

    // Each lookup throws with the field name in its message when the id is missing or the view
    // type does not match.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_typeface_lib_back, "field 'ivBack'", ImageView.class);
    target.ivClearCache = Utils.findRequiredViewAsType(source, R.id.iv_typeface_lib_clear_cache, "field 'ivClearCache'", ImageView.class);
    target.rvTypefaceLib = Utils.findRequiredViewAsType(source, R.id.rv_typeface_lib, "field 'rvTypefaceLib'", RecyclerView.class);
    target.flDownload = Utils.findRequiredViewAsType(source, R.id.fl_download, "field 'flDownload'", FrameLayout.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pbProgress'", CircleProgressView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TypefaceLibActivity target = this.target;
    // Only one unbind is allowed: target is cleared below, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivClearCache = null;
    target.rvTypefaceLib = null;
    target.flDownload = null;
    target.pbProgress = null;
    target.tvProgress = null;
  }
}
