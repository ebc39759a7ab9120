/*
 * Links ScanFileTxtDetailActivity's fields and click handling to the views of a given layout root.
 * The constructor looks up each view by id and stores it in the activity's fields. It also gives
 * five controls a debouncing click listener that forwards to onTestClick. It keeps those five
 * views so that unbind can later detach their listeners, and it clears the activity's view fields
 * in the same step.
 */
package com.pritarel.labelgo.ui.scanpic;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.VsonPdfView;

public class ScanFileTxtDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; set to null by unbind, which marks the binding as
   * released.
   */
  private ScanFileTxtDetailActivity target;

  /**
   * The five clickable views are kept only so unbind can remove their listeners.
   */
  private View viewLeft;

  private View viewRight;

  private View viewFontSmall;

  private View viewFontLarge;

  private View viewSetting3;

  @UiThread
  public ScanFileTxtDetailActivity_ViewBinding(ScanFileTxtDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanFileTxtDetailActivity_ViewBinding(final ScanFileTxtDetailActivity target,
      View source) {
    // Stored first so unbind can later reach the activity whose fields it must clear.
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source or the view is not of the
    // requested class, so a layout without one of these ids fails here.
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.container_txt_detail, "field 'flContainer'", FrameLayout.class);
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView_txt_detail, "field 'pdfView'", VsonPdfView.class);
    target.checkBoxPrint = Utils.findRequiredViewAsType(source, R.id.cb_scan_file_detail_txt_detail, "field 'checkBoxPrint'", CheckBox.class);
    target.tvBottomPrintTotal = Utils.findRequiredViewAsType(source, R.id.tv_scan_file_detail_print_total_txt_detail, "field 'tvBottomPrintTotal'", TextView.class);
    target.bottomFunRg = Utils.findRequiredViewAsType(source, R.id.rgs_scan_file_detail_txt_detail, "field 'bottomFunRg'", RadioGroup.class);
    target.bottomFunSettingRg = Utils.findRequiredViewAsType(source, R.id.rgs_scan_file_detail_setting_txt_detail, "field 'bottomFunSettingRg'", RadioGroup.class);
    target.bottomFunSetting3Tv = Utils.findRequiredViewAsType(source, R.id.tv_scan_file_detail_setting3_txt_detail, "field 'bottomFunSetting3Tv'", TextView.class);
    target.bottomFunFontLayout = Utils.findRequiredViewAsType(source, R.id.rl_scan_file_detail_font_txt_detail, "field 'bottomFunFontLayout'", RelativeLayout.class);
    target.bottomFunSettingLayout = Utils.findRequiredViewAsType(source, R.id.ll_scan_file_detail_setting_txt_detail, "field 'bottomFunSettingLayout'", LinearLayout.class);
    // The same pattern repeats for each of the five controls: find the view, remember it, then
    // attach a listener that passes the clicked view to onTestClick, which tells the controls
    // apart by id.
    view = Utils.findRequiredView(source, R.id.iv_scan_file_detail_left_txt_detail, "method 'onTestClick'");
    viewLeft = view;
    // DebouncingOnClickListener drops clicks that follow too closely, so rapid taps do not call
    // onTestClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTestClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan_file_detail_right_txt_detail, "method 'onTestClick'");
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTestClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_scan_file_detail_font_small_txt_detail, "method 'onTestClick'");
    viewFontSmall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTestClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_scan_file_detail_font_large_txt_detail, "method 'onTestClick'");
    viewFontLarge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTestClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_scan_file_detail_setting3_txt_detail, "method 'onTestClick'");
    viewSetting3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTestClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanFileTxtDetailActivity target = this.target;
    // A second call to unbind fails here, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding the views after release.
    target.flContainer = null;
    target.pdfView = null;
    target.checkBoxPrint = null;
    target.tvBottomPrintTotal = null;
    target.bottomFunRg = null;
    target.bottomFunSettingRg = null;
    target.bottomFunSetting3Tv = null;
    target.bottomFunFontLayout = null;
    target.bottomFunSettingLayout = null;

    // Detaching listeners breaks the link from each view back to the activity through the
    // anonymous listener.
    viewLeft.setOnClickListener(null);
    viewLeft = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
    viewFontSmall.setOnClickListener(null);
    viewFontSmall = null;
    viewFontLarge.setOnClickListener(null);
    viewFontLarge = null;
    viewSetting3.setOnClickListener(null);
    viewSetting3 = null;
  }
}
