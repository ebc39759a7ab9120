/*
 * Attaches the fragment's printer type label and printer state icon. The constructor finds both by
 * id in the given view and stores them in the fragment's fields, failing if either is missing or
 * has another type, and unbind sets them back to null.
 */
package com.pritarel.labelgo.ui.main.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class DevicesFragment_ViewBinding implements Unbinder {
    private DevicesFragment target;

    @UiThread
    public DevicesFragment_ViewBinding(DevicesFragment target, View source) {
        this.target = target;

        target.mTvPtTypeOrState = Utils.findRequiredViewAsType(source, R.id.tv_main_device_pt_type, "field 'mTvPtTypeOrState'", TextView.class);
        target.mIvPrinterState = Utils.findRequiredViewAsType(source, R.id.iv_main_device_pt_state, "field 'mIvPrinterState'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DevicesFragment target = this.target;
        // A repeated unbind throws here because target was set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvPtTypeOrState = null;
        target.mIvPrinterState = null;
    }
}
