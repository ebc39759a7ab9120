/*
 * Binds PrinterPrintSetActivity's view fields and click handlers to its layout and releases them
 * again. The constructor looks up every required view, assigns it to the activity's fields and
 * routes five clickable views to the single onViewClick method. unbind must be called exactly
 * once; afterwards the fields are null and the listeners are gone.
 */
package com.pritarel.labelgo.ui.printer;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.SwitchButton;
import com.pritarel.labelgo.widget.printeredit.MyPrinterSeekBar;

/**
 * Keeps the target and each clicked view so that unbind can undo exactly what the constructor set.
 */
public class PrinterPrintSetActivity_ViewBinding implements Unbinder {
    private PrinterPrintSetActivity target;

    private View printHeightsLayoutView;

    private View backView;

    private View printView;

    private View addView;

    private View subView;

    @UiThread
    public PrinterPrintSetActivity_ViewBinding(PrinterPrintSetActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PrinterPrintSetActivity_ViewBinding(final PrinterPrintSetActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has another type; the quoted text
        // names the field in that error.
        target.printNumsEt = Utils.findRequiredViewAsType(source, R.id.printer_show_print_set_num_tv, "field 'printNumsEt'", EditText.class);
        target.myPrinterSeekBar = Utils.findRequiredViewAsType(source, R.id.printer_show_print_set_nongdu_sb, "field 'myPrinterSeekBar'", MyPrinterSeekBar.class);
        target.printHeightsEt = Utils.findRequiredViewAsType(source, R.id.printer_show_print_set_height_tv, "field 'printHeightsEt'", EditText.class);
        target.printHeightsTv = Utils.findRequiredViewAsType(source, R.id.printer_show_print_set_height_hint_tv, "field 'printHeightsTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.printer_show_print_set_height_layout, "field 'printHeightsLayout' and method 'onViewClick'");
        // Looked up untyped first because this view is both a field and a click target, then cast
        // for the field.
        target.printHeightsLayout = Utils.castView(view, R.id.printer_show_print_set_height_layout, "field 'printHeightsLayout'", LinearLayout.class);
        printHeightsLayoutView = view;
        // Repeat clicks that arrive before the listener re-enables on the next main-loop pass are
        // dropped, so a double tap calls onViewClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.ptDefaultHeightLayout = Utils.findRequiredViewAsType(source, R.id.pt_show_print_set_default_height_ll, "field 'ptDefaultHeightLayout'", LinearLayout.class);
        target.ptDefaultHeightTv = Utils.findRequiredViewAsType(source, R.id.pt_show_print_set_default_height_tv, "field 'ptDefaultHeightTv'", TextView.class);
        target.ptDefaultHeightSb = Utils.findRequiredViewAsType(source, R.id.pt_show_print_set_default_height_sb, "field 'ptDefaultHeightSb'", SwitchButton.class);
        // All five listeners call the same onViewClick, which has to tell the views apart by id.
        view = Utils.findRequiredView(source, R.id.printer_show_print_set_back, "method 'onViewClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.printer_show_set_print_bt, "method 'onViewClick'");
        printView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.printer_show_print_set_add_img, "method 'onViewClick'");
        addView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.printer_show_print_set_sub_img, "method 'onViewClick'");
        subView = view;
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
        PrinterPrintSetActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the fields so the activity keeps no references to views after unbinding.
        target.printNumsEt = null;
        target.myPrinterSeekBar = null;
        target.printHeightsEt = null;
        target.printHeightsTv = null;
        target.printHeightsLayout = null;
        target.ptDefaultHeightLayout = null;
        target.ptDefaultHeightTv = null;
        target.ptDefaultHeightSb = null;

        // The listeners are removed because they capture the target activity.
        printHeightsLayoutView.setOnClickListener(null);
        printHeightsLayoutView = null;
        backView.setOnClickListener(null);
        backView = null;
        printView.setOnClickListener(null);
        printView = null;
        addView.setOnClickListener(null);
        addView = null;
        subView.setOnClickListener(null);
        subView = null;
    }
}
