/*
 * Connects HorizontalTextFragment's view fields to views in the inflated layout and later releases
 * them. The constructor looks up each required view by id and writes it straight into the
 * fragment's package-visible field. unbind sets the same twelve fields to null, so the fragment no
 * longer holds the views. The fragment can use those fields only between construction and unbind.
 */
package com.pritarel.labelgo.ui.printer.treasurebox.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.pritarel.labelgo.widget.treasurebox.OrientationTextView;

/**
 * Holds the fragment only between construction and unbind; a null target marks the binding as
 * already cleared.
 */
public class HorizontalTextFragment_ViewBinding implements Unbinder {
    private HorizontalTextFragment target;

    /**
     * Each lookup throws an exception if the id is absent from source or the view is not of the
     * requested class; the quoted field name identifies the field in that error.
     */
    @UiThread
    public HorizontalTextFragment_ViewBinding(HorizontalTextFragment target, View source) {
        this.target = target;

        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_horizontal_content, "field 'etContent'", CustomEditText.class);
        target.tvInputNumber = Utils.findRequiredViewAsType(source, R.id.tv_horizontal_input_number, "field 'tvInputNumber'", TextView.class);
        target.vtvPreview = Utils.findRequiredViewAsType(source, R.id.vtv_horizontal_preview, "field 'vtvPreview'", OrientationTextView.class);
        target.ivHideExpandBar = Utils.findRequiredViewAsType(source, R.id.iv_horizontal_hide_expand_bar, "field 'ivHideExpandBar'", ImageView.class);
        target.ivToolBarFont = Utils.findRequiredViewAsType(source, R.id.iv_horizontal_tool_bar_font, "field 'ivToolBarFont'", ImageView.class);
        target.cbToolBarTilt = Utils.findRequiredViewAsType(source, R.id.cb_horizontal_tool_bar_tilt, "field 'cbToolBarTilt'", AppCompatCheckBox.class);
        target.rgToolBarOrientation = Utils.findRequiredViewAsType(source, R.id.rg_horizontal_tool_bar_orientation, "field 'rgToolBarOrientation'", RadioGroup.class);
        target.svExpandBar = Utils.findRequiredViewAsType(source, R.id.sv_conventional_expand_bar, "field 'svExpandBar'", NestedScrollView.class);
        target.llExpandBarFont = Utils.findRequiredViewAsType(source, R.id.ll_conventional_expand_bar_font, "field 'llExpandBarFont'", LinearLayout.class);
        target.rlExpandBarFont = Utils.findRequiredViewAsType(source, R.id.rl_conventional_expand_bar_font, "field 'rlExpandBarFont'", RelativeLayout.class);
        target.rvExpandBarFontSelect = Utils.findRequiredViewAsType(source, R.id.rv_conventional_expand_bar_font_select, "field 'rvExpandBarFontSelect'", RecyclerView.class);
        target.tvExpandBarTypefaceLib = Utils.findRequiredViewAsType(source, R.id.tv_conventional_expand_bar_typeface_lib, "field 'tvExpandBarTypefaceLib'", TextView.class);
    }

    /**
     * A second call throws IllegalStateException, because the first call sets target to null
     * before clearing the fields. Subclasses that override this must call super.
     */
    @Override
    @CallSuper
    public void unbind() {
        HorizontalTextFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etContent = null;
        target.tvInputNumber = null;
        target.vtvPreview = null;
        target.ivHideExpandBar = null;
        target.ivToolBarFont = null;
        target.cbToolBarTilt = null;
        target.rgToolBarOrientation = null;
        target.svExpandBar = null;
        target.llExpandBarFont = null;
        target.rlExpandBarFont = null;
        target.rvExpandBarFontSelect = null;
        target.tvExpandBarTypefaceLib = null;
    }
}
