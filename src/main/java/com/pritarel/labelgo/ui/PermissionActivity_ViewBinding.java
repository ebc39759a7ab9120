/*
 * Looks up PermissionActivity's three permission rows and two buttons by id, stores them in its
 * fields, and sets those fields back to null on unbind.
 */
package com.pritarel.labelgo.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class PermissionActivity_ViewBinding implements Unbinder {
    private PermissionActivity target;

    @UiThread
    public PermissionActivity_ViewBinding(PermissionActivity target) {
        // With no root given, the window's decor view is searched, so this must run after the
        // content view is set or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PermissionActivity_ViewBinding(PermissionActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the requested class; the
        // quoted text names the field in that error.
        target.layoutPer1 = Utils.findRequiredViewAsType(source, R.id.rl_permission_1, "field 'layoutPer1'", RelativeLayout.class);
        target.layoutPer2 = Utils.findRequiredViewAsType(source, R.id.rl_permission_2, "field 'layoutPer2'", RelativeLayout.class);
        target.layoutPer3 = Utils.findRequiredViewAsType(source, R.id.rl_permission_3, "field 'layoutPer3'", RelativeLayout.class);
        target.tvPerUnAgree = Utils.findRequiredViewAsType(source, R.id.button_permission_unagree, "field 'tvPerUnAgree'", TextView.class);
        target.tvPerAgree = Utils.findRequiredViewAsType(source, R.id.button_permission_agree, "field 'tvPerAgree'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PermissionActivity target = this.target;
        // Clearing target before the fields makes a second unbind throw instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutPer1 = null;
        target.layoutPer2 = null;
        target.layoutPer3 = null;
        target.tvPerUnAgree = null;
        target.tvPerAgree = null;
    }
}
