/*
 * Binds the five preview views of PreviewPageActivity to its fields by id and clears them again.
 * The one-argument constructor searches the window's decor view, while the other searches any
 * given root. Each lookup is required, so a missing id or a view of the wrong type throws instead
 * of leaving a field null.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.print;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class PreviewPageActivity_ViewBinding implements Unbinder {
  private PreviewPageActivity target;

  @UiThread
  public PreviewPageActivity_ViewBinding(PreviewPageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviewPageActivity_ViewBinding(PreviewPageActivity target, View source) {
    this.target = target;

    // The quoted field name is used only in the error message when this view cannot be found.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_preview_page_back, "field 'ivBack'", ImageView.class);
    target.ivPrint = Utils.findRequiredViewAsType(source, R.id.iv_preview_page_print, "field 'ivPrint'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_preview_page_title, "field 'tvTitle'", TextView.class);
    target.ivSpin = Utils.findRequiredViewAsType(source, R.id.iv_preview_page_spin, "field 'ivSpin'", ImageView.class);
    target.ivPreview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'ivPreview'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewPageActivity target = this.target;
    // A second unbind call fails here, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivPrint = null;
    target.tvTitle = null;
    target.ivSpin = null;
    target.ivPreview = null;
  }
}
