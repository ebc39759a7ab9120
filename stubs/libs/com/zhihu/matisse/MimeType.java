/*
 * Stand-in for Matisse's com.zhihu.matisse.MimeType (zhihu/Matisse, not served by any registry here):
 * the picture types a filter can be limited to, each with its MIME type name.
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    /** Every picture type. */
    public static Set<MimeType> ofImage() {
        // Matisse's ofImage also includes BMP and WEBP, which are absent here.
        return EnumSet.of(JPEG, PNG, GIF);
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
