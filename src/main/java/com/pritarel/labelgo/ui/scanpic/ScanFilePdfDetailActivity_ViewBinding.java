/*
 * Binds the activity's views for ButterKnife. The constructor looks up each required view by ID
 * and assigns it to the matching activity field. It also attaches debouncing click listeners that
 * route the left arrow, the right arrow and the page-range button to onTestClick. unbind clears
 * those fields and listeners and may run only once.
 */
package com.pritarel.labelgo.ui.scanpic;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.VsonPdfView;

public class ScanFilePdfDetailActivity_ViewBinding implements Unbinder {
  private ScanFilePdfDetailActivity target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners.
   */
  private View leftView;

  private View rightView;

  private View setting3View;

  /**
   * Binds against the window's decor view, so the layout must already be set. Each required lookup
   * fails if its ID is absent.
   */
  @UiThread
  public ScanFilePdfDetailActivity_ViewBinding(ScanFilePdfDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanFilePdfDetailActivity_ViewBinding(final ScanFilePdfDetailActivity target, View source) {
    this.target = target;

    View view;
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.container_pdf_detail, "field 'flContainer'", FrameLayout.class);
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView_pdf_detail, "field 'pdfView'", VsonPdfView.class);
    target.checkBoxPrint = Utils.findRequiredViewAsType(source, R.id.cb_scan_file_detail_pdf_detail, "field 'checkBoxPrint'", CheckBox.class);
    target.tvBottomPrintTotal = Utils.findRequiredViewAsType(source, R.id.tv_scan_file_detail_print_total_pdf_detail, "field 'tvBottomPrintTotal'", TextView.class);
    target.bottomFunRg = Utils.findRequiredViewAsType(source, R.id.rgs_scan_file_detail_pdf_detail, "field 'bottomFunRg'", RadioGroup.class);
    target.bottomFunSettingRg = Utils.findRequiredViewAsType(source, R.id.rgs_scan_file_detail_setting_pdf_detail, "field 'bottomFunSettingRg'", RadioGroup.class);
    target.bottomFunSetting3Tv = Utils.findRequiredViewAsType(source, R.id.tv_scan_file_detail_setting3_pdf_detail, "field 'bottomFunSetting3Tv'", TextView.class);
    target.bottomFunSettingLayout = Utils.findRequiredViewAsType(source, R.id.ll_scan_file_detail_setting_pdf_detail, "field 'bottomFunSettingLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_scan_file_detail_left_pdf_detail, "method 'onTestClick'");
    leftView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap does not move two pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTestClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan_file_detail_right_pdf_detail, "method 'onTestClick'");
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTestClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_scan_file_detail_setting3_pdf_detail, "method 'onTestClick'");
    setting3View = view;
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
    ScanFilePdfDetailActivity target = this.target;
    // target is cleared first, so a second unbind call throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContainer = null;
    target.pdfView = null;
    target.checkBoxPrint = null;
    target.tvBottomPrintTotal = null;
    target.bottomFunRg = null;
    target.bottomFunSettingRg = null;
    target.bottomFunSetting3Tv = null;
    target.bottomFunSettingLayout = null;

    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    setting3View.setOnClickListener(null);
    setting3View = null;
  }
}
