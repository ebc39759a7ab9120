/*
 * Connects the camera screen's flash and back images, its focus-animation view and its preview
 * texture to activity fields. Clicks on the flash, back, shutter and album views all go to one
 * onViewClick handler, which tells them apart by view. unbind clears the fields and listeners, and
 * a second call throws.
 */
package com.pritarel.labelgo.ui.printer.errors;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.cameranew.AnimationImageView;
import com.pritarel.labelgo.widget.cameranew.AutoFitTextureView;

public class PrinterNewCameraActivity_ViewBinding implements Unbinder {
    private PrinterNewCameraActivity target;

    private View takePicView;
    private View lightSwitchView;
    private View backView;
    private View openAlbumView;

    @UiThread
    public PrinterNewCameraActivity_ViewBinding(PrinterNewCameraActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PrinterNewCameraActivity_ViewBinding(final PrinterNewCameraActivity target, View source) {
        this.target = target;

        View view;
        // Flash and back are both fields and click sources, so each view is looked up once, cast
        // to ImageView for the field, and then given a listener.
        view = Utils.findRequiredView(source, R.id.iv_light_switch, "field 'mBtnFlash' and method 'onViewClick'");
        target.mBtnFlash = Utils.castView(view, R.id.iv_light_switch, "field 'mBtnFlash'", ImageView.class);
        lightSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v1) {
                target.onViewClick(v1);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_take_pic_back, "field 'mBackImg' and method 'onViewClick'");
        target.mBackImg = Utils.castView(view, R.id.iv_take_pic_back, "field 'mBackImg'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v1) {
                target.onViewClick(v1);
            }
        });
        // The focus image and the preview are bound as fields only and get no click listener.
        target.mFocusImage = Utils.findRequiredViewAsType(source, R.id.img_focus, "field 'mFocusImage'", AnimationImageView.class);
        target.previewView = Utils.findRequiredViewAsType(source, R.id.csv_take_pic, "field 'previewView'", AutoFitTextureView.class);
        // The shutter and album buttons have listeners but no activity field; their views are kept
        // here only for unbind.
        view = Utils.findRequiredView(source, R.id.bt_take_pic, "method 'onViewClick'");
        takePicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v1) {
                target.onViewClick(v1);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_camera_open_album, "method 'onViewClick'");
        openAlbumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v1) {
                target.onViewClick(v1);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Grabbing the target and nulling it first makes a repeat unbind throw instead of clearing
        // things twice.
        PrinterNewCameraActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mBtnFlash = null;
        target.mBackImg = null;
        target.mFocusImage = null;
        target.previewView = null;

        // Removing the listeners drops each view's hold on the activity, which every anonymous
        // listener holds as its captured target.
        lightSwitchView.setOnClickListener(null);
        lightSwitchView = null;
        backView.setOnClickListener(null);
        backView = null;
        takePicView.setOnClickListener(null);
        takePicView = null;
        openAlbumView.setOnClickListener(null);
        openAlbumView = null;
    }
}
