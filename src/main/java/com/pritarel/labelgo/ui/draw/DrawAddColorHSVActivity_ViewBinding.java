/*
 * Generated ButterKnife binding for DrawAddColorHSVActivity. The constructor assigns every
 * @BindView field from the source view and attaches debounced click listeners for the two buttons
 * that call onViewClick. unbind nulls those fields and detaches the listeners, and it may run only
 * once.
 */
package com.pritarel.labelgo.ui.draw;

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

public class DrawAddColorHSVActivity_ViewBinding implements Unbinder {
  private DrawAddColorHSVActivity target;

  private View allButton;

  private View okButton;

  @UiThread
  public DrawAddColorHSVActivity_ViewBinding(DrawAddColorHSVActivity target) {
    // With no explicit source, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DrawAddColorHSVActivity_ViewBinding(final DrawAddColorHSVActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw if the id is missing from the layout or
    // the view has the wrong type, so binding fails fast.
    target.oldColorView = Utils.findRequiredView(source, R.id.pick_color_old, "field 'oldColorView'");
    target.cuttentColorView = Utils.findRequiredView(source, R.id.pick_color_current, "field 'cuttentColorView'");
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
    view = Utils.findRequiredView(source, R.id.draw_add_color_hsv_all, "method 'onViewClick'");
    // The button is kept so unbind can remove its listener later.
    allButton = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a double tap cannot post two results.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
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
    DrawAddColorHSVActivity target = this.target;
    // A second unbind throws, because the target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // Detaching the listeners drops the anonymous classes' hold on the activity.
    allButton.setOnClickListener(null);
    allButton = null;
    okButton.setOnClickListener(null);
    okButton = null;
  }
}
