/*
 * Binds ScanFilePptDetailActivity's views and click handlers in the form Butterknife generates.
 * The constructor looks up each required view by id, stores it in the activity's field and sends
 * clicks on five views to onTestClick through debouncing listeners. It keeps those five views so
 * unbind can detach their listeners, and unbind then nulls every field the constructor set.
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

public class ScanFilePptDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. It becomes null after unbind, which marks the binding
   * as cleared.
   */
  private ScanFilePptDetailActivity target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View leftButton;

  private View rightButton;

  private View smallFontButton;

  private View largeFontButton;

  private View setting3Button;

  @UiThread
  public ScanFilePptDetailActivity_ViewBinding(ScanFilePptDetailActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // layout. The content view must already be set at this point.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanFilePptDetailActivity_ViewBinding(final ScanFilePptDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, and the quoted text
    // names the field in that error.
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.container_ppt_detail, "field 'flContainer'", FrameLayout.class);
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView_ppt_detail, "field 'pdfView'", VsonPdfView.class);
    target.checkBoxPrint = Utils.findRequiredViewAsType(source, R.id.cb_scan_file_detail_ppt_detail, "field 'checkBoxPrint'", CheckBox.class);
    target.tvBottomPrintTotal = Utils.findRequiredViewAsType(source, R.id.tv_scan_file_detail_print_total_ppt_detail, "field 'tvBottomPrintTotal'", TextView.class);
    target.bottomFunRg = Utils.findRequiredViewAsType(source, R.id.rgs_scan_file_detail_ppt_detail, "field 'bottomFunRg'", RadioGroup.class);
    target.bottomFunSettingRg = Utils.findRequiredViewAsType(source, R.id.rgs_scan_file_detail_setting_ppt_detail, "field 'bottomFunSettingRg'", RadioGroup.class);
    target.bottomFunSetting3Tv = Utils.findRequiredViewAsType(source, R.id.tv_scan_file_detail_setting3_ppt_detail, "field 'bottomFunSetting3Tv'", TextView.class);
    target.bottomFunFontLayout = Utils.findRequiredViewAsType(source, R.id.rl_scan_file_detail_font_ppt_detail, "field 'bottomFunFontLayout'", RelativeLayout.class);
    target.bottomFunSettingLayout = Utils.findRequiredViewAsType(source, R.id.ll_scan_file_detail_setting_ppt_detail, "field 'bottomFunSettingLayout'", LinearLayout.class);
    View view;
    // The field descriptions name onTestClick, which every clickable view here routes to, and the
    // activity switches on the view id.
    view = Utils.findRequiredView(source, R.id.iv_scan_file_detail_left_ppt_detail, "method 'onTestClick'");
    leftButton = view;
    // DebouncingOnClickListener drops a click that follows another before the main thread loop
    // runs again, so a quick double tap calls onTestClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan_file_detail_right_ppt_detail, "method 'onTestClick'");
    rightButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_scan_file_detail_font_small_ppt_detail, "method 'onTestClick'");
    smallFontButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_scan_file_detail_font_large_ppt_detail, "method 'onTestClick'");
    largeFontButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestClick(p0);
      }
    });
    // The setting3 radio is routed here too, and onTestClick opens the range picker for it.
    view = Utils.findRequiredView(source, R.id.rb_scan_file_detail_setting3_ppt_detail, "method 'onTestClick'");
    setting3Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and nulling the field first makes a second unbind throw instead of
    // clearing twice.
    ScanFilePptDetailActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Releases the activity's references to the bound views.
    target.flContainer = null;
    target.pdfView = null;
    target.checkBoxPrint = null;
    target.tvBottomPrintTotal = null;
    target.bottomFunRg = null;
    target.bottomFunSettingRg = null;
    target.bottomFunSetting3Tv = null;
    target.bottomFunFontLayout = null;
    target.bottomFunSettingLayout = null;

    // Each listener is detached before its reference is dropped, so the views no longer call back
    // into the activity.
    leftButton.setOnClickListener(null);
    leftButton = null;
    rightButton.setOnClickListener(null);
    rightButton = null;
    smallFontButton.setOnClickListener(null);
    smallFontButton = null;
    largeFontButton.setOnClickListener(null);
    largeFontButton = null;
    setting3Button.setOnClickListener(null);
    setting3Button = null;
  }
}
