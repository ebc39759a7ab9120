/*
 * Stand-in for Matisse's com.zhihu.matisse.internal.entity.IncapableCause (zhihu/Matisse, not served by any
 * registry here): why a picked item is refused, and whether the picker tells it in a toast or a dialog.
 */
package com.zhihu.matisse.internal.entity;

public class IncapableCause {
    public static final int DIALOG = 1;

    private final int form;
    private final String message;

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }
}
