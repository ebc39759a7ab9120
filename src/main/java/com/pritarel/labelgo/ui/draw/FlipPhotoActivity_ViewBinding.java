/*
 * Wires FlipPhotoActivity to its layout by looking up required views in a source view, which
 * defaults to the window's decor view, and assigning the two view fields. It gives four views
 * debouncing click listeners that all call onViewClick. It keeps those four views so unbind can
 * remove their listeners, and it clears the target's fields when unbinding.
 */
package com.pritarel.labelgo.ui.draw;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.EraserImage;

public class FlipPhotoActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private FlipPhotoActivity target;

    private View viewFlipImage;

    private View viewShareImage;

    private View viewEditImage;

    private View viewCropImage;

    @UiThread
    public FlipPhotoActivity_ViewBinding(FlipPhotoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FlipPhotoActivity_ViewBinding(final FlipPhotoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout; the description text goes
        // into that error.
        view = Utils.findRequiredView(source, R.id.crop_flip_image, "field 'flipImageView' and method 'onViewClick'");
        target.flipImageView = Utils.castView(view, R.id.crop_flip_image, "field 'flipImageView'", ImageView.class);
        viewFlipImage = view;
        // The debouncing listener drops a repeat click that comes before the previous one has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // The eraser view is bound as a field only and gets no click listener.
        target.cropedImage = Utils.findRequiredViewAsType(source, R.id.crop_croped_image, "field 'cropedImage'", EraserImage.class);
        view = Utils.findRequiredView(source, R.id.crop_share_image, "method 'onViewClick'");
        viewShareImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.crop_edit_image, "method 'onViewClick'");
        viewEditImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.crop_crop_image, "method 'onViewClick'");
        viewCropImage = view;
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
        FlipPhotoActivity target = this.target;
        // A second call fails here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flipImageView = null;
        target.cropedImage = null;

        // Removing the listeners stops the views from keeping a reference to the activity through
        // their click handlers.
        viewFlipImage.setOnClickListener(null);
        viewFlipImage = null;
        viewShareImage.setOnClickListener(null);
        viewShareImage = null;
        viewEditImage.setOnClickListener(null);
        viewEditImage = null;
        viewCropImage.setOnClickListener(null);
        viewCropImage = null;
    }
}
