/*
 * Converts between dp, sp and pixels from the given context's display metrics: density for dp, and
 * scaledDensity for sp, which also follows the user's font size setting.
 */
package com.pritarel.labelgo.util;

import android.content.Context;

/**
 * @Description : 尺寸单位换算工具类（dp/sp/px）
 * @Project : LabelGo
 * @Package : com.pritarel.labelgo.util
 * @FileName :  DensityUtils.java
 */
public class DensityUtils {

    /**
     * dp 转 px，四舍五入
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 2.75 is 27.5, plus 0.5 is 28.0, so 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px 转 dp，四舍五入
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 28 px at density 2.75 is about 10.18, which becomes 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * sp 转 px，四舍五入
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * px 转 sp，不取整，供 TextView.setTextSize(float) 使用
     */
    public static float px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // For example, 42 px at scaledDensity 3 gives 14.0 sp.
        return pxValue / fontScale;
    }
}
