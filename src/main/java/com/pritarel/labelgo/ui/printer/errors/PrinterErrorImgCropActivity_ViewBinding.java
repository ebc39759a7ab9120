/*
 * Binds PrinterErrorImgCropActivity's CropImageView and routes clicks from the cancel view, the
 * done view and the three rotation views to its onViewClick. unbind then undoes all of it. Each
 * clicked view is kept in a field so its listener can be removed later.
 */
package com.pritarel.labelgo.ui.printer.errors;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.printeredit.crop.CropImageView;

public class PrinterErrorImgCropActivity_ViewBinding implements Unbinder {

    /**
     * unbind sets this to null, and a second unbind sees the null and throws.
     */
    private PrinterErrorImgCropActivity target;

    private View cancelClickView;
    private View doneClickView;
    private View rotateLeftClickView;
    private View rotateRestoreClickView;
    private View rotateRightClickView;

    @UiThread
    public PrinterErrorImgCropActivity_ViewBinding(PrinterErrorImgCropActivity target) {
        // Searches the whole window through its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PrinterErrorImgCropActivity_ViewBinding(final PrinterErrorImgCropActivity target, View source) {
        this.target = target;

        View view;
        // The crop view is the only bound field; findRequiredViewAsType fails at bind time with
        // the description if the id is missing or the view has a different type.
        target.mCropImageView = Utils.findRequiredViewAsType(source, R.id.printer_error_crop_img, "field 'mCropImageView'", CropImageView.class);
        // The click views are not stored on the activity, only here.
        view = Utils.findRequiredView(source, R.id.printer_error_crop_cancel_tv, "method 'onViewClick'");
        cancelClickView = view;
        // Debouncing filters rapid repeated taps, and onViewClick then switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.printer_error_crop_done_tv, "method 'onViewClick'");
        doneClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.printer_error_crop_rotate_left, "method 'onViewClick'");
        rotateLeftClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.printer_error_crop_rotate_restore, "method 'onViewClick'");
        rotateRestoreClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.printer_error_crop_rotate_right, "method 'onViewClick'");
        rotateRightClickView = view;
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
        PrinterErrorImgCropActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the field and removing every listener keeps the views and listeners from holding
        // the activity after unbinding.
        target.mCropImageView = null;

        cancelClickView.setOnClickListener(null);
        cancelClickView = null;
        doneClickView.setOnClickListener(null);
        doneClickView = null;
        rotateLeftClickView.setOnClickListener(null);
        rotateLeftClickView = null;
        rotateRestoreClickView.setOnClickListener(null);
        rotateRestoreClickView = null;
        rotateRightClickView.setOnClickListener(null);
        rotateRightClickView = null;
    }
}
