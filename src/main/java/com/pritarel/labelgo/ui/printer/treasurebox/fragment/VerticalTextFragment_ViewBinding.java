/*
 * ButterKnife Unbinder that fills the view fields of VerticalTextFragment and clears them again.
 * The constructor looks up each of the sixteen fields by its view id inside the given source view
 * and checks it against the declared type, assigning straight into the fragment's package-private
 * fields. unbind sets all of them to null and drops its own reference, so it works once per
 * instance; the fragment's view fields are only valid between construction and unbind.
 */
package com.pritarel.labelgo.ui.printer.treasurebox.fragment;

import android.view.View;
import android.widget.HorizontalScrollView;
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

public class VerticalTextFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private VerticalTextFragment target;

    @UiThread
    public VerticalTextFragment_ViewBinding(VerticalTextFragment target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type throws, and the quoted
        // field name is used in that error message.
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_vertical_content, "field 'etContent'", CustomEditText.class);
        target.ivHideExpandBar = Utils.findRequiredViewAsType(source, R.id.iv_vertical_hide_expand_bar, "field 'ivHideExpandBar'", ImageView.class);
        target.ivToolBarFont = Utils.findRequiredViewAsType(source, R.id.iv_vertical_tool_bar_font, "field 'ivToolBarFont'", ImageView.class);
        target.cbToolBarBold = Utils.findRequiredViewAsType(source, R.id.cb_vertical_tool_bar_bold, "field 'cbToolBarBold'", AppCompatCheckBox.class);
        target.cbToolBarTilt = Utils.findRequiredViewAsType(source, R.id.cb_vertical_tool_bar_tilt, "field 'cbToolBarTilt'", AppCompatCheckBox.class);
        target.svExpandBar = Utils.findRequiredViewAsType(source, R.id.sv_conventional_expand_bar, "field 'svExpandBar'", NestedScrollView.class);
        target.llExpandBarFont = Utils.findRequiredViewAsType(source, R.id.ll_conventional_expand_bar_font, "field 'llExpandBarFont'", LinearLayout.class);
        target.llExpandBarFontSelect = Utils.findRequiredViewAsType(source, R.id.ll_conventional_expand_bar_font_select, "field 'llExpandBarFontSelect'", LinearLayout.class);
        target.sbExpandBarFont = Utils.findRequiredViewAsType(source, R.id.sb_conventional_expand_bar_font, "field 'sbExpandBarFont'", NumberSeekBar.class);
        target.ivExpandBarFontReduce = Utils.findRequiredViewAsType(source, R.id.iv_conventional_expand_bar_font_reduce, "field 'ivExpandBarFontReduce'", ImageView.class);
        target.ivExpandBarFontAdd = Utils.findRequiredViewAsType(source, R.id.iv_conventional_expand_bar_font_add, "field 'ivExpandBarFontAdd'", ImageView.class);
        target.rvExpandBarFontSelect = Utils.findRequiredViewAsType(source, R.id.rv_conventional_expand_bar_font_select, "field 'rvExpandBarFontSelect'", RecyclerView.class);
        target.tvExpandBarTypefaceLib = Utils.findRequiredViewAsType(source, R.id.tv_conventional_expand_bar_typeface_lib, "field 'tvExpandBarTypefaceLib'", TextView.class);
        target.layoutPreviewDirection = Utils.findRequiredViewAsType(source, R.id.rg_vertical_content, "field 'layoutPreviewDirection'", RadioGroup.class);
        target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.hsv_vertical_text_result_container, "field 'horizontalScrollView'", HorizontalScrollView.class);
        // layoutPreview is bound last here, although it is declared second in the fragment; the
        // order of these lookups does not affect each other.
        target.layoutPreview = Utils.findRequiredViewAsType(source, R.id.ll_vertical_text_result_container, "field 'layoutPreview'", LinearLayout.class);
    }

    /**
     * Clears the target reference before the fields, so a second call throws IllegalStateException
     * instead of nulling twice.
     */
    @Override
    @CallSuper
    public void unbind() {
        VerticalTextFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, setTextStyle and setTypeface return early because layoutPreview is null;
        // other fragment code that touches these fields must not run after unbind.
        target.etContent = null;
        target.ivHideExpandBar = null;
        target.ivToolBarFont = null;
        target.cbToolBarBold = null;
        target.cbToolBarTilt = null;
        target.svExpandBar = null;
        target.llExpandBarFont = null;
        target.llExpandBarFontSelect = null;
        target.sbExpandBarFont = null;
        target.ivExpandBarFontReduce = null;
        target.ivExpandBarFontAdd = null;
        target.rvExpandBarFontSelect = null;
        target.tvExpandBarTypefaceLib = null;
        target.layoutPreviewDirection = null;
        target.horizontalScrollView = null;
        target.layoutPreview = null;
    }
}
