/*
 * Binds the word-detail screen's views into fields of ScanFileWordDetailActivity and sends clicks
 * on five views to its single onTestClick handler. unbind undoes all of this. The constructor
 * looks up every view by id under a source view, which defaults to the window's decor view. It
 * keeps the clickable views in fields so that unbind can detach their listeners. unbind may run
 * only once: a second call throws because target has already been cleared.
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

public class ScanFileWordDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so it also serves as the flag that the bindings have been cleared.
   */
  private ScanFileWordDetailActivity target;

  /**
   * This and the next four fields hold the clickable views only so that unbind can remove their
   * listeners later.
   */
  private View viewLeft;

  private View viewRight;

  private View viewFontSmall;

  private View viewFontLarge;

  private View viewSetting3;

  @UiThread
  public ScanFileWordDetailActivity_ViewBinding(ScanFileWordDetailActivity target) {
    // The decor view lets ids anywhere in the activity's window resolve, so this must run after
    // the content view is set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanFileWordDetailActivity_ViewBinding(final ScanFileWordDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another type, and the quoted
    // description names the field in the error message.
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.container_word_detail, "field 'flContainer'", FrameLayout.class);
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView_word_detail, "field 'pdfView'", VsonPdfView.class);
    target.checkBoxPrint = Utils.findRequiredViewAsType(source, R.id.cb_scan_file_detail_word_detail, "field 'checkBoxPrint'", CheckBox.class);
    target.tvBottomPrintTotal = Utils.findRequiredViewAsType(source, R.id.tv_scan_file_detail_print_total_word_detail, "field 'tvBottomPrintTotal'", TextView.class);
    target.bottomFunRg = Utils.findRequiredViewAsType(source, R.id.rgs_scan_file_detail_word_detail, "field 'bottomFunRg'", RadioGroup.class);
    target.bottomFunSettingRg = Utils.findRequiredViewAsType(source, R.id.rgs_scan_file_detail_setting_word_detail, "field 'bottomFunSettingRg'", RadioGroup.class);
    target.bottomFunSetting3Tv = Utils.findRequiredViewAsType(source, R.id.tv_scan_file_detail_setting3_word_detail, "field 'bottomFunSetting3Tv'", TextView.class);
    target.bottomFunFontLayout = Utils.findRequiredViewAsType(source, R.id.rl_scan_file_detail_font_word_detail, "field 'bottomFunFontLayout'", RelativeLayout.class);
    target.bottomFunSettingLayout = Utils.findRequiredViewAsType(source, R.id.ll_scan_file_detail_setting_word_detail, "field 'bottomFunSettingLayout'", LinearLayout.class);
    // All five click targets share onTestClick, so the handler has to tell them apart by the id of
    // v.
    view = Utils.findRequiredView(source, R.id.iv_scan_file_detail_left_word_detail, "method 'onTestClick'");
    viewLeft = view;
    // ButterKnife's debouncing listener drops a repeat click that arrives before the previous one
    // has been handled on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTestClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan_file_detail_right_word_detail, "method 'onTestClick'");
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTestClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_scan_file_detail_font_small_word_detail, "method 'onTestClick'");
    viewFontSmall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTestClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_scan_file_detail_font_large_word_detail, "method 'onTestClick'");
    viewFontLarge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTestClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_scan_file_detail_setting3_word_detail, "method 'onTestClick'");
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
    ScanFileWordDetailActivity target = this.target;
    // target is cleared before any field, so a repeated unbind fails here and touches nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContainer = null;
    target.pdfView = null;
    target.checkBoxPrint = null;
    target.tvBottomPrintTotal = null;
    target.bottomFunRg = null;
    target.bottomFunSettingRg = null;
    target.bottomFunSetting3Tv = null;
    target.bottomFunFontLayout = null;
    target.bottomFunSettingLayout = null;

    // Removing each listener drops the anonymous listener that holds target, so the views no
    // longer keep the activity reachable.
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
