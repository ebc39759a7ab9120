/*
 * Binds the activity's views and click handlers in ButterKnife style. The constructor looks up
 * each view by id, stores the four fields on the target, and gives eight views a
 * DebouncingOnClickListener that forwards to onViewClick. unbind then clears the fields and
 * listeners, and it may be called only once.
 */
package com.pritarel.labelgo.ui.draw;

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

public class FlipDrawActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value means the bindings are already
     * cleared.
     */
    private FlipDrawActivity target;

    /**
     * Each clickable view is kept so unbind can remove its listener, including views that have no
     * field on the target.
     */
    private View viewDrawEraserImg;

    private View viewDrawUndoImage;

    private View viewDrawDismissImage;

    private View viewDrawSaveImage;

    private View viewBtDrawAddColorImage;

    private View viewDrawPlayImage;

    private View viewDrawFun1;

    private View viewDrawFun2;

    @UiThread
    public FlipDrawActivity_ViewBinding(FlipDrawActivity target) {
        // Binds against the window's decor view, so every id is searched in the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FlipDrawActivity_ViewBinding(final FlipDrawActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if a view is missing or of the wrong type, and the quoted
        // field name appears in the message.
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.draw_image, "field 'mImageView'", SketchpadView.class);
        target.mFunRgs = Utils.findRequiredViewAsType(source, R.id.draw_fun_rgs, "field 'mFunRgs'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.draw_eraser_img, "field 'eraserImage' and method 'onViewClick'");
        target.eraserImage = Utils.castView(view, R.id.draw_eraser_img, "field 'eraserImage'", ImageView.class);
        viewDrawEraserImg = view;
        // DebouncingOnClickListener shares one enabled flag across all its instances and drops
        // clicks until the main thread re-enables it, so taps on two bound views in the same frame
        // reach onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.draw_undo_image, "field 'mUndoImage' and method 'onViewClick'");
        target.mUndoImage = Utils.castView(view, R.id.draw_undo_image, "field 'mUndoImage'", ImageView.class);
        viewDrawUndoImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.draw_dismiss_image, "method 'onViewClick'");
        viewDrawDismissImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.draw_save_image, "method 'onViewClick'");
        viewDrawSaveImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.draw_play_image, "method 'onViewClick'");
        viewDrawPlayImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_draw_add_color_image, "method 'onViewClick'");
        viewBtDrawAddColorImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // draw_fun1 and draw_fun2 also belong to the radio group, so a tap on them reaches both
        // onCheckedChanged and onViewClick.
        view = Utils.findRequiredView(source, R.id.draw_fun1, "method 'onViewClick'");
        viewDrawFun1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.draw_fun2, "method 'onViewClick'");
        viewDrawFun2 = view;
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
        FlipDrawActivity target = this.target;
        // A second unbind call throws instead of nulling views that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageView = null;
        target.mFunRgs = null;
        target.eraserImage = null;
        target.mUndoImage = null;

        // Removing the listeners drops the anonymous classes, which hold the target activity.
        viewDrawEraserImg.setOnClickListener(null);
        viewDrawEraserImg = null;
        viewDrawUndoImage.setOnClickListener(null);
        viewDrawUndoImage = null;
        viewDrawDismissImage.setOnClickListener(null);
        viewDrawDismissImage = null;
        viewDrawSaveImage.setOnClickListener(null);
        viewDrawSaveImage = null;
        viewDrawPlayImage.setOnClickListener(null);
        viewDrawPlayImage = null;
        viewBtDrawAddColorImage.setOnClickListener(null);
        viewBtDrawAddColorImage = null;
        viewDrawFun1.setOnClickListener(null);
        viewDrawFun1 = null;
        viewDrawFun2.setOnClickListener(null);
        viewDrawFun2 = null;
    }
}
