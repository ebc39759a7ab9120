/*
 * Binds the views and click handlers of PrinterCropEditActivity to the layout and clears them
 * again. The constructor looks up each required view under the source root, assigns the activity's
 * fields, and routes clicks from seven views to onViewClick through debouncing listeners, keeping
 * a reference to each clicked view. unbind drops the activity reference first and then nulls its
 * fields and removes every listener, so a second call fails.
 */
package com.pritarel.labelgo.ui.printer.errors;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.drawpadview.PrinterEditSketchView;

public class PrinterCropEditActivity_ViewBinding implements Unbinder {

    /**
     * Activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
     */
    private PrinterCropEditActivity target;

    /**
     * Views that were given click listeners, kept so unbind can remove them; the two top images
     * are also stored as activity fields.
     */
    private View topBackClickView;
    private View topDoneClickView;
    private View backClickView;
    private View adjustClickView;
    private View printClickView;
    private View eraserClickView;
    private View undoClickView;

    @UiThread
    public PrinterCropEditActivity_ViewBinding(PrinterCropEditActivity target) {
        // Uses the window's decor view as the root, so each id is searched across the whole
        // activity window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PrinterCropEditActivity_ViewBinding(final PrinterCropEditActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description if the id is absent, so a layout
        // missing one of these views fails at bind time. The top back image is both a field and a
        // click source, so one lookup serves both.
        view = Utils.findRequiredView(source, R.id.pt_cam_crop_edit_top_back, "field 'topBackImg' and method 'onViewClick'");
        target.topBackImg = Utils.castView(view, R.id.pt_cam_crop_edit_top_back, "field 'topBackImg'", ImageView.class);
        topBackClickView = view;
        // DebouncingOnClickListener filters rapid repeated clicks before calling onViewClick,
        // which then switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.pt_cam_crop_edit_top_done, "field 'topDoneImg' and method 'onViewClick'");
        target.topDoneImg = Utils.castView(view, R.id.pt_cam_crop_edit_top_done, "field 'topDoneImg'", ImageView.class);
        topDoneClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // Views with no click handler are looked up and cast in a single step.
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.pt_cam_crop_edit_img, "field 'mImageView'", PrinterEditSketchView.class);
        target.mainBottomLayout = Utils.findRequiredViewAsType(source, R.id.pt_cam_crop_bottom_layout, "field 'mainBottomLayout'", LinearLayout.class);
        target.adjustLayout = Utils.findRequiredViewAsType(source, R.id.pt_cam_crop_bottom_adjust_layout, "field 'adjustLayout'", RelativeLayout.class);
        target.seekbar = Utils.findRequiredViewAsType(source, R.id.pt_cam_crop_bottom_adjust_sb, "field 'seekbar'", SeekBar.class);
        target.eraserLayout = Utils.findRequiredViewAsType(source, R.id.pt_cam_crop_bottom_eraser_layout, "field 'eraserLayout'", RelativeLayout.class);
        target.sizeSb = Utils.findRequiredViewAsType(source, R.id.pt_cam_crop_bottom_eraser_size_sb, "field 'sizeSb'", SeekBar.class);
        // These four click sources have no matching field on the activity, so each view is kept
        // only here, for unbind.
        view = Utils.findRequiredView(source, R.id.pt_cam_crop_edit_back, "method 'onViewClick'");
        backClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.pt_cam_crop_edit_bottom_adjust, "method 'onViewClick'");
        adjustClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.pt_cam_crop_edit_bottom_print, "method 'onViewClick'");
        printClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.pt_cam_crop_edit_bottom_eraser, "method 'onViewClick'");
        eraserClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.pt_cam_crop_bottom_eraser_undo, "method 'onViewClick'");
        undoClickView = view;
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
        PrinterCropEditActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the activity from holding the views after unbinding.
        target.topBackImg = null;
        target.topDoneImg = null;
        target.mImageView = null;
        target.mainBottomLayout = null;
        target.adjustLayout = null;
        target.seekbar = null;
        target.eraserLayout = null;
        target.sizeSb = null;

        // Each listener is removed too, because every anonymous listener keeps a reference to the
        // activity.
        topBackClickView.setOnClickListener(null);
        topBackClickView = null;
        topDoneClickView.setOnClickListener(null);
        topDoneClickView = null;
        backClickView.setOnClickListener(null);
        backClickView = null;
        adjustClickView.setOnClickListener(null);
        adjustClickView = null;
        printClickView.setOnClickListener(null);
        printClickView = null;
        eraserClickView.setOnClickListener(null);
        eraserClickView = null;
        undoClickView.setOnClickListener(null);
        undoClickView = null;
    }
}
