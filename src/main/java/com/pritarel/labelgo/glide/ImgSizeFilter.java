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
 * 图片大小过滤器
 *
 */
public class ImgSizeFilter extends Filter {
    private int minWidth;
    private int minHeight;
    private int maxSize;

    public ImgSizeFilter(int minWidth, int minHeight, int maxSize) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSize;
    }

    @Override
    public Set<MimeType> constraintTypes() {
        // Only PNG and JPEG are listed here; GIFs go through GifSizeFilter.
        return new HashSet<MimeType>() {{
            add(MimeType.PNG);
            add(MimeType.JPEG);
        }};
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // Returns null, meaning no objection, whenever needFiltering(context, item) is false, so
        // the size checks run only when it is true.
        if (!needFiltering(context, item)) {
            return null;
        }

        Point size = PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri());
        // Any one of three limits rejects the image: width below minWidth, height below minHeight,
        // or item.size above maxSize.
        if (size.x < minWidth || size.y < minHeight || item.size > maxSize) {
            return new IncapableCause(IncapableCause.DIALOG, context.getString(R.string.error_gif, minWidth, String.valueOf(PhotoMetadataUtils.getSizeInMB(maxSize))));
        }
        return null;
    }
}
