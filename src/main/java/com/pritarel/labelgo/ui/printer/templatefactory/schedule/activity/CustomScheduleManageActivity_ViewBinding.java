/*
 * Binds CustomScheduleManageActivity's list field to its RecyclerView and releases it again. The
 * one-argument constructor looks the view up under the window's decor view. The two-argument form
 * searches any given root and fails if the view with that id is missing or is not a RecyclerView.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.schedule.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class CustomScheduleManageActivity_ViewBinding implements Unbinder {
    private CustomScheduleManageActivity target;

    @UiThread
    public CustomScheduleManageActivity_ViewBinding(CustomScheduleManageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CustomScheduleManageActivity_ViewBinding(CustomScheduleManageActivity target, View source) {
        this.target = target;

        target.rvScheduleManage = Utils.findRequiredViewAsType(source, R.id.rv_manage_class, "field 'rvScheduleManage'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomScheduleManageActivity target = this.target;
        // A second unbind throws, because the first call clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvScheduleManage = null;
    }
}
