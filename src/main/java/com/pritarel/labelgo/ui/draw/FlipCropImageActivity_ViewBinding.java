/*
 * Binds the crop screen's source image view, its two frame layouts and the corner polygon view
 * into the activity's fields by view id, and nulls them on unbind.
 */
package com.pritarel.labelgo.ui.draw;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.widget.PolygonView;

public class FlipCropImageActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings are already
   * gone.
   */
  private FlipCropImageActivity target;

  @UiThread
  public FlipCropImageActivity_ViewBinding(FlipCropImageActivity target) {
    // The decor view is the lookup root, covering the whole window's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FlipCropImageActivity_ViewBinding(FlipCropImageActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class makes this lookup throw, so the layout must provide
    // all four views.
    target.sourceImageView = Utils.findRequiredViewAsType(source, R.id.crop_image_sourceImageView, "field 'sourceImageView'", ImageView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.crop_image_frame, "field 'frameLayout'", FrameLayout.class);
    target.sourceFrame = Utils.findRequiredViewAsType(source, R.id.crop_image_sourceFrame, "field 'sourceFrame'", FrameLayout.class);
    target.polygonView = Utils.findRequiredViewAsType(source, R.id.crop_image_polygonView, "field 'polygonView'", PolygonView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlipCropImageActivity target = this.target;
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the view references the activity holds.
    target.sourceImageView = null;
    target.frameLayout = null;
    target.sourceFrame = null;
    target.polygonView = null;
  }
}
