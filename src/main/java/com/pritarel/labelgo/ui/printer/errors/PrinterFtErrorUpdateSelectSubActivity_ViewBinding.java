/*
 * Connects the subject-selection activity's title and wheel fields to their layout views and sends
 * clicks on the back and confirm buttons to its onViewClick. unbind undoes all of it, and a second
 * call throws.
 */
package com.pritarel.labelgo.ui.printer.errors;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.zyyoona7.wheel.WheelView;

public class PrinterFtErrorUpdateSelectSubActivity_ViewBinding implements Unbinder {
    private PrinterFtErrorUpdateSelectSubActivity target;

    private View backView;

    private View addButtonView;

    @UiThread
    public PrinterFtErrorUpdateSelectSubActivity_ViewBinding(PrinterFtErrorUpdateSelectSubActivity target) {
        // Uses the window's decor view as the root, so lookups search the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PrinterFtErrorUpdateSelectSubActivity_ViewBinding(final PrinterFtErrorUpdateSelectSubActivity target, View source) {
        this.target = target;

        View view;
        // Every lookup is required: a missing id stops binding, and the error message carries the
        // quoted field or method name.
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_error_date_sub_sel_title, "field 'title'", TextView.class);
        target.wheelView = Utils.findRequiredViewAsType(source, R.id.printer_update_error_select_wv, "field 'wheelView'", WheelView.class);
        view = Utils.findRequiredView(source, R.id.printer_update_error_select_back, "method 'onViewClick'");
        backView = view;
        // The debouncing listener drops a further click until the first has been handled, which
        // adds to the activity's own one-second lock.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v1) {
                target.onViewClick(v1);
            }
        });
        view = Utils.findRequiredView(source, R.id.printer_update_error_select_add_bt, "method 'onViewClick'");
        // Clicked views are kept only so unbind can detach their listeners.
        addButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v1) {
                target.onViewClick(v1);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PrinterFtErrorUpdateSelectSubActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so any repeat call hits the null check and
        // throws.
        this.target = null;

        target.title = null;
        target.wheelView = null;

        backView.setOnClickListener(null);
        backView = null;
        addButtonView.setOnClickListener(null);
        addButtonView = null;
    }
}
