package com.pritarel.labelgo.glide;

import android.content.Context;
import android.graphics.Point;

import com.pritarel.labelgo.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.HashSet;
import java.util.Set;

/**
 * 图片大小过滤器
 *
 */
public class ImgSizeFilter extends com.zhihu.matisse.f.a {
    private int minWidth;
    private int minHeight;
    private int maxSize;

    public ImgSizeFilter(int minWidth, int minHeight, int maxSize) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSize;
    }

    @Override
    public Set<MimeType> a() {
        // Only PNG and JPEG are listed here; GIFs go through GifSizeFilter.
        return new HashSet<MimeType>() {{
            add(MimeType.PNG);
            add(MimeType.JPEG);
        }};
    }

    @Override
    public IncapableCause b(Context context, Item item) {
        // Returns null, meaning no objection, whenever c(context, item) is false, so the size
        // checks run only when it is true.
        if (!c(context, item)) {
            return null;
        }

        Point size = com.zhihu.matisse.g.c.d_2.a(context.getContentResolver(), item.b());
        // Any one of three limits rejects the image: width below minWidth, height below minHeight,
        // or item.d above maxSize.
        if (size.x < minWidth || size.y < minHeight || item.d > maxSize) {
            return new IncapableCause(1, context.getString(R.string.error_gif, minWidth, String.valueOf(com.zhihu.matisse.g.c.d_2.e(maxSize))));
        }
        return null;
    }
}
