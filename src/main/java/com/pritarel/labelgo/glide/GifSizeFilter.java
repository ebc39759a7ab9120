package com.pritarel.labelgo.glide;

import android.content.Context;
import android.graphics.Point;

import com.pritarel.labelgo.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 过滤gif
 *
 */
public class GifSizeFilter extends Filter {
    private int minWidth;
    private int minHeight;
    private int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSize) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSize;
    }

    @Override
    public Set<MimeType> constraintTypes() {
        return new HashSet<MimeType>() {{
            add(MimeType.GIF);
        }};
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // Returns null, meaning no objection, whenever needFiltering(context, item) is false, so
        // the size checks run only when it is true.
        if (!needFiltering(context, item)) {
            return null;
        }

        // The width and height are read through the content resolver from item.getContentUri(), so
        // the check uses the actual pixel size.
        Point size = PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri());
        if (size.x < minWidth || size.y < minHeight || item.size > maxSize) {
            // Rejects when the GIF is narrower than minWidth, shorter than minHeight, or when
            // item.size exceeds maxSize. The message shows minWidth and the value of
            // getSizeInMB(maxSize).
            return new IncapableCause(IncapableCause.DIALOG, context.getString(R.string.error_gif, minWidth, String.valueOf(PhotoMetadataUtils.getSizeInMB(maxSize))));
        }
        return null;
    }
}
