/*
 * Binds the seven views of the printer upgrade screen into PrinterOtaActivity's package-visible
 * fields. Construction looks each id up under the source view and fails when one is missing or of
 * another type. unbind nulls every field and the target, so a second unbind throws. Because of
 * this, PrinterOtaActivity null-checks several of these fields in its event handlers.
 */
package com.pritarel.labelgo.ui.main.about;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class PrinterOtaActivity_ViewBinding implements Unbinder {
    private PrinterOtaActivity target;

    @UiThread
    public PrinterOtaActivity_ViewBinding(PrinterOtaActivity printerOtaActivity) {
        // The one-argument form searches from the window's decor view, so the activity's layout
        // must already be set.
        this(printerOtaActivity, printerOtaActivity.getWindow().getDecorView());
    }

    @UiThread
    public PrinterOtaActivity_ViewBinding(PrinterOtaActivity target, View source) {
        this.target = target;
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_pt_ota_back, "field 'ivBack'", ImageView.class);
        target.ivPtState = Utils.findRequiredViewAsType(source, R.id.iv_pt_ota_bt, "field 'ivPtState'", ImageView.class);
        target.tvPtType = Utils.findRequiredViewAsType(source, R.id.tv_pt_ota_type, "field 'tvPtType'", TextView.class);
        target.tvPtVersion = Utils.findRequiredViewAsType(source, R.id.tv_pt_ota_version, "field 'tvPtVersion'", TextView.class);
        target.tvPtMac = Utils.findRequiredViewAsType(source, R.id.tv_pt_ota_mac, "field 'tvPtMac'", TextView.class);
        target.tvDone = Utils.findRequiredViewAsType(source, R.id.tv_pt_ota_done, "field 'tvDone'", TextView.class);
        target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_pt_ota_delete, "field 'tvDelete'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PrinterOtaActivity activity = this.target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so any later unbind hits the already-cleared check above.
        this.target = null;
        activity.ivBack = null;
        activity.ivPtState = null;
        activity.tvPtType = null;
        activity.tvPtVersion = null;
        activity.tvPtMac = null;
        activity.tvDone = null;
        activity.tvDelete = null;
    }
}
