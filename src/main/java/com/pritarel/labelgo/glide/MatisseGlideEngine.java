package com.pritarel.labelgo.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * 使用Glide加载图片引擎
 */
public class MatisseGlideEngine implements ImageEngine {
    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView view, Uri uri) {
        // All four loaders pass the given Uri to Glide. This one and loadGifImage() request
        // Priority.HIGH.
        Glide.with(context).load(uri).override(resizeX, resizeY).priority(Priority.HIGH).fitCenter().into(view);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView view, Uri uri) {
        // Unlike loadImage(), this goes through asGif() before loading, while the other arguments
        // stay the same.
        Glide.with(context).asGif().load(uri).override(resizeX, resizeY).priority(Priority.HIGH).into(view);
    }

    @Override
    public void loadThumbnail(Context context, int longestSize, Drawable placeholder, ImageView view, Uri uri) {
        // A square longestSize bound with a placeholder, loaded through asBitmap();
        // loadGifThumbnail() differs only in using height for both bounds.
        Glide.with(context).asBitmap().load(uri).placeholder(placeholder).override(longestSize, longestSize).centerCrop().into(view);
    }

    @Override
    public void loadGifThumbnail(Context context, int height, Drawable placeholder, ImageView view, Uri uri) {
        Glide.with(context).asBitmap().load(uri).placeholder(placeholder).override(height, height).centerCrop().into(view);
    }

    @Override
    public boolean supportAnimatedGif() {
        // Always reports true to the caller.
        return true;
    }
}
