package com.pritarel.labelgo.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.h;
import com.bumptech.glide.load.resource.bitmap.b0;
import com.bumptech.glide.request.k.n;
import com.bumptech.glide.request.l.f_2;
import com.pritarel.labelgo.R;

public class ImageLoader {

    /**
     * 加载bitmap
     */
    public static void loadBitmap(Context context, String url, n<Bitmap> bitmapCallback) {
        com.bumptech.glide.b.E(context).v().s(url)
                .X1(R.mipmap.place_holder_img)
                .D(h.b)
                .e0(R.mipmap.ic_placeholder)
                .I2(bitmapCallback);
    }

    /**
     * 加载bitmap
     */
    public static void loadBackground(Context context, String url, View view) {
        n<Bitmap> bitmapCallback = new n<Bitmap>() {
            @Override
            public void c(Bitmap bitmap, f_2<? super Bitmap> transition) {
                // The bitmap becomes the view background, stretched to the view's bounds.
                view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
            }
        };
        com.bumptech.glide.b.E(context).v().s(url)
                .X1(R.mipmap.place_holder_img)
                .D(h.b)
                .e0(R.mipmap.ic_placeholder)
                .I2(bitmapCallback);
    }

    /**
     * 加载资源id
     * 默认正方形图片
     */
    public static void loadResource(Context context, int id, ImageView imageView) {
        // z(imageView) is called on the view before the new request is built, in every method that
        // targets an ImageView this way.
        com.bumptech.glide.b.E(context).z(imageView);
        com.bumptech.glide.b.E(context).p(id)
                .d3(0.5f)
                .D(h.b)
                .e0(R.mipmap.ic_placeholder_square)
                .a(com.bumptech.glide.request.h.w2())
                .L2(imageView);
    }

    /**
     * 加载正方形
     */
    public static void loadSquare(Context context, String url, ImageView imageView) {
        com.bumptech.glide.b.E(context).z(imageView);
        com.bumptech.glide.b.E(context).s(url)
                .X1(R.mipmap.place_holder_img)
                .D(h.d)
                .e0(R.mipmap.ic_placeholder_square)
                .d3(0.5f)
                .L2(imageView);
    }

    /**
     * 加载宽度为width,高度自适应bitmap
     */
    public static void loadFitWidth(Context context, String url, ImageView imageView, int width) {
        n<Bitmap> bitmapCallback = new n<Bitmap>() {
            @Override
            public void c(Bitmap bitmap, f_2<? super Bitmap> transition) {
                // Keeps the aspect ratio at the given width. Example: a 400x300 bitmap with width
                // 200 becomes 200x150 (300*200/400). Multiplying before dividing keeps integer
                // precision.
                bitmap = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
                imageView.setImageBitmap(bitmap);
            }
        };
        com.bumptech.glide.b.E(context).v().s(url)
                .X1(R.mipmap.place_holder_img)
                .D(h.b)
                .e0(R.mipmap.ic_placeholder)
                .I2(bitmapCallback);
    }

    /**
     * 加载指定图片
     */
    public static void loadResized(Context context, String url, int inWidth, int inHeight, ImageView imageView) {
        // W1 receives the caller's inWidth and inHeight; no other size value is passed to this
        // request.
        com.bumptech.glide.b.E(context).s(url)
                .X1(R.mipmap.place_holder_img)
                .e0(R.mipmap.ic_placeholder)
                .D(h.b)
                .W1(inWidth, inHeight)
                .L2(imageView);
    }

    /**
     * 加载带圆角正方形默认预览
     */
    public static void loadRoundedResource(Context context, int id, ImageView imageView, int radius) {
        com.bumptech.glide.b.E(context).z(imageView);
        com.bumptech.glide.b.E(context).p(id)
                .d3(0.5f)
                .D(h.b)
                .a(com.bumptech.glide.request.h.t2(new b0(radius)))
                .X1(R.mipmap.place_holder_img)
                .e0(R.mipmap.ic_placeholder_square)
                .L2(imageView);
    }

    /**
     * 加载带圆角正方形默认预览
     */
    public static void loadRounded(Context context, String url, ImageView imageView, int radius) {
        com.bumptech.glide.b.E(context).z(imageView);
        com.bumptech.glide.b.E(context).s(url)
                .d3(0.5f)
                .D(h.b)
                .a(com.bumptech.glide.request.h.t2(new b0(radius)))
                .X1(R.mipmap.place_holder_img)
                .e0(R.mipmap.ic_placeholder_square)
                .L2(imageView);
    }

    /**
     * 加载正方形默认预览
     */
    public static void loadSquarePreview(Context context, String url, ImageView imageView) {
        com.bumptech.glide.b.E(context).z(imageView);
        com.bumptech.glide.b.E(context).s(url)
                .d3(0.5f)
                .h2(true)
                .D(h.b)
                .X1(R.mipmap.place_holder_img)
                .e0(R.mipmap.ic_placeholder_square)
                .L2(imageView);
    }

    /**
     * The application context ties pause and resume to the same app-wide request manager, whatever
     * context the caller passes. A null context does nothing.
     */
    public static void pauseRequests(Context context) {
        if (context != null) {
            com.bumptech.glide.b.E(context.getApplicationContext()).S();
        }
    }

    public static void resumeRequests(Context context) {
        if (context != null) {
            com.bumptech.glide.b.E(context.getApplicationContext()).U();
        }
    }
}
