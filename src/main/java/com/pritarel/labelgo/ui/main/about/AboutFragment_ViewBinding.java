/*
 * Connects AboutFragment to its layout. The constructor looks up three views into the fragment's
 * fields and sends clicks on seven setting rows to onViewClick. Every lookup uses ButterKnife's
 * required-view helpers, which throw if an id is absent from the source view. unbind undoes all of
 * this and may run only once.
 */
package com.pritarel.labelgo.ui.main.about;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class AboutFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  private AboutFragment target;

  /**
   * Each clickable row is kept so unbind can detach its listener.
   */
  private View instructionView;

  private View commonProblemView;

  private View agreementView;

  private View privacyPolicyView;

  private View unboundPrinterView;

  private View reportFailureView;

  private View changeLanguageView;

  @UiThread
  public AboutFragment_ViewBinding(AboutFragment target, View source) {
    this.target = target;

    View view;
    // The quoted string only names the field in the error message when the id is missing.
    target.about_app_ver = Utils.findRequiredViewAsType(source, R.id.setting_app_ver, "field 'about_app_ver'", TextView.class);
    target.loginImg = Utils.findRequiredViewAsType(source, R.id.about_portrait_img, "field 'loginImg'", ImageView.class);
    target.mCameraMode = Utils.findRequiredViewAsType(source, R.id.rg_funcs_one_camera_mode, "field 'mCameraMode'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.setting_instruction_layout, "method 'onViewClick'");
    instructionView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // quick double tap opens a screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_common_problem_layout, "method 'onViewClick'");
    commonProblemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_agreement_layout, "method 'onViewClick'");
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_privacy_policy_layout, "method 'onViewClick'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_unbound_printer_layout, "method 'onViewClick'");
    unboundPrinterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_report_failure_layout, "method 'onViewClick'");
    reportFailureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_change_language_layout, "method 'onViewClick'");
    changeLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutFragment target = this.target;
    // A second unbind throws instead of failing on the already-nulled row views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.about_app_ver = null;
    target.loginImg = null;
    target.mCameraMode = null;

    // Clearing the listeners drops the anonymous listeners that point at the fragment.
    instructionView.setOnClickListener(null);
    instructionView = null;
    commonProblemView.setOnClickListener(null);
    commonProblemView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    unboundPrinterView.setOnClickListener(null);
    unboundPrinterView = null;
    reportFailureView.setOnClickListener(null);
    reportFailureView = null;
    changeLanguageView.setOnClickListener(null);
    changeLanguageView = null;
  }
}
