package com.pritarel.labelgo.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Priority;

/**
 * 使用Glide加载图片引擎
 */
public class MatisseGlideEngine implements com.zhihu.matisse.e.a {
    @Override
    public void a(Context context, int resizeX, int resizeY, ImageView view, Uri uri) {
        // All four loaders pass the given Uri to Glide. This one and c() request Priority.HIGH.
        com.bumptech.glide.b.E(context).h(uri).W1(resizeX, resizeY).Z1(Priority.HIGH).l0().L2(view);
    }

    @Override
    public void c(Context context, int resizeX, int resizeY, ImageView view, Uri uri) {
        // Unlike a(), this goes through y() before loading, while the other arguments stay the
        // same.
        com.bumptech.glide.b.E(context).y().h(uri).W1(resizeX, resizeY).Z1(Priority.HIGH).L2(view);
    }

    @Override
    public void d(Context context, int longestSize, Drawable placeholder, ImageView view, Uri uri) {
        // A square longestSize bound with a placeholder, loaded through v(); e() differs only in
        // using height for both bounds.
        com.bumptech.glide.b.E(context).v().h(uri).Y1(placeholder).W1(longestSize, longestSize).r().L2(view);
    }

    @Override
    public void e(Context context, int height, Drawable placeholder, ImageView view, Uri uri) {
        com.bumptech.glide.b.E(context).v().h(uri).Y1(placeholder).W1(height, height).r().L2(view);
    }

    @Override
    public boolean b() {
        // Always reports true to the caller.
        return true;
    }
}
