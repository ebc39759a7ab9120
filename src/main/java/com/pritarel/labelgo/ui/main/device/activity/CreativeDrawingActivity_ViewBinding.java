/*
 * Connects CreativeDrawingActivity to its layout. The constructor looks up each view by resource
 * id under a root view, stores typed references in the activity's fields, and attaches click
 * listeners that all forward to the activity's single onViewClick method. Three views (the outer
 * container, the inner frame and the sixth function button) get both a field and a listener.
 * Eleven views in total get listeners, and the rest are field-only. Views holding a listener are
 * also kept in this object's own fields, so that unbind, which may run only once, can detach those
 * listeners and clear every field it set.
 */
package com.pritarel.labelgo.ui.main.device.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.printeredit.BounceScrollView;
import com.pritarel.labelgo.widget.treasurebox.NumberSeekBar;
import com.pritarel.labelgo.widget.treasurebox.ToggleRadioButton;

public class CreativeDrawingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. The constructor sets it and unbind nulls it, and unbind treats a
   * null value as proof that it already ran.
   */
  private CreativeDrawingActivity target;

  /**
   * Each View field below keeps a view that received a click listener, because unbind needs the
   * reference to call setOnClickListener(null). Views bound only to fields on the activity need no
   * such slot.
   */
  private View containerParentView;

  private View containerLayoutView;

  private View mainRbtn6View;

  private View backView;

  private View functions1View;

  private View functions2View;

  private View functions3View;

  private View functions4View;

  private View functions5View;

  private View saveView;

  private View printView;

  /**
   * Binds against the window's decor view, so every id must exist somewhere in the activity's full
   * view hierarchy. Call it only after the content view is set, or the required lookups throw.
   */
  @UiThread
  public CreativeDrawingActivity_ViewBinding(CreativeDrawingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes an explicit root view to search. The target parameter is final because the anonymous
   * click listeners below capture it and call it directly.
   */
  @UiThread
  public CreativeDrawingActivity_ViewBinding(final CreativeDrawingActivity target, View source) {
    this.target = target;

    // Scratch variable that holds each looked-up view just long enough to cast it, remember it for
    // unbind and attach its listener.
    View view;
    // Utils.findRequiredViewAsType is used for views with no click handler, Utils.castView for
    // casting a view already fetched for a click binding.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.bsv_creative_drawing, "field 'scrollView'", BounceScrollView.class);
    // The description string is used only in the error raised when the id is missing. It names
    // both the field and the method so the failing binding can be traced, and findRequiredView
    // throws rather than returning null.
    view = Utils.findRequiredView(source, R.id.rl_creative_drawing, "field 'containerParent' and method 'onViewClick'");
    // castView checks the runtime type. If a layout change makes this id something other than a
    // RelativeLayout, binding fails here instead of at first use.
    target.containerParent = Utils.castView(view, R.id.rl_creative_drawing, "field 'containerParent'", RelativeLayout.class);
    containerParentView = view;
    // DebouncingOnClickListener ignores a click that arrives before the reset it posts to the main
    // thread has run, and that flag is shared by all such listeners. A quick double tap on any of
    // these views therefore reaches onViewClick once. Every listener passes the tapped view, so
    // onViewClick must branch on v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The inner frame gets the same handling as the outer container. Because the frame's listener
    // consumes the tap, a tap inside it reaches onViewClick with the frame's view and does not
    // also fire the container's listener.
    view = Utils.findRequiredView(source, R.id.fl_creative_drawing, "field 'containerLayout' and method 'onViewClick'");
    target.containerLayout = Utils.castView(view, R.id.fl_creative_drawing, "field 'containerLayout'", FrameLayout.class);
    containerLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // This is the only function button also stored as a field, so the activity can read or change
    // its checked state. Buttons one to five below are click-only.
    view = Utils.findRequiredView(source, R.id.rb_creative_drawing_functions6, "field 'mainRbtn6' and method 'onViewClick'");
    target.mainRbtn6 = Utils.castView(view, R.id.rb_creative_drawing_functions6, "field 'mainRbtn6'", RadioButton.class);
    mainRbtn6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // From here through the line spacing list, views are only stored on the activity and get no
    // listener in this class.
    target.mIvCtBgHeader = Utils.findRequiredViewAsType(source, R.id.iv_ctbg_header, "field 'mIvCtBgHeader'", ImageView.class);
    target.mIvCtBgFooter = Utils.findRequiredViewAsType(source, R.id.iv_ctbg_footer, "field 'mIvCtBgFooter'", ImageView.class);
    target.llStickerInput = Utils.findRequiredViewAsType(source, R.id.ll_sticker_txt_input, "field 'llStickerInput'", LinearLayout.class);
    target.etStickerInput = Utils.findRequiredViewAsType(source, R.id.et_sticker_txt_input, "field 'etStickerInput'", EditText.class);
    target.tvStickerInputNum = Utils.findRequiredViewAsType(source, R.id.tv_sticker_txt_input_num, "field 'tvStickerInputNum'", TextView.class);
    target.tvStickerInputTtfOK = Utils.findRequiredViewAsType(source, R.id.tv_conventional_expand_bar_font_ok, "field 'tvStickerInputTtfOK'", TextView.class);
    target.ivStickerInputTtf = Utils.findRequiredViewAsType(source, R.id.iv_sticker_txt_input_ttf, "field 'ivStickerInputTtf'", ImageView.class);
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
    target.rgExpandBarUnderline = Utils.findRequiredViewAsType(source, R.id.rg_conventional_expand_bar_underline, "field 'rgExpandBarUnderline'", RadioGroup.class);
    target.rbExpandBarUnderlineSolid = Utils.findRequiredViewAsType(source, R.id.rb_conventional_expand_bar_underline_solid, "field 'rbExpandBarUnderlineSolid'", ToggleRadioButton.class);
    target.rbExpandBarUnderlineDotted = Utils.findRequiredViewAsType(source, R.id.rb_conventional_expand_bar_underline_dotted, "field 'rbExpandBarUnderlineDotted'", ToggleRadioButton.class);
    target.rbExpandBarUnderlineWavy = Utils.findRequiredViewAsType(source, R.id.rb_conventional_expand_bar_underline_wavy, "field 'rbExpandBarUnderlineWavy'", ToggleRadioButton.class);
    target.rgExpandBarAlign = Utils.findRequiredViewAsType(source, R.id.rg_conventional_expand_bar_align, "field 'rgExpandBarAlign'", RadioGroup.class);
    target.ivExpandBarIndentLeft = Utils.findRequiredViewAsType(source, R.id.iv_conventional_expand_bar_indent_left, "field 'ivExpandBarIndentLeft'", ImageView.class);
    target.ivExpandBarIndentRight = Utils.findRequiredViewAsType(source, R.id.iv_conventional_expand_bar_indent_right, "field 'ivExpandBarIndentRight'", ImageView.class);
    target.rvExpandBarLineSpacing = Utils.findRequiredViewAsType(source, R.id.rv_conventional_expand_bar_line_spacing, "field 'rvExpandBarLineSpacing'", RecyclerView.class);
    // Click-only binding. The view is not stored on the activity, only in this object for unbind,
    // which is why the description string names just the method.
    view = Utils.findRequiredView(source, R.id.iv_creative_drawing_back, "method 'onViewClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_creative_drawing_functions1, "method 'onViewClick'");
    functions1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_creative_drawing_functions2, "method 'onViewClick'");
    functions2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_creative_drawing_functions3, "method 'onViewClick'");
    functions3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_creative_drawing_functions4, "method 'onViewClick'");
    functions4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_creative_drawing_functions5, "method 'onViewClick'");
    functions5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_creative_drawing_save, "method 'onViewClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_creative_drawing_print, "method 'onViewClick'");
    printView = view;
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
    // The local copy lets the activity's fields still be cleared after this.target has been
    // nulled.
    CreativeDrawingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the view tree, so any activity code
    // that runs after unbind must expect these to be null.
    target.scrollView = null;
    target.containerParent = null;
    target.containerLayout = null;
    target.mainRbtn6 = null;
    target.mIvCtBgHeader = null;
    target.mIvCtBgFooter = null;
    target.llStickerInput = null;
    target.etStickerInput = null;
    target.tvStickerInputNum = null;
    target.tvStickerInputTtfOK = null;
    target.ivStickerInputTtf = null;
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
    target.rgExpandBarUnderline = null;
    target.rbExpandBarUnderlineSolid = null;
    target.rbExpandBarUnderlineDotted = null;
    target.rbExpandBarUnderlineWavy = null;
    target.rgExpandBarAlign = null;
    target.ivExpandBarIndentLeft = null;
    target.ivExpandBarIndentRight = null;
    target.rvExpandBarLineSpacing = null;

    // Listeners must be removed because each anonymous listener holds the activity, and clearing
    // only this object's fields would leave the views still pointing at it. The constructor sets
    // every listener field or throws, so none is null here after a completed bind.
    containerParentView.setOnClickListener(null);
    containerParentView = null;
    containerLayoutView.setOnClickListener(null);
    containerLayoutView = null;
    mainRbtn6View.setOnClickListener(null);
    mainRbtn6View = null;
    backView.setOnClickListener(null);
    backView = null;
    functions1View.setOnClickListener(null);
    functions1View = null;
    functions2View.setOnClickListener(null);
    functions2View = null;
    functions3View.setOnClickListener(null);
    functions3View = null;
    functions4View.setOnClickListener(null);
    functions4View = null;
    functions5View.setOnClickListener(null);
    functions5View = null;
    saveView.setOnClickListener(null);
    saveView = null;
    printView.setOnClickListener(null);
    printView = null;
  }
}
