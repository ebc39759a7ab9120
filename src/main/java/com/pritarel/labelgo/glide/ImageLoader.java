/*
 * Static helpers that wrap Glide requests for the app's views. Each method builds one request from
 * a Context and a URL or resource id, sets placeholder and error drawables, a disk-cache choice
 * and an optional transform, then hands the request to an ImageView or to a SimpleTarget that
 * applies the bitmap itself. Methods that target an ImageView first cancel that view's earlier
 * load. No state is kept between calls. pauseRequests and resumeRequests act on the
 * application-level Glide request manager.
 */
package com.pritarel.labelgo.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pritarel.labelgo.R;

public class ImageLoader {

    /**
     * 加载bitmap
     */
    public static void loadBitmap(Context context, String url, SimpleTarget<Bitmap> bitmapCallback) {
        // The placeholder and error drawables go to the caller's target callbacks, which decide
        // whether to show them. With DiskCacheStrategy.NONE nothing is written to disk, so each
        // call fetches the URL again unless Glide's memory cache still holds the bitmap.
        Glide.with(context).asBitmap().load(url)
                .placeholder(R.mipmap.place_holder_img)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.mipmap.ic_placeholder)
                .into(bitmapCallback);
    }

    /**
     * 加载bitmap
     */
    public static void loadBackground(Context context, String url, View view) {
        // Only onResourceReady is overridden, and SimpleTarget's other callbacks do nothing. The
        // placeholder and error drawables set below therefore never reach the view, whose
        // background changes only when a bitmap arrives.
        SimpleTarget<Bitmap> bitmapCallback = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // Wrapping the bitmap with the app Resources gives the drawable the display
                // density for scaling.
                view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
            }
        };
        Glide.with(context).asBitmap().load(url)
                .placeholder(R.mipmap.place_holder_img)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.mipmap.ic_placeholder)
                .into(bitmapCallback);
    }

    /**
     * 加载资源id
     * 默认正方形图片
     */
    public static void loadResource(Context context, int id, ImageView imageView) {
        // clear(imageView) is called on the view before the new request is built, in every method
        // that targets an ImageView this way.
        Glide.with(context).clear(imageView);
        // circleCropTransform crops the image to a circle. thumbnail(0.5f) first shows a copy
        // decoded at half the target size, which the full-size result replaces when it finishes.
        Glide.with(context).load(id)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.mipmap.ic_placeholder_square)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView);
    }

    /**
     * 加载圆形
     */
    public static void loadCircle(Context context, String url, ImageView imageView) {
        Glide.with(context).clear(imageView);
        // Unlike loadResource, RESOURCE caching stores the decoded, circle-cropped result on disk.
        // A repeat load of the same URL at the same size then skips both the download and the
        // transform.
        Glide.with(context).load(url)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(R.mipmap.ic_placeholder_square)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView);
    }

    /**
     * 加载正方形
     */
    public static void loadSquare(Context context, String url, ImageView imageView) {
        Glide.with(context).clear(imageView);
        // No transform is applied here. RESOURCE caching keeps the decoded result on disk for
        // repeat loads of the same URL.
        Glide.with(context).load(url)
                .placeholder(R.mipmap.place_holder_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(R.mipmap.ic_placeholder_square)
                .thumbnail(0.5f)
                .into(imageView);
    }

    /**
     * 加载宽度为width,高度自适应bitmap
     */
    public static void loadFitWidth(Context context, String url, ImageView imageView, int width) {
        SimpleTarget<Bitmap> bitmapCallback = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // Scales to exactly width pixels wide and keeps the aspect ratio using integer
                // math. For example, a 400x300 bitmap with width 200 gives 300*200/400 = 150 rows.
                // Multiplying before dividing means the fraction is truncated only once.
                bitmap = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
                imageView.setImageBitmap(bitmap);
            }
        };
        Glide.with(context).asBitmap().load(url)
                .placeholder(R.mipmap.place_holder_img)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.mipmap.ic_placeholder)
                .into(bitmapCallback);
    }

    /**
     * 加载指定图片
     */
    public static void loadResized(Context context, String url, int inWidth, int inHeight, ImageView imageView) {
        // override receives the caller's inWidth and inHeight; no other size value is passed to
        // this request.
        Glide.with(context).load(url)
                .placeholder(R.mipmap.place_holder_img)
                .error(R.mipmap.ic_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(inWidth, inHeight)
                .into(imageView);
    }

    /**
     * 加载带圆角正方形默认预览
     */
    public static void loadRoundedResource(Context context, int id, ImageView imageView, int radius) {
        Glide.with(context).clear(imageView);
        // RoundedCorners rounds the corners by radius pixels without cropping. The placeholder
        // shows until the half-size thumbnail or the full image arrives.
        Glide.with(context).load(id)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                .placeholder(R.mipmap.place_holder_img)
                .error(R.mipmap.ic_placeholder_square)
                .into(imageView);
    }

    /**
     * 加载带圆角正方形默认预览
     */
    public static void loadRounded(Context context, String url, ImageView imageView, int radius) {
        Glide.with(context).clear(imageView);
        // Same chain as loadRoundedResource, but loading from a URL. With no disk cache, a repeat
        // call downloads again unless the memory cache still holds the image.
        Glide.with(context).load(url)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                .placeholder(R.mipmap.place_holder_img)
                .error(R.mipmap.ic_placeholder_square)
                .into(imageView);
    }

    /**
     * 加载正方形默认预览
     */
    public static void loadSquarePreview(Context context, String url, ImageView imageView) {
        Glide.with(context).clear(imageView);
        // skipMemoryCache(true) together with DiskCacheStrategy.NONE means no cache is read or
        // filled, so every call reloads from the URL and a file replaced under the same URL shows
        // its current content.
        Glide.with(context).load(url)
                .thumbnail(0.5f)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.mipmap.place_holder_img)
                .error(R.mipmap.ic_placeholder_square)
                .into(imageView);
    }

    /**
     * Uses the application context, so only requests owned by the application-level request
     * manager are paused; loads started with an Activity context belong to that Activity's
     * manager. A null context is ignored.
     */
    public static void pauseRequests(Context context) {
        if (context != null) {
            Glide.with(context.getApplicationContext()).pauseRequests();
        }
    }

    /**
     * Undoes pauseRequests on the same application-level manager. A null context is ignored.
     */
    public static void resumeRequests(Context context) {
        if (context != null) {
            Glide.with(context.getApplicationContext()).resumeRequests();
        }
    }
}
