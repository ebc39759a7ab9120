/*
 * Connects NewCanvasDrawActivity's bound fields and click handling to its layout; the constructor
 * looks up each view by id and unbind undoes it. Four fields are filled: undo and eraser are both
 * fields and click targets, and six more views only get clicks, all eight routed to onViewClick.
 * Each clickable view is kept here so unbind can detach its listener, after which the activity's
 * fields are null and a second unbind throws.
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

public class NewCanvasDrawActivity_ViewBinding implements Unbinder {

    private NewCanvasDrawActivity target;

    private View undoView;
    private View eraserView;
    private View dismissView;
    private View saveView;
    private View playView;
    private View addColorView;
    private View fun1View;
    private View fun2View;

    @UiThread
    public NewCanvasDrawActivity_ViewBinding(NewCanvasDrawActivity activity){
        // Binds against the activity's decor view, so any view in its window can be found.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public NewCanvasDrawActivity_ViewBinding(final NewCanvasDrawActivity target , View source){
        this.target = target;

        // findRequiredView and findRequiredViewAsType throw when no view has the id or its type
        // does not match, naming the field or method from the description string.
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.c_draw_image, "field 'mImageView'", SketchpadView.class);
        target.mFunRgs = Utils.findRequiredViewAsType(source, R.id.c_draw_fun_rgs, "field 'mFunRgs'", RadioGroup.class);

        View undoImageView = Utils.findRequiredView(source, R.id.c_draw_undo_image, "field 'mUndoImage' and method 'onViewClick'");
        target.mUndoImage = Utils.castView(undoImageView, R.id.c_draw_undo_image, "field 'mUndoImage'", ImageView.class);
        undoView = undoImageView;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
        // thread, so a double tap reaches onViewClick once; this is on top of the activity's own
        // lastClickTime guard.
        undoImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        View eraserImgView = Utils.findRequiredView(source, R.id.c_draw_eraser_img, "field 'eraserImage' and method 'onViewClick'");
        target.eraserImage = Utils.castView(eraserImgView, R.id.c_draw_eraser_img, "field 'eraserImage'", ImageView.class);
        eraserView = eraserImgView;
        eraserImgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        View dismissImgView = Utils.findRequiredView(source, R.id.c_draw_dismiss_image, "method 'onViewClick'");
        dismissView = dismissImgView;
        dismissImgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        View saveImgView = Utils.findRequiredView(source, R.id.c_draw_save_image, "method 'onViewClick'");
        saveView = saveImgView;
        saveImgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        View playImgView = Utils.findRequiredView(source, R.id.c_draw_play_image, "method 'onViewClick'");
        playView = playImgView;
        playImgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        View addcolorImgView = Utils.findRequiredView(source, R.id.c_draw_add_color_image, "method 'onViewClick'");
        addColorView = addcolorImgView;
        addcolorImgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        // fun1 and fun2 sit in the RadioGroup, so a tap on them reaches both this listener and the
        // activity's onCheckedChanged.
        View markedView = Utils.findRequiredView(source, R.id.c_draw_fun1, "method 'onViewClick'");
        fun1View = markedView;
        markedView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        View rulerView = Utils.findRequiredView(source, R.id.c_draw_fun2, "method 'onViewClick'");
        fun2View = rulerView;
        rulerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind(){
        // The target is cleared before anything else, so a repeat call hits the exception.
        NewCanvasDrawActivity activity = this.target;
        if (activity == null){
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // These nulls are what the activity's null checks on mImageView and mUndoImage guard
        // against after unbind.
        activity.mImageView = null;
        activity.mFunRgs = null;
        activity.mUndoImage = null;
        activity.eraserImage = null;

        // Only listeners set here are removed; the RadioGroup listener and the eraser long-click
        // set in initView are left in place.
        undoView.setOnClickListener(null);
        undoView = null;
        eraserView.setOnClickListener(null);
        eraserView = null;
        dismissView.setOnClickListener(null);
        dismissView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        playView.setOnClickListener(null);
        playView = null;
        addColorView.setOnClickListener(null);
        addColorView = null;
        fun1View.setOnClickListener(null);
        fun1View = null;
        fun2View.setOnClickListener(null);
        fun2View = null;
    }
}
