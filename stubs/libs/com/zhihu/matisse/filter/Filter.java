/*
 * Stand-in for Matisse's com.zhihu.matisse.filter.Filter (zhihu/Matisse, not served by any registry here):
 * a rule the picker applies to a picked item; it only judges items of the types it names.
 */
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {

    /** The types this filter judges. */
    protected abstract Set<MimeType> constraintTypes();

    /** Returns why the item cannot be picked, or null when it may be. */
    public abstract IncapableCause filter(Context context, Item item);

    /** True when the item's MIME type is one of constraintTypes(). */
    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            if (type.toString().equalsIgnoreCase(item.mimeType)) {
                return true;
            }
        }
        return false;
    }
}
