/*
 * Wires the quick edit screen's views into the activity's fields. Each required id is looked up
 * under one root view, checked against the field's declared type and stored on the activity, and
 * unbind later drops every one of those references. The views are a header with two text views, a
 * frame holding three layout variants built from LabelQuickEditText inputs, model and clear
 * controls, a toolbar with a text style panel, a tab indicator, date and time rows, and a bottom
 * bar. Binding must finish before the activity reads any of these fields, and each binding can be
 * unbound only once.
 */
package com.pritarel.labelgo.ui.printer.label.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.label.DrawableCenterCheckBox;
import com.pritarel.labelgo.widget.label.LabelQuickEditText;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class LabelQuickEditActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; a null here marks the bindings as already cleared, and
   * unbind uses that to refuse a second call.
   */
  private LabelQuickEditActivity target;

  @UiThread
  public LabelQuickEditActivity_ViewBinding(LabelQuickEditActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set or the first required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LabelQuickEditActivity_ViewBinding(LabelQuickEditActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent under source or the
    // view is not of the given class. A layout change that drops or retypes one of these ids
    // therefore breaks binding at once rather than at first use.
    target.tvLabelQuickEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_label_quick_edit_title, "field 'tvLabelQuickEditTitle'", TextView.class);
    target.tvLabelQuickEditSize = Utils.findRequiredViewAsType(source, R.id.tv_label_quick_edit_size, "field 'tvLabelQuickEditSize'", TextView.class);
    target.flLabelQuickEditLayout = Utils.findRequiredViewAsType(source, R.id.fl_label_quick_edit_layout, "field 'flLabelQuickEditLayout'", FrameLayout.class);
    // The layout variants bind one input alone, two inputs side by side (left and right) and two
    // stacked (top and bottom). The two-input and three-named variants also bind their
    // LinearLayout containers.
    target.etLabelQuickEditLayoutOne = Utils.findRequiredViewAsType(source, R.id.et_label_quick_edit_layout_one, "field 'etLabelQuickEditLayoutOne'", LabelQuickEditText.class);
    target.etLabelQuickEditLayoutTwoLeft = Utils.findRequiredViewAsType(source, R.id.et_label_quick_edit_layout_two_left, "field 'etLabelQuickEditLayoutTwoLeft'", LabelQuickEditText.class);
    target.etLabelQuickEditLayoutTwoRight = Utils.findRequiredViewAsType(source, R.id.et_label_quick_edit_layout_two_right, "field 'etLabelQuickEditLayoutTwoRight'", LabelQuickEditText.class);
    target.llLabelQuickEditLayoutTwo = Utils.findRequiredViewAsType(source, R.id.ll_label_quick_edit_layout_two, "field 'llLabelQuickEditLayoutTwo'", LinearLayout.class);
    target.etLabelQuickEditLayoutThreeTop = Utils.findRequiredViewAsType(source, R.id.et_label_quick_edit_layout_three_top, "field 'etLabelQuickEditLayoutThreeTop'", LabelQuickEditText.class);
    target.etLabelQuickEditLayoutThreeBottom = Utils.findRequiredViewAsType(source, R.id.et_label_quick_edit_layout_three_bottom, "field 'etLabelQuickEditLayoutThreeBottom'", LabelQuickEditText.class);
    target.llLabelQuickEditLayoutThree = Utils.findRequiredViewAsType(source, R.id.ll_label_quick_edit_layout_three, "field 'llLabelQuickEditLayoutThree'", LinearLayout.class);
    // The model and clear controls are bound as LinearLayouts, and the model icon inside them is
    // bound separately as an ImageView. The settings id and field are both spelled
    // llLabelQuickEditLayoutSetttings / ll_label_quick_edit_layout_setttings, and the two
    // spellings must change together.
    target.llLabelQuickEditModel = Utils.findRequiredViewAsType(source, R.id.ll_label_quick_edit_model, "field 'llLabelQuickEditModel'", LinearLayout.class);
    target.llLabelQuickEditClear = Utils.findRequiredViewAsType(source, R.id.ll_label_quick_edit_clear, "field 'llLabelQuickEditClear'", LinearLayout.class);
    target.ivLabelQuickEditModel = Utils.findRequiredViewAsType(source, R.id.iv_label_quick_edit_model, "field 'ivLabelQuickEditModel'", ImageView.class);
    target.llLabelQuickEditLayoutSetttings = Utils.findRequiredViewAsType(source, R.id.ll_label_quick_edit_layout_setttings, "field 'llLabelQuickEditLayoutSetttings'", LinearLayout.class);
    target.flLabelQuickEditToolbar = Utils.findRequiredViewAsType(source, R.id.fl_label_quick_edit_toolbar, "field 'flLabelQuickEditToolbar'", FrameLayout.class);
    // The component bar field names drop the Label prefix that the other fields carry, yet this
    // row's id keeps it (ll_label_quick_edit_component_bar_function), so field names and id names
    // do not map one to one here.
    target.llQuickEditComponentBarFunction = Utils.findRequiredViewAsType(source, R.id.ll_label_quick_edit_component_bar_function, "field 'llQuickEditComponentBarFunction'", LinearLayout.class);
    target.tvQuickEditComponentBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_quick_edit_component_bar_title, "field 'tvQuickEditComponentBarTitle'", TextView.class);
    target.llQuickEditComponentBarTextStyle = Utils.findRequiredViewAsType(source, R.id.ll_quick_edit_component_bar_text_style, "field 'llQuickEditComponentBarTextStyle'", LinearLayout.class);
    // Bold, underline and italic are separate DrawableCenterCheckBox toggles that can be combined,
    // while gravity is a RadioGroup, whose checked child is exclusive.
    target.cbQuickEditComponentBarTextStyleBold = Utils.findRequiredViewAsType(source, R.id.cb_quick_edit_component_bar_text_style_bold, "field 'cbQuickEditComponentBarTextStyleBold'", DrawableCenterCheckBox.class);
    target.cbQuickEditComponentBarTextStyleUnderline = Utils.findRequiredViewAsType(source, R.id.cb_quick_edit_component_bar_text_style_underline, "field 'cbQuickEditComponentBarTextStyleUnderline'", DrawableCenterCheckBox.class);
    target.cbQuickEditComponentBarTextStyleItalic = Utils.findRequiredViewAsType(source, R.id.cb_quick_edit_component_bar_text_style_italic, "field 'cbQuickEditComponentBarTextStyleItalic'", DrawableCenterCheckBox.class);
    target.rgQuickEditComponentBarTextStyleGravity = Utils.findRequiredViewAsType(source, R.id.rg_quick_edit_component_bar_text_style_gravity, "field 'rgQuickEditComponentBarTextStyleGravity'", RadioGroup.class);
    // The size SeekBar and the TextView next to it are bound independently; nothing here keeps the
    // text in step with the bar.
    target.sbQuickEditComponentBarTextStyleSize = Utils.findRequiredViewAsType(source, R.id.sb_quick_edit_component_bar_text_style_size, "field 'sbQuickEditComponentBarTextStyleSize'", SeekBar.class);
    target.tvQuickEditComponentBarTextStyleSize = Utils.findRequiredViewAsType(source, R.id.tv_quick_edit_component_bar_text_style_size, "field 'tvQuickEditComponentBarTextStyleSize'", TextView.class);
    // The typeface RecyclerView is bound without an adapter, and it shows nothing until one is
    // attached.
    target.rvQuickEditComponentBarTextTypeface = Utils.findRequiredViewAsType(source, R.id.rv_quick_edit_component_bar_text_typeface, "field 'rvQuickEditComponentBarTextTypeface'", RecyclerView.class);
    // MagicIndicator comes from a separate tab indicator library and is found and type-checked
    // like any other view.
    target.midLabelQuickEditComponentBarTab = Utils.findRequiredViewAsType(source, R.id.mid_label_quick_edit_component_bar_tab, "field 'midLabelQuickEditComponentBarTab'", MagicIndicator.class);
    // The date and time rows each bind a container and two TextViews, one for the value and one
    // for the format.
    target.llQuickEditComponentBarDate = Utils.findRequiredViewAsType(source, R.id.ll_quick_edit_component_bar_date, "field 'llQuickEditComponentBarDate'", LinearLayout.class);
    target.tvQuickEditComponentBarDate = Utils.findRequiredViewAsType(source, R.id.tv_quick_edit_component_bar_date, "field 'tvQuickEditComponentBarDate'", TextView.class);
    target.tvQuickEditComponentBarDateFormat = Utils.findRequiredViewAsType(source, R.id.tv_quick_edit_component_bar_date_format, "field 'tvQuickEditComponentBarDateFormat'", TextView.class);
    target.llQuickEditComponentBarTime = Utils.findRequiredViewAsType(source, R.id.ll_quick_edit_component_bar_time, "field 'llQuickEditComponentBarTime'", LinearLayout.class);
    target.tvQuickEditComponentBarTime = Utils.findRequiredViewAsType(source, R.id.tv_quick_edit_component_bar_time, "field 'tvQuickEditComponentBarTime'", TextView.class);
    target.tvQuickEditComponentBarTimeFormat = Utils.findRequiredViewAsType(source, R.id.tv_quick_edit_component_bar_time_format, "field 'tvQuickEditComponentBarTimeFormat'", TextView.class);
    // Last lookup. If any earlier lookup throws, the fields assigned before it stay set on the
    // activity, since nothing is rolled back.
    target.llLabelQuickEditBottomBar = Utils.findRequiredViewAsType(source, R.id.ll_label_quick_edit_bottom_bar, "field 'llLabelQuickEditBottomBar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelQuickEditActivity target = this.target;
    // Rejects a second unbind with IllegalStateException, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is copied to a local and the field is nulled first, so this binder drops its activity
    // reference before the activity's own fields are reset below.
    this.target = null;

    // Resets all 33 view fields so the activity no longer holds the views once unbound. The list
    // must match the constructor's lookups one for one, or a field would keep its view after
    // unbind.
    target.tvLabelQuickEditTitle = null;
    target.tvLabelQuickEditSize = null;
    target.flLabelQuickEditLayout = null;
    target.etLabelQuickEditLayoutOne = null;
    target.etLabelQuickEditLayoutTwoLeft = null;
    target.etLabelQuickEditLayoutTwoRight = null;
    target.llLabelQuickEditLayoutTwo = null;
    target.etLabelQuickEditLayoutThreeTop = null;
    target.etLabelQuickEditLayoutThreeBottom = null;
    target.llLabelQuickEditLayoutThree = null;
    target.llLabelQuickEditModel = null;
    target.llLabelQuickEditClear = null;
    target.ivLabelQuickEditModel = null;
    target.llLabelQuickEditLayoutSetttings = null;
    target.flLabelQuickEditToolbar = null;
    target.llQuickEditComponentBarFunction = null;
    target.tvQuickEditComponentBarTitle = null;
    target.llQuickEditComponentBarTextStyle = null;
    target.cbQuickEditComponentBarTextStyleBold = null;
    target.cbQuickEditComponentBarTextStyleUnderline = null;
    target.cbQuickEditComponentBarTextStyleItalic = null;
    target.rgQuickEditComponentBarTextStyleGravity = null;
    target.sbQuickEditComponentBarTextStyleSize = null;
    target.tvQuickEditComponentBarTextStyleSize = null;
    target.rvQuickEditComponentBarTextTypeface = null;
    target.midLabelQuickEditComponentBarTab = null;
    target.llQuickEditComponentBarDate = null;
    target.tvQuickEditComponentBarDate = null;
    target.tvQuickEditComponentBarDateFormat = null;
    target.llQuickEditComponentBarTime = null;
    target.tvQuickEditComponentBarTime = null;
    target.tvQuickEditComponentBarTimeFormat = null;
    target.llLabelQuickEditBottomBar = null;
  }
}
