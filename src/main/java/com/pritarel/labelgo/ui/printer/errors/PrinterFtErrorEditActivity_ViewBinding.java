/*
 * Binds the views of the error-edit screen onto its activity's fields through ButterKnife. It also
 * routes taps on the image and on the f1 and f2 items to the activity's onViewClick. The
 * constructors look each view up under a root view, which is the window's decor view by default.
 * They keep every clicked view so unbind can detach its listener later, and unbind can run only
 * once.
 */
package com.pritarel.labelgo.ui.printer.errors;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class PrinterFtErrorEditActivity_ViewBinding implements Unbinder {
    private PrinterFtErrorEditActivity target;

    private View imageClickView;

    private View rgsF1ClickView;

    private View rgsF2ClickView;

    @UiThread
    public PrinterFtErrorEditActivity_ViewBinding(PrinterFtErrorEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PrinterFtErrorEditActivity_ViewBinding(final PrinterFtErrorEditActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, putting the quoted description in the
        // message. A layout that lacks any of these ids therefore fails when the binding is made,
        // not later on first use.
        view = Utils.findRequiredView(source, R.id.printer_error_edit_img, "field 'mImageView' and method 'onViewClick'");
        target.mImageView = Utils.castView(view, R.id.printer_error_edit_img, "field 'mImageView'", ImageView.class);
        imageClickView = view;
        // The debouncing listener drops a click that arrives right after another, so a fast double
        // tap reaches onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.bottomRgs = Utils.findRequiredViewAsType(source, R.id.printer_error_edit_rgs, "field 'bottomRgs'", RadioGroup.class);
        target.printNumsEt = Utils.findRequiredViewAsType(source, R.id.printer_show_error_select_et, "field 'printNumsEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.printer_error_edit_rgs_f1, "method 'onViewClick'");
        rgsF1ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.printer_error_edit_rgs_f2, "method 'onViewClick'");
        rgsF2ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PrinterFtErrorEditActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else makes a second unbind hit the check above instead
        // of running the clearing again.
        this.target = null;

        target.mImageView = null;
        target.bottomRgs = null;
        target.printNumsEt = null;

        // Removing each listener drops the anonymous listener's hold on the activity, and the
        // stored view reference is then released too.
        imageClickView.setOnClickListener(null);
        imageClickView = null;
        rgsF1ClickView.setOnClickListener(null);
        rgsF1ClickView = null;
        rgsF2ClickView.setOnClickListener(null);
        rgsF2ClickView = null;
    }
}
