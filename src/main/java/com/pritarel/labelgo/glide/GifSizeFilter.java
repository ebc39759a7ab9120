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
 * 过滤gif
 *
 */
public class GifSizeFilter extends com.zhihu.matisse.f.a {
    private int minWidth;
    private int minHeight;
    private int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSize) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSize;
    }

    @Override
    public Set<MimeType> a() {
        return new HashSet<MimeType>() {{
            add(MimeType.GIF);
        }};
    }

    @Override
    public IncapableCause b(Context context, Item item) {
        // Returns null, meaning no objection, whenever c(context, item) is false, so the size
        // checks run only when it is true.
        if (!c(context, item)) {
            return null;
        }

        // The width and height are read through the content resolver from item.b(), so the check
        // uses the actual pixel size.
        Point size = com.zhihu.matisse.g.c.d_2.a(context.getContentResolver(), item.b());
        if (size.x < minWidth || size.y < minHeight || item.d > maxSize) {
            // Rejects when the GIF is narrower than minWidth, shorter than minHeight, or when
            // item.d exceeds maxSize. The message shows minWidth and the value of e(maxSize).
            return new IncapableCause(1, context.getString(R.string.error_gif, minWidth, String.valueOf(com.zhihu.matisse.g.c.d_2.e(maxSize))));
        }
        return null;
    }
}
