/*
 * Shows a list of image paths or URLs in a ViewPager, one zoomable PhotoView per page, each loaded
 * through Glide with a half-size thumbnail shown first. When a title bar is supplied,
 * instantiateItem stores each page's view as a tag on that bar under the key titleBar.getId() plus
 * the position. rotatePhoto and getPhotoBitmap read the view back through that key, so they need
 * the page to have been instantiated first. With a title bar, tapping a page toggles the title and
 * bottom bars; without one, a tap calls the hosting activity's onBackPressed.
 */
package com.pritarel.labelgo.ui.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.SuperKotlin.pictureviewer.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.bar.TitleBar;

import java.util.HashMap;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter implements View.OnClickListener,
    View.OnSystemUiVisibilityChangeListener {
  
  private List<String> imageUrls;
  
  private Context context;
  
  private BitmapFactory.Options decodeOptions;
  
  View rootView;
  TitleBar titleBar;
  LinearLayout bottomBar;
  
  /**
   * The context must be an Activity whenever titleBar is null, because handleBack casts it. The
   * decode options end up as a plain full-size decode: inJustDecodeBounds is false and
   * inSampleSize is 1.
   */
  public PhotoPagerAdapter(Context context, List<String> imageUrls, View rootView, TitleBar titleBar,
      LinearLayout bottomBar) {
    this.imageUrls = imageUrls;
    this.context = context;
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.bottomBar = bottomBar;
    decodeOptions = new BitmapFactory.Options();
    decodeOptions.inJustDecodeBounds = true;
    decodeOptions.inSampleSize = 1;
    decodeOptions.inJustDecodeBounds = false;
  }

  /**
   * Returns a frame picked by getFrameAtTime's default, or null if setting the source or reading
   * the frame throws a RuntimeException. The retriever is released on every path, and any failure
   * while releasing is ignored.
   */
  @TargetApi(14)
  private Bitmap extractVideoFrame(String videoUrl, int width, int height){
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        // This overload takes request headers; an empty map sends none.
        retriever.setDataSource(videoUrl, new HashMap<>());
      } else {
        retriever.setDataSource(videoUrl);
      }
      return retriever.getFrameAtTime();
    } catch (RuntimeException ex) {
      return null;
    } finally {
      try {
        retriever.release();
      } catch (Exception ex) {
      }
    }
  }

  private void handleBack(View view){
    // A context that is not an Activity throws ClassCastException here.
    Activity activity = ((Activity)context);
    activity.onBackPressed();
  }

  /**
   * 旋转相片
   * @param positon
   */
  public void rotatePhoto(int positon ){

    // With no title bar no views were tagged, so there is nothing to look up.
    if (titleBar == null){
      return;
    }

    // Key example: a bar id of 0x7f0a0010 and position 3 give key 0x7f0a0013. An untagged position
    // yields null, and the next line then throws.
    PhotoView view = (PhotoView) titleBar.getTag(titleBar.getId()+positon);
    // Rotation is relative to the current angle, so four calls bring the photo back to its start.
    view.setRotationBy(90);

  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public int getCount() {
    // A null or empty list gives zero pages.
    return imageUrls != null && imageUrls.size() > 0 ? imageUrls.size() : 0;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    if (titleBar != null) {
      // Entries that contain "http" anywhere are treated as remote and get normal Glide caching.
      if (imageUrls.get(position) != null && imageUrls.get(position).contains("http")) {
        ImageView image = new PhotoView(container.getContext());
        if (imageUrls.get(position).contains("=")) {
          Glide.with(context).load(imageUrls.get(position).split("=")[1]).thumbnail(0.5f).into(image);
        } else {
          Glide.with(context).load(imageUrls.get(position)).thumbnail(0.5f).into(image);
        }

        image.setOnClickListener(view -> {
        });
        // Tagged on the title bar so rotatePhoto and getPhotoBitmap can find the page's view
        titleBar.setTag(titleBar.getId() + position, image);

        // Replaces the listener set just above, so a tap runs onClick and toggles the bars.
        image.setOnClickListener(this);
        // Index -1 appends the view, and the -1 width and height are MATCH_PARENT.
        container.addView(image, -1, -1);
        return image;
      }

      // Non-remote entries, including null ones, bypass both the memory and disk caches, so each
      // instantiation reads the source again.
      ImageView image = new PhotoView(container.getContext());
      titleBar.setTag(titleBar.getId() + position, image);
      Glide.with(context).load(imageUrls.get(position)).apply(RequestOptions.skipMemoryCacheOf(true))
          .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).thumbnail(0.5f).into(image);
      image.setOnClickListener(this);
      container.addView(image, -1, -1);
      return image;
    }

    // Without a title bar the view is not tagged, and a tap leaves the screen through handleBack.
    ImageView image = new PhotoView(container.getContext());
    Glide.with(context).load(imageUrls.get(position)).apply(RequestOptions.skipMemoryCacheOf(true))
        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).thumbnail(0.5f).into(image);
    image.setOnClickListener(view -> handleBack(view));
    container.addView(image, -1, -1);
    return image;
  }

  @Override
  public boolean isViewFromObject(View view, Object o) {
    // Each page is keyed by its own view, which is the object instantiateItem returns.
    return view == o;
  }
  
  @Override
  public void onClick(View v) {
    // onClick is only registered on pages built while titleBar is set; bottomBar is also
    // dereferenced, so it must be non-null too.
    if (rootView == null){
      return;
    }

    // isShown is also false when an ancestor is hidden, and in that case the bars are made
    // visible.
    if(titleBar.isShown()){
      titleBar.setVisibility(View.INVISIBLE);
      bottomBar.setVisibility(View.INVISIBLE);
    }else{
      titleBar.setVisibility(View.VISIBLE);
      bottomBar.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onSystemUiVisibilityChange(int visibility) {
  }

  /**
   * Returns a new bitmap with the view's current image matrix (zoom, rotation) applied. It returns
   * null when there is no title bar or the view has no image yet; filter false means no smoothing
   * when the matrix scales.
   */
  public Bitmap getPhotoBitmap(int position){

    if (titleBar == null){
      return null;
    }
    PhotoView view = (PhotoView) titleBar.getTag(titleBar.getId()+position);
    Bitmap bitmap = view.getImageDrawable();
    if (bitmap == null){
      return null;
    }

    return Bitmap.createBitmap(bitmap, 0,0, bitmap.getWidth(), bitmap.getHeight(), view.getImageMatrix(), false);
  }

}
