/*
 * Binds five views of the file-list screen into the package-visible fields of ScanFilesActivity,
 * and unbind nulls them again. Unlike the word-detail binding, it attaches no click listeners,
 * because ScanFilesActivity sets up its own. Lookups run from the decor view by default and throw
 * when an id is missing.
 */
package com.pritarel.labelgo.ui.scanpic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class ScanFilesActivity_ViewBinding implements Unbinder {
  private ScanFilesActivity target;

  @UiThread
  public ScanFilesActivity_ViewBinding(ScanFilesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanFilesActivity_ViewBinding(ScanFilesActivity target, View source) {
    this.target = target;

    target.layoutQQ = Utils.findRequiredViewAsType(source, R.id.ll_scan_files_qq, "field 'layoutQQ'", LinearLayout.class);
    target.layoutWeChat = Utils.findRequiredViewAsType(source, R.id.ll_scan_files_wechat, "field 'layoutWeChat'", LinearLayout.class);
    target.mRgbsFiles = Utils.findRequiredViewAsType(source, R.id.rgs_scan_files, "field 'mRgbsFiles'", RadioGroup.class);
    target.mScanFileRgModes = Utils.findRequiredViewAsType(source, R.id.rg_scan_file_mode, "field 'mScanFileRgModes'", RadioGroup.class);
    target.mRcvFiles = Utils.findRequiredViewAsType(source, R.id.rcv_scan_files, "field 'mRcvFiles'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanFilesActivity target = this.target;
    // A second call throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutQQ = null;
    target.layoutWeChat = null;
    target.mRgbsFiles = null;
    target.mScanFileRgModes = null;
    target.mRcvFiles = null;
  }
}
