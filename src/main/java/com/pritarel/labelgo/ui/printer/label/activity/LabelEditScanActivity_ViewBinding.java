/*
 * Connects the scan screen's three views to the activity's fields by id, and unbind sets those
 * fields back to null and refuses a second call.
 */
package com.pritarel.labelgo.ui.printer.label.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.pritarel.labelgo.R;

public class LabelEditScanActivity_ViewBinding implements Unbinder {
  private LabelEditScanActivity target;

  @UiThread
  public LabelEditScanActivity_ViewBinding(LabelEditScanActivity target) {
    // Searches from the window's decor view, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LabelEditScanActivity_ViewBinding(LabelEditScanActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class throws at once, naming the field.
    target.zxvScan = Utils.findRequiredViewAsType(source, R.id.zxv_scan, "field 'zxvScan'", ZXingView.class);
    target.ivOpenLighting = Utils.findRequiredViewAsType(source, R.id.iv_open_lighting, "field 'ivOpenLighting'", ImageView.class);
    target.ivCloseScan = Utils.findRequiredViewAsType(source, R.id.iv_close_scan, "field 'ivCloseScan'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelEditScanActivity target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zxvScan = null;
    target.ivOpenLighting = null;
    target.ivCloseScan = null;
  }
}
