/*
 * Feeds a ViewPager with one PhotoView per photo path, each loaded square through ImageLoader on a
 * white background. Every page created is also stored as a tag on tagContainer, keyed by that
 * container's id plus the page position, which is how getPhotoBitmap and rotatePhoto find the live
 * view for a position later. Taps on a photo are forwarded to the listener with the page position.
 */
package com.pritarel.labelgo.ui.main.material.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.SuperKotlin.pictureviewer.PhotoView;
import com.pritarel.labelgo.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> photos;
    private boolean zoomEnabled;

    private OnItemClickListener listener;
    private LinearLayout tagContainer;

    public PhotoPagerAdapter(Context context, ArrayList<String> photos, boolean enableZoom, LinearLayout tagContainer) {
        this.context = context;
        this.photos = photos;
        this.zoomEnabled = enableZoom;
        this.tagContainer = tagContainer;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero pages.
        if (photos != null && photos.size() > 0) {
            return photos.size();
        } else {
            return 0;
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the PhotoView itself as the page key, so a page matches its key
        // only when they are the same object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    /**
     * Only the position and view reach the listener; the tap coordinates are dropped.
     */
    private void onPhotoTap(int position, View view, float x, float y) {
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        photoView.setZoomable(true);
        // Key is the container id plus position, e.g. page 3 is stored under id + 3;
        // getPhotoBitmap and rotatePhoto rebuild the same key to find this view.
        tagContainer.setTag(tagContainer.getId() + position, photoView);
        photoView.setBackgroundColor(Color.WHITE);
        ImageLoader.loadSquare(context, photos.get(position), photoView);
        photoView.setOnPhotoTapListener((view, x, y) -> onPhotoTap(position, view, x, y));
        photoView.setZoomable(true);
        // The page fills the pager's width and wraps its height.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return photoView;
    }

    /**
     * Returns the page's image with its current view matrix (such as rotation) applied, drawn on
     * white so transparent areas print white; returns null when there is no tagContainer or the
     * page has no picture yet.
     */
    public Bitmap getPhotoBitmap(int position) {
        Bitmap ret;
        if (tagContainer != null) {
            // Expects the page at this position to have been instantiated already, so that a
            // PhotoView is stored under this key.
            PhotoView photoView = (PhotoView) tagContainer.getTag(tagContainer.getId() + position);
            Bitmap bitmap = photoView.getImageDrawable();
            if (bitmap != null) {
                // Copying through the view's image matrix bakes in its transform; with a 90 degree
                // rotation a 200x100 image comes out 100x200.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), photoView.getImageMatrix(), false);
            } else {
                return null;
            }
            // The output is sized from the transformed copy, not from the view on screen.
            ret = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            ret.setHasAlpha(true);
            Canvas canvas = new Canvas(ret);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0, 0, null);
            return ret;
        }
        return null;
    }

    /**
     * Each call turns the stored page by another 90 degrees, so four calls bring it back upright;
     * the same key rule as getPhotoBitmap applies.
     */
    public void rotatePhoto(int position) {
        if (tagContainer != null) {
            PhotoView photoView = (PhotoView) tagContainer.getTag(tagContainer.getId() + position);
            photoView.setRotationBy(90);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View imageView, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
