// Stand-in for com.SuperKotlin.pictureviewer.OnPhotoTapListener of the PictureViewer/PhotoView library (not served).
package com.SuperKotlin.pictureviewer;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /** x and y are the tap's place on the picture as fractions (0..1) of its width and height. */
    void onPhotoTap(ImageView view, float x, float y);
}
