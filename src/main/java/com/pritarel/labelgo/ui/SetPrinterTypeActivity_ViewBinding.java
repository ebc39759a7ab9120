/*
 * Attaches one click handler to both printer type rows of SetPrinterTypeActivity, each forwarding
 * the clicked view to onViewClick, which tells them apart by id.
 */
package com.pritarel.labelgo.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class SetPrinterTypeActivity_ViewBinding implements Unbinder {
    private SetPrinterTypeActivity target;

    /**
     * The two views are kept only so unbind can detach their listeners.
     */
    private View normalButton;

    private View labelButton;

    @UiThread
    public SetPrinterTypeActivity_ViewBinding(SetPrinterTypeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SetPrinterTypeActivity_ViewBinding(SetPrinterTypeActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.rl_set_printer_type_normal, "method 'onViewClick'");
        normalButton = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // first, so a fast double tap runs onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_set_printer_type_label, "method 'onViewClick'");
        labelButton = view;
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
        // Clearing target first makes a second unbind throw; the listeners are then removed so the
        // views no longer call into the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        normalButton.setOnClickListener(null);
        normalButton = null;
        labelButton.setOnClickListener(null);
        labelButton = null;
    }
}
