/*
 * Binds the doodle activity's views and routes seven click targets to its onViewClick, then undoes
 * all of it on unbind. The constructor looks up each view by id, fills four activity fields, and
 * attaches a debouncing listener that forwards the clicked view. Each clicked view is also kept in
 * a field here, so that unbind can null the activity fields, detach every listener and drop every
 * reference.
 */
package com.pritarel.labelgo.ui.printer.edit;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.drawpadview.SketchpadView;

public class CtbgTuYaActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, and a null value means the bindings are already cleared.
     */
    private CtbgTuYaActivity target;

    /**
     * Held only so unbind can remove the click listener set on each view.
     */
    private View viewEraser;
    private View viewUndo;
    private View viewFun2;
    private View viewFun1;
    private View viewDismiss;
    private View viewOk;
    private View viewAddColor;

    @UiThread
    public CtbgTuYaActivity_ViewBinding(CtbgTuYaActivity activity) {
        // Binds against the window's decor view, so each id is searched in the whole activity
        // layout.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public CtbgTuYaActivity_ViewBinding(final CtbgTuYaActivity target, View source) {
        this.target = target;

        // The required lookups fail with the quoted description if the id is missing or the view
        // has another type, so layout mismatches show up at bind time.
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.print_tuya_image, "field 'mImageView'", SketchpadView.class);
        target.mFunRgs = Utils.findRequiredViewAsType(source, R.id.print_tuya_fun_rgs, "field 'mFunRgs'", RadioGroup.class);
        
        // Undo and eraser are both fields and click targets, so one lookup fills the field and
        // keeps the view for unbind.
        View undoView = Utils.findRequiredView(source, R.id.print_tuya_undo_image, "field 'mUndoImage' and method 'onViewClick'");
        target.mUndoImage = Utils.castView(undoView, R.id.print_tuya_undo_image, "field 'mUndoImage'", ImageView.class);
        viewUndo = undoView;
        // DebouncingOnClickListener drops rapid repeat clicks, sharing its state across all its
        // instances, before forwarding to onViewClick.
        undoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        
        View eraserView = Utils.findRequiredView(source, R.id.print_tuya_eraser_img, "field 'eraserImage' and method 'onViewClick'");
        target.eraserImage = Utils.castView(eraserView, R.id.print_tuya_eraser_img, "field 'eraserImage'", ImageView.class);
        viewEraser = eraserView;
        eraserView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        
        // The remaining five views are click-only, so no activity field is set for them.
        viewDismiss = Utils.findRequiredView(source, R.id.print_tuya_dismiss_image, "method 'onViewClick'");
        viewDismiss.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        
        viewOk = Utils.findRequiredView(source, R.id.print_tuya_ok_bt_img, "method 'onViewClick'");
        viewOk.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        
        viewAddColor = Utils.findRequiredView(source, R.id.print_tuya_add_color_image, "method 'onViewClick'");
        viewAddColor.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        
        // These radio buttons also carry the activity's checked-change listener; this click path
        // is the one that can open pen settings.
        viewFun1 = Utils.findRequiredView(source, R.id.print_tuya_fun1, "method 'onViewClick'");
        viewFun1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        
        viewFun2 = Utils.findRequiredView(source, R.id.print_tuya_fun2, "method 'onViewClick'");
        viewFun2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CtbgTuYaActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Activity fields are nulled first, so delayed callbacks such as enableUndo must
        // null-check them.
        target.mImageView = null;
        target.mFunRgs = null;
        target.mUndoImage = null;
        target.eraserImage = null;

        // Only click listeners are removed; the eraser's long-click listener, set by the activity,
        // stays on the view.
        viewUndo.setOnClickListener(null);
        viewUndo = null;
        viewEraser.setOnClickListener(null);
        viewEraser = null;
        viewDismiss.setOnClickListener(null);
        viewDismiss = null;
        viewOk.setOnClickListener(null);
        viewOk = null;
        viewAddColor.setOnClickListener(null);
        viewAddColor = null;
        viewFun1.setOnClickListener(null);
        viewFun1 = null;
        viewFun2.setOnClickListener(null);
        viewFun2 = null;
    }
}
