/*
 * Binds SmallTextFragment's single view field, etContent, from the inflated layout in the
 * constructor and clears it in unbind. A second unbind throws IllegalStateException because target
 * is already null.
 */
package com.pritarel.labelgo.ui.printer.treasurebox.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class SmallTextFragment_ViewBinding implements Unbinder {
    private SmallTextFragment target;

    @UiThread
    public SmallTextFragment_ViewBinding(SmallTextFragment target, View source) {
        this.target = target;

        // Throws an exception naming etContent if the id is missing or the view is not an
        // EditText.
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_small_content, "field 'etContent'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SmallTextFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etContent = null;
    }
}
