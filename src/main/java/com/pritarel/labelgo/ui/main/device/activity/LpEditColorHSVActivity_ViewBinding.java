/*
 * Binds LpEditColorHSVActivity's annotated fields to views in its layout and sends both button
 * clicks to onViewClick, using ButterKnife's helpers. The constructor looks up every view by id,
 * failing on a missing id or a wrong type, and keeps the two clickable views so unbind can detach
 * their listeners. unbind may run only once; it clears the activity's view fields and the
 * listeners so the views can be released.
 */
package com.pritarel.labelgo.ui.main.device.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.colorpicker.BlueBar;
import com.pritarel.labelgo.widget.colorpicker.ColorPicker;
import com.pritarel.labelgo.widget.colorpicker.GreenBar;
import com.pritarel.labelgo.widget.colorpicker.HueBar;
import com.pritarel.labelgo.widget.colorpicker.RedBar;
import com.pritarel.labelgo.widget.colorpicker.SaturationBar;
import com.pritarel.labelgo.widget.colorpicker.ValueBar;

public class LpEditColorHSVActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and set to null there. A null value is how a second unbind is detected.
   */
  private LpEditColorHSVActivity target;

  /**
   * Kept only so unbind can remove the click listener set on it, as is okButton below.
   */
  private View allButton;

  private View okButton;

  @UiThread
  public LpEditColorHSVActivity_ViewBinding(LpEditColorHSVActivity target) {
    // Searches the whole window decor view, so the binding must be created after the activity's
    // layout is in place or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LpEditColorHSVActivity_ViewBinding(final LpEditColorHSVActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception thrown when the id is not found.
    target.oldColorView = Utils.findRequiredView(source, R.id.pick_color_old, "field 'oldColorView'");
    target.cuttentColorView = Utils.findRequiredView(source, R.id.pick_color_current, "field 'cuttentColorView'");
    // The AsType variant also casts to the given class and fails with the same description if the
    // view is of another type.
    target.colorPicker = Utils.findRequiredViewAsType(source, R.id.zhou_colorpalette, "field 'colorPicker'", ColorPicker.class);
    target.colorAddRGs = Utils.findRequiredViewAsType(source, R.id.color_add_rgs, "field 'colorAddRGs'", RadioGroup.class);
    target.colorRgbLayout = Utils.findRequiredViewAsType(source, R.id.color_add_rgb_layout, "field 'colorRgbLayout'", LinearLayout.class);
    target.colorHsbLayout = Utils.findRequiredViewAsType(source, R.id.color_add_hsb_layout, "field 'colorHsbLayout'", LinearLayout.class);
    target.colorNormalLayout = Utils.findRequiredViewAsType(source, R.id.color_add_normal_layout, "field 'colorNormalLayout'", CardView.class);
    target.colorNormalReview = Utils.findRequiredViewAsType(source, R.id.color_add_normal_recyclerView, "field 'colorNormalReview'", RecyclerView.class);
    target.redBar = Utils.findRequiredViewAsType(source, R.id.pick_color_sbr, "field 'redBar'", RedBar.class);
    target.greenBar = Utils.findRequiredViewAsType(source, R.id.pick_color_sbg, "field 'greenBar'", GreenBar.class);
    target.blueBar = Utils.findRequiredViewAsType(source, R.id.pick_color_sbb, "field 'blueBar'", BlueBar.class);
    target.mHueBar = Utils.findRequiredViewAsType(source, R.id.color_hu_bar, "field 'mHueBar'", HueBar.class);
    target.saturationBar = Utils.findRequiredViewAsType(source, R.id.color_st_bar, "field 'saturationBar'", SaturationBar.class);
    target.valueBar = Utils.findRequiredViewAsType(source, R.id.color_vl_bar, "field 'valueBar'", ValueBar.class);
    target.sbRTv = Utils.findRequiredViewAsType(source, R.id.pick_color_sbr_tv, "field 'sbRTv'", TextView.class);
    target.sbGTv = Utils.findRequiredViewAsType(source, R.id.pick_color_sbg_tv, "field 'sbGTv'", TextView.class);
    target.sbBTv = Utils.findRequiredViewAsType(source, R.id.pick_color_sbb_tv, "field 'sbBTv'", TextView.class);
    target.sbHTv = Utils.findRequiredViewAsType(source, R.id.pick_color_sbh_tv, "field 'sbHTv'", TextView.class);
    target.sbSTv = Utils.findRequiredViewAsType(source, R.id.pick_color_st_tv, "field 'sbSTv'", TextView.class);
    target.sbVTv = Utils.findRequiredViewAsType(source, R.id.pick_color_v_tv, "field 'sbVTv'", TextView.class);
    // One local is reused for both button lookups, and each view is also stored in its own field.
    View view;
    view = Utils.findRequiredView(source, R.id.draw_add_color_hsv_all, "method 'onViewClick'");
    allButton = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not call
    // onViewClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Both buttons share one handler, and the activity tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.draw_add_color_hsv_ok, "method 'onViewClick'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading and clearing target first makes a second call throw instead of working on fields
    // that are already cleared.
    LpEditColorHSVActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the activity's references to the views, so the activity must not touch
    // them after unbind.
    target.oldColorView = null;
    target.cuttentColorView = null;
    target.colorPicker = null;
    target.colorAddRGs = null;
    target.colorRgbLayout = null;
    target.colorHsbLayout = null;
    target.colorNormalLayout = null;
    target.colorNormalReview = null;
    target.redBar = null;
    target.greenBar = null;
    target.blueBar = null;
    target.mHueBar = null;
    target.saturationBar = null;
    target.valueBar = null;
    target.sbRTv = null;
    target.sbGTv = null;
    target.sbBTv = null;
    target.sbHTv = null;
    target.sbSTv = null;
    target.sbVTv = null;

    // Listeners are removed before the references are dropped so the views stop calling into the
    // activity.
    allButton.setOnClickListener(null);
    allButton = null;
    okButton.setOnClickListener(null);
    okButton = null;
  }
}
