/*
 * Binds `WebViewActivity`'s title text and wires the back and close icons to `onTestClick`, which
 * tells them apart by view id. The two icon views are kept so that `unbind` can remove their
 * listeners. The listeners filter out rapid repeated clicks, and a second `unbind` throws because
 * `target` has already been cleared.
 */
package com.pritarel.labelgo.ui.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  /**
   * Held only so that `unbind` can remove the close icon's listener.
   */
  private View viewRight;

  private View viewBack;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    target.titleViewTitle = Utils.findRequiredViewAsType(source, R.id.wev_view_title_tv_title, "field 'titleViewTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wev_view_title_iv_back, "method 'onTestClick'");
    viewBack = view;
    // Both icons call the same handler, which uses the clicked view's id to choose between going
    // back and closing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTestClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.wev_view_title_iv_right, "method 'onTestClick'");
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTestClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleViewTitle = null;

    // Removing the listeners stops a later click from calling into an activity that has already
    // been unbound.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
  }
}
