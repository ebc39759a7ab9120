/*
 * Stand-in for Matisse's com.zhihu.matisse.internal.entity.CaptureStrategy (zhihu/Matisse, not served by any
 * registry here): where a picture taken with the camera is stored: publicly or not, and the FileProvider
 * authority that shares its file.
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
