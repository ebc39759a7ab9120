/*
 * Binds the fragment's annotated view fields to views in the inflated layout by id, and clears
 * them again on unbind. The constructor looks up each id in source and casts the view to the
 * field's type; findRequiredViewAsType throws if a view is missing or has another type. unbind may
 * be called only once per binding.
 */
package com.pritarel.labelgo.ui.main.label9510;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class Label9510Fragment_ViewBinding implements Unbinder {
    private Label9510Fragment target;

    @UiThread
    public Label9510Fragment_ViewBinding(Label9510Fragment target, View source) {
        this.target = target;

        target.mTvPtTypeOrState = Utils.findRequiredViewAsType(source, R.id.tv_label_9510_pt_type, "field 'mTvPtTypeOrState'", TextView.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_label_9510_settings_name, "field 'etName'", EditText.class);
        target.etWidth = Utils.findRequiredViewAsType(source, R.id.et_label_9510_settings_width, "field 'etWidth'", EditText.class);
        target.etHeight = Utils.findRequiredViewAsType(source, R.id.et_label_9510_settings_height, "field 'etHeight'", EditText.class);
        target.rgPaperType = Utils.findRequiredViewAsType(source, R.id.rg_label_9510_settings_paper_type, "field 'rgPaperType'", RadioGroup.class);
        target.rlGapInterval = Utils.findRequiredViewAsType(source, R.id.rl_label_9510_settings_gap, "field 'rlGapInterval'", RelativeLayout.class);
        target.rgGapInterval = Utils.findRequiredViewAsType(source, R.id.rg_label_9510_settings_gap, "field 'rgGapInterval'", RadioGroup.class);
        target.rgRotate = Utils.findRequiredViewAsType(source, R.id.rg_label_9510_settings_rotate, "field 'rgRotate'", RadioGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Because target is nulled before the fields, a second call finds it null and throws
        // IllegalStateException. The fragment's null check on etWidth relies on the fields being
        // null after this.
        Label9510Fragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvPtTypeOrState = null;
        target.etName = null;
        target.etWidth = null;
        target.etHeight = null;
        target.rgPaperType = null;
        target.rlGapInterval = null;
        target.rgGapInterval = null;
        target.rgRotate = null;
    }
}
