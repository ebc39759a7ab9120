/*
 * Connects ConnectPrinterActivity's five bound view fields to the views of its layout and routes
 * clicks on the back image to onViewClick. unbind clears those fields and the click listener.
 */
package com.pritarel.labelgo.ui.bt;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class ConnectPrinterActivity_ViewBinding implements Unbinder {
  private ConnectPrinterActivity target;

  private View backImgView;

  @UiThread
  public ConnectPrinterActivity_ViewBinding(ConnectPrinterActivity target) {
    // Searches the whole window decor view, so the views must already be inflated when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectPrinterActivity_ViewBinding(final ConnectPrinterActivity target, View source) {
    this.target = target;

    View view;
    // The description string only appears in the exception thrown when the view is missing or has
    // another type.
    view = Utils.findRequiredView(source, R.id.connect_printer_img_back, "field 'backImg' and method 'onViewClick'");
    target.backImg = Utils.castView(view, R.id.connect_printer_img_back, "field 'backImg'", ImageView.class);
    backImgView = view;
    // The debouncing listener filters out rapid repeat clicks before onViewClick is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.failImg = Utils.findRequiredViewAsType(source, R.id.connect_printer_fail_img, "field 'failImg'", ImageView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.connect_printer_top_layout, "field 'topLayout'", LinearLayout.class);
    target.pointImg = Utils.findRequiredViewAsType(source, R.id.connect_printer_point_img, "field 'pointImg'", ImageView.class);
    target.btHintTv = Utils.findRequiredViewAsType(source, R.id.connect_printer_hint_tv, "field 'btHintTv'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ConnectPrinterActivity target = this.target;
    // A second unbind throws, because the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.failImg = null;
    target.topLayout = null;
    target.pointImg = null;
    target.btHintTv = null;

    // The listener is removed so the view no longer holds a reference back to the activity.
    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
