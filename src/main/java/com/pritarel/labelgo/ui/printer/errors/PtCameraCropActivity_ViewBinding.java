/*
 * Wires the crop screen's views into a PtCameraCropActivity and later releases them, implementing
 * ButterKnife's Unbinder. The constructor looks up each view by id in the source tree and stores
 * it in the activity's package-visible fields. It also gives twelve clickable views a debouncing
 * listener that passes every click to the activity's single onViewClick method, so that method
 * must tell the buttons apart by id. Those twelve views are also kept in private fields so unbind
 * can detach their listeners. The binding needs the activity's layout to be set already, and
 * unbind may run only once; after it, the activity's view fields are null.
 */
package com.pritarel.labelgo.ui.printer.errors;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.drawpadview.PrinterEditSketchView;
import com.pritarel.labelgo.widget.printeredit.crop.CropImageView;

public class PtCameraCropActivity_ViewBinding implements Unbinder {

    /**
     * The activity being bound. The constructor sets it and unbind clears it, and unbind's null
     * check uses it to reject a second call.
     */
    private PtCameraCropActivity target;

    @UiThread
    public PtCameraCropActivity_ViewBinding(PtCameraCropActivity target) {
        // Binds against the window's decor view, so every id must exist somewhere in the
        // activity's content. A missing id makes findRequiredView throw IllegalStateException
        // naming the field described in the string argument.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PtCameraCropActivity_ViewBinding(final PtCameraCropActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType both finds and casts the view. A view of another class under this
        // id fails here with IllegalStateException rather than with a later ClassCastException.
        target.mCropImageView = Utils.findRequiredViewAsType(source, R.id.ci_pt_camera_crop_done, "field 'mCropImageView'", CropImageView.class);
        // The description names both the field and onViewClick, so an error for this id points at
        // both uses. The view is first fetched as a plain View because the listener and the
        // private cache need it that way; only then is it cast for the field.
        view = Utils.findRequiredView(source, R.id.pt_cam_crop_edit_bottom_print, "field 'mCropImgDone' and method 'onViewClick'");
        target.mCropImgDone = Utils.castView(view, R.id.pt_cam_crop_edit_bottom_print, "field 'mCropImgDone'", ImageView.class);
        // Kept so unbind can remove the listener. The listener captures target, so leaving it
        // attached would keep the activity reachable from the view.
        bottomPrintView = view;
        // The debouncing listener drops a click that arrives before the main thread has finished
        // with the previous debounced click, and passes the rest to doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pt_cam_crop_edit_top_back, "field 'topBackImg' and method 'onViewClick'");
        target.topBackImg = Utils.castView(view, R.id.pt_cam_crop_edit_top_back, "field 'topBackImg'", ImageView.class);
        topBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pt_cam_crop_edit_top_done, "field 'topDoneImg' and method 'onViewClick'");
        target.topDoneImg = Utils.castView(view, R.id.pt_cam_crop_edit_top_done, "field 'topDoneImg'", ImageView.class);
        topDoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // Field-only bindings like this one, the layouts and the seek bars get no listener here,
        // so unbind only nulls them.
        target.editSketchView = Utils.findRequiredViewAsType(source, R.id.pt_cam_crop_edit_img, "field 'editSketchView'", PrinterEditSketchView.class);
        view = Utils.findRequiredView(source, R.id.iv_pt_camera_crop_back, "field 'mainTopBackImg' and method 'onViewClick'");
        target.mainTopBackImg = Utils.castView(view, R.id.iv_pt_camera_crop_back, "field 'mainTopBackImg'", ImageView.class);
        mainTopBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        target.mainBottomLayout = Utils.findRequiredViewAsType(source, R.id.pt_cam_crop_bottom_layout, "field 'mainBottomLayout'", LinearLayout.class);
        target.colorLayout = Utils.findRequiredViewAsType(source, R.id.pt_cam_crop_bottom_color_layout, "field 'colorLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.pt_cam_crop_bottom_color_red, "field 'colorRedTxt' and method 'onViewClick'");
        target.colorRedTxt = Utils.castView(view, R.id.pt_cam_crop_bottom_color_red, "field 'colorRedTxt'", TextView.class);
        colorRedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pt_cam_crop_bottom_color_blue, "field 'colorBlueTxt' and method 'onViewClick'");
        target.colorBlueTxt = Utils.castView(view, R.id.pt_cam_crop_bottom_color_blue, "field 'colorBlueTxt'", TextView.class);
        colorBlueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pt_cam_crop_bottom_color_all, "field 'colorAllTxt' and method 'onViewClick'");
        target.colorAllTxt = Utils.castView(view, R.id.pt_cam_crop_bottom_color_all, "field 'colorAllTxt'", TextView.class);
        colorAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        target.adjustLayout = Utils.findRequiredViewAsType(source, R.id.pt_cam_crop_bottom_adjust_layout, "field 'adjustLayout'", RelativeLayout.class);
        target.seekbar = Utils.findRequiredViewAsType(source, R.id.pt_cam_crop_bottom_adjust_sb, "field 'seekbar'", SeekBar.class);
        target.eraserLayout = Utils.findRequiredViewAsType(source, R.id.pt_cam_crop_bottom_eraser_layout, "field 'eraserLayout'", RelativeLayout.class);
        target.sizeSb = Utils.findRequiredViewAsType(source, R.id.pt_cam_crop_bottom_eraser_size_sb, "field 'sizeSb'", SeekBar.class);
        // These five clickable views have no field in the activity. The private field here is
        // their only reference, and unbind needs it to detach the listener.
        view = Utils.findRequiredView(source, R.id.iv_pt_camera_crop_color, "method 'onViewClick'");
        colorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_pt_camera_crop_rotate, "method 'onViewClick'");
        rotateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pt_cam_crop_edit_bottom_adjust, "method 'onViewClick'");
        adjustView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pt_cam_crop_edit_bottom_eraser, "method 'onViewClick'");
        eraserView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pt_cam_crop_bottom_eraser_undo, "method 'onViewClick'");
        undoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    /**
     * One private reference per clicked view, covering both field-backed and listener-only ones.
     * All twelve stay non-null from the constructor until unbind.
     */
    private View bottomPrintView;
    private View topBackView;
    private View topDoneView;
    private View mainTopBackView;
    private View colorRedView;
    private View colorBlueView;
    private View colorAllView;
    private View colorView;
    private View rotateView;
    private View adjustView;
    private View eraserView;
    private View undoView;

    @Override
    @CallSuper
    public void unbind() {
        PtCameraCropActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's view fields are null, so any of its code that runs later must
        // not touch them.
        target.mCropImageView = null;
        target.mCropImgDone = null;
        target.topBackImg = null;
        target.topDoneImg = null;
        target.editSketchView = null;
        target.mainTopBackImg = null;
        target.mainBottomLayout = null;
        target.colorLayout = null;
        target.colorRedTxt = null;
        target.colorBlueTxt = null;
        target.colorAllTxt = null;
        target.adjustLayout = null;
        target.seekbar = null;
        target.eraserLayout = null;
        target.sizeSb = null;

        // Clearing each listener drops the anonymous class's reference to the activity. Nulling
        // the private field afterwards means this binding holds no view either.
        bottomPrintView.setOnClickListener(null);
        bottomPrintView = null;
        topBackView.setOnClickListener(null);
        topBackView = null;
        topDoneView.setOnClickListener(null);
        topDoneView = null;
        mainTopBackView.setOnClickListener(null);
        mainTopBackView = null;
        colorRedView.setOnClickListener(null);
        colorRedView = null;
        colorBlueView.setOnClickListener(null);
        colorBlueView = null;
        colorAllView.setOnClickListener(null);
        colorAllView = null;
        colorView.setOnClickListener(null);
        colorView = null;
        rotateView.setOnClickListener(null);
        rotateView = null;
        adjustView.setOnClickListener(null);
        adjustView = null;
        eraserView.setOnClickListener(null);
        eraserView = null;
        undoView.setOnClickListener(null);
        undoView = null;
    }

}
