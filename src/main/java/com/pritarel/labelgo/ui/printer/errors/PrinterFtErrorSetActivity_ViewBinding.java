/*
 * Binds the grid's RecyclerView onto the subject-list activity by id through ButterKnife. It looks
 * the view up under the window's decor view unless another root is given, and clears that field
 * again on unbind.
 */
package com.pritarel.labelgo.ui.printer.errors;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class PrinterFtErrorSetActivity_ViewBinding implements Unbinder {
    private PrinterFtErrorSetActivity target;

    @UiThread
    public PrinterFtErrorSetActivity_ViewBinding(PrinterFtErrorSetActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PrinterFtErrorSetActivity_ViewBinding(PrinterFtErrorSetActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.printer_f_error_set_review, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        PrinterFtErrorSetActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
