/*
 * Connects the activity's layout views to its fields and click handler. The constructors look up
 * each required view and cast it into the matching field. Every clickable view gets a
 * DebouncingOnClickListener that forwards the click to onViewClick. References to those clickable
 * views are kept in fields so that unbind can detach their listeners and null every reference.
 */
package com.pritarel.labelgo.ui.printer.errors;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;

public class PrinterFtErrorUpdateActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind, and doubles as the marker that this binding is still
     * active.
     */
    private PrinterFtErrorUpdateActivity target;

    /**
     * Each of these fields keeps a clicked view only so that unbind can remove its listener.
     */
    private View updateImgView;
    private View updateSubOtherEtView;
    private View backImgView;
    private View printImgView;
    private View doButtonView;
    private View rgsF1View;
    private View rgsF2View;
    private View rgsF3View;

    @UiThread
    public PrinterFtErrorUpdateActivity_ViewBinding(PrinterFtErrorUpdateActivity target) {
        // Binding against the window decor view searches the whole activity layout for the view
        // ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PrinterFtErrorUpdateActivity_ViewBinding(PrinterFtErrorUpdateActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is missing from the layout; the description string is
        // used in that error message.
        view = Utils.findRequiredView(source, R.id.printer_error_update_img, "field 'updateImg' and method 'onViewClick'");
        target.updateImg = Utils.castView(view, R.id.printer_error_update_img, "field 'updateImg'", ImageView.class);
        updateImgView = view;
        // The debouncing listener ignores clicks that come in too quickly after one another, so
        // one tap runs onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // These two labels and the radio group below are only assigned to fields; they get no
        // click listener.
        target.updateSubName = Utils.findRequiredViewAsType(source, R.id.printer_error_update_subject_tv, "field 'updateSubName'", TextView.class);
        target.updateSubTime = Utils.findRequiredViewAsType(source, R.id.printer_error_update_time_tv, "field 'updateSubTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.printer_error_update_other_et, "field 'updateSubOtherEt' and method 'onViewClick'");
        target.updateSubOtherEt = Utils.castView(view, R.id.printer_error_update_other_et, "field 'updateSubOtherEt'", EditText.class);
        updateSubOtherEtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.bottomRgs = Utils.findRequiredViewAsType(source, R.id.printer_error_update_rgs, "field 'bottomRgs'", RadioGroup.class);
        // The back button and the views after it have no field in the activity, so only their
        // click listener is set and their view is kept here.
        view = Utils.findRequiredView(source, R.id.printer_error_update_back_img, "method 'onViewClick'");
        backImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.printer_error_update_print_img, "method 'onViewClick'");
        printImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.printer_error_update_do_bt, "method 'onViewClick'");
        doButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.printer_error_update_rgs_f1, "method 'onViewClick'");
        rgsF1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.printer_error_update_rgs_f2, "method 'onViewClick'");
        rgsF2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.printer_error_update_rgs_f3, "method 'onViewClick'");
        rgsF3View = view;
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
        PrinterFtErrorUpdateActivity target = this.target;
        // A second unbind call finds target already null and throws, so bindings can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first marks the binding as released before the views are dropped.
        this.target = null;

        target.updateImg = null;
        target.updateSubName = null;
        target.updateSubTime = null;
        target.updateSubOtherEt = null;
        target.bottomRgs = null;

        // Removing each listener drops the reference it holds back to the activity, which can then
        // be collected even if the views outlive it.
        updateImgView.setOnClickListener(null);
        updateImgView = null;
        updateSubOtherEtView.setOnClickListener(null);
        updateSubOtherEtView = null;
        backImgView.setOnClickListener(null);
        backImgView = null;
        printImgView.setOnClickListener(null);
        printImgView = null;
        doButtonView.setOnClickListener(null);
        doButtonView = null;
        rgsF1View.setOnClickListener(null);
        rgsF1View = null;
        rgsF2View.setOnClickListener(null);
        rgsF2View = null;
        rgsF3View.setOnClickListener(null);
        rgsF3View = null;
    }
}
