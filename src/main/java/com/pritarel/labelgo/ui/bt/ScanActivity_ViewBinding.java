/*
 * Looks up the scanner view and the flash image that ScanActivity uses and stores them in its
 * fields, then clears those fields again on unbind. The views are found either under the activity
 * window's decor view or under a given root view. This must be constructed after the activity's
 * layout is set, or the lookups fail.
 */
package com.pritarel.labelgo.ui.bt;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.pritarel.labelgo.R;

public class ScanActivity_ViewBinding implements Unbinder {
    private ScanActivity target;

    @UiThread
    public ScanActivity_ViewBinding(ScanActivity target) {
        // With no root given, the search covers the whole window, so any view in the activity's
        // content can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScanActivity_ViewBinding(ScanActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if no view with this id exists under source or if it is
        // not of the requested type, so a layout missing either view fails here rather than later.
        target.zbarview = Utils.findRequiredViewAsType(source, R.id.zbarview, "field 'zbarview'", ZXingView.class);
        target.flashImg = Utils.findRequiredViewAsType(source, R.id.scan_flash_iv, "field 'flashImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScanActivity target = this.target;
        // unbind may run only once; a second call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.zbarview = null;
        target.flashImg = null;
    }
}
