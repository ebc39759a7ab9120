/*
 * Connects ConventionalTextFragment's view fields to its inflated layout and disconnects them
 * again. The constructor finds each id in the source view, checks its type and assigns it to the
 * matching field. unbind sets every one of those fields to null and drops the fragment reference,
 * so a second unbind throws IllegalStateException. The ids and types here must match the
 * fragment's @BindView fields and its layout.
 */
package com.pritarel.labelgo.ui.printer.treasurebox.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.treasurebox.CustomEditText;
import com.pritarel.labelgo.widget.treasurebox.NumberSeekBar;
import com.pritarel.labelgo.widget.treasurebox.ToggleRadioButton;

/**
 * Held per bound fragment; the Unbinder interface lets the owner release the views without knowing
 * the fragment's type.
 */
public class ConventionalTextFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect that bindings are already
   * cleared.
   */
  private ConventionalTextFragment target;

  @UiThread
  public ConventionalTextFragment_ViewBinding(ConventionalTextFragment target, View source) {
    this.target = target;

    // Every lookup searches the same source view. Each listed id must be present, and no field is
    // optional.
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_conventional_content, "field 'etContent'", CustomEditText.class);
    target.ivHideExpandBar = Utils.findRequiredViewAsType(source, R.id.iv_conventional_hide_expand_bar, "field 'ivHideExpandBar'", ImageView.class);
    target.ivToolBarFont = Utils.findRequiredViewAsType(source, R.id.iv_conventional_tool_bar_font, "field 'ivToolBarFont'", ImageView.class);
    target.cbToolBarBold = Utils.findRequiredViewAsType(source, R.id.cb_conventional_tool_bar_bold, "field 'cbToolBarBold'", AppCompatCheckBox.class);
    target.cbToolBarTilt = Utils.findRequiredViewAsType(source, R.id.cb_conventional_tool_bar_tilt, "field 'cbToolBarTilt'", AppCompatCheckBox.class);
    target.ivToolBarUnderline = Utils.findRequiredViewAsType(source, R.id.iv_conventional_tool_bar_underline, "field 'ivToolBarUnderline'", ImageView.class);
    target.cbToolBarLine = Utils.findRequiredViewAsType(source, R.id.cb_conventional_tool_bar_line, "field 'cbToolBarLine'", AppCompatCheckBox.class);
    target.ivToolBarAlign = Utils.findRequiredViewAsType(source, R.id.iv_conventional_tool_bar_align, "field 'ivToolBarAlign'", ImageView.class);
    target.svExpandBar = Utils.findRequiredViewAsType(source, R.id.sv_conventional_expand_bar, "field 'svExpandBar'", NestedScrollView.class);
    target.llExpandBarFont = Utils.findRequiredViewAsType(source, R.id.ll_conventional_expand_bar_font, "field 'llExpandBarFont'", LinearLayout.class);
    target.llExpandBarUnderline = Utils.findRequiredViewAsType(source, R.id.ll_conventional_expand_bar_underline, "field 'llExpandBarUnderline'", LinearLayout.class);
    target.llExpandBarAlign = Utils.findRequiredViewAsType(source, R.id.ll_conventional_expand_bar_align, "field 'llExpandBarAlign'", LinearLayout.class);
    target.sbExpandBarFont = Utils.findRequiredViewAsType(source, R.id.sb_conventional_expand_bar_font, "field 'sbExpandBarFont'", NumberSeekBar.class);
    target.ivExpandBarFontReduce = Utils.findRequiredViewAsType(source, R.id.iv_conventional_expand_bar_font_reduce, "field 'ivExpandBarFontReduce'", ImageView.class);
    target.ivExpandBarFontAdd = Utils.findRequiredViewAsType(source, R.id.iv_conventional_expand_bar_font_add, "field 'ivExpandBarFontAdd'", ImageView.class);
    target.rvExpandBarFontSelect = Utils.findRequiredViewAsType(source, R.id.rv_conventional_expand_bar_font_select, "field 'rvExpandBarFontSelect'", RecyclerView.class);
    target.tvExpandBarTypefaceLib = Utils.findRequiredViewAsType(source, R.id.tv_conventional_expand_bar_typeface_lib, "field 'tvExpandBarTypefaceLib'", TextView.class);
    target.rgExpandBarUnderline = Utils.findRequiredViewAsType(source, R.id.rg_conventional_expand_bar_underline, "field 'rgExpandBarUnderline'", RadioGroup.class);
    // The three underline buttons are looked up as ToggleRadioButton; a plain RadioButton in the
    // layout would fail the type check.
    target.rbExpandBarUnderlineSolid = Utils.findRequiredViewAsType(source, R.id.rb_conventional_expand_bar_underline_solid, "field 'rbExpandBarUnderlineSolid'", ToggleRadioButton.class);
    target.rbExpandBarUnderlineDotted = Utils.findRequiredViewAsType(source, R.id.rb_conventional_expand_bar_underline_dotted, "field 'rbExpandBarUnderlineDotted'", ToggleRadioButton.class);
    target.rbExpandBarUnderlineWavy = Utils.findRequiredViewAsType(source, R.id.rb_conventional_expand_bar_underline_wavy, "field 'rbExpandBarUnderlineWavy'", ToggleRadioButton.class);
    target.rgExpandBarAlign = Utils.findRequiredViewAsType(source, R.id.rg_conventional_expand_bar_align, "field 'rgExpandBarAlign'", RadioGroup.class);
    target.ivExpandBarIndentLeft = Utils.findRequiredViewAsType(source, R.id.iv_conventional_expand_bar_indent_left, "field 'ivExpandBarIndentLeft'", ImageView.class);
    target.ivExpandBarIndentRight = Utils.findRequiredViewAsType(source, R.id.iv_conventional_expand_bar_indent_right, "field 'ivExpandBarIndentRight'", ImageView.class);
    target.rvExpandBarLineSpacing = Utils.findRequiredViewAsType(source, R.id.rv_conventional_expand_bar_line_spacing, "field 'rvExpandBarLineSpacing'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is kept so the field can be nulled before the views are cleared.
    ConventionalTextFragment target = this.target;
    // Guards against a second call: after the first unbind target is null, so a repeat fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference lets the fragment be collected even while this binding object is
    // kept.
    this.target = null;

    // Every field set by the constructor is set to null here; a field added to one method must be
    // added to the other.
    target.etContent = null;
    target.ivHideExpandBar = null;
    target.ivToolBarFont = null;
    target.cbToolBarBold = null;
    target.cbToolBarTilt = null;
    target.ivToolBarUnderline = null;
    target.cbToolBarLine = null;
    target.ivToolBarAlign = null;
    target.svExpandBar = null;
    target.llExpandBarFont = null;
    target.llExpandBarUnderline = null;
    target.llExpandBarAlign = null;
    target.sbExpandBarFont = null;
    target.ivExpandBarFontReduce = null;
    target.ivExpandBarFontAdd = null;
    target.rvExpandBarFontSelect = null;
    target.tvExpandBarTypefaceLib = null;
    target.rgExpandBarUnderline = null;
    target.rbExpandBarUnderlineSolid = null;
    target.rbExpandBarUnderlineDotted = null;
    target.rbExpandBarUnderlineWavy = null;
    target.rgExpandBarAlign = null;
    target.ivExpandBarIndentLeft = null;
    target.ivExpandBarIndentRight = null;
    target.rvExpandBarLineSpacing = null;
  }
}
