/*
 * Checks DensityUtils conversions at xhdpi, where density and scaled density are both 2, including
 * rounding to the nearest whole pixel.
 */
package com.pritarel.labelgo.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "xhdpi")
public class DensityUtilsTest {

    @Test
    public void convertsAtDensityTwoWithRounding() {
        Context context = RuntimeEnvironment.getApplication();
        // 4.5 dp becomes exactly 9 px, 21 px / 2 = 10.5 rounds up to 11 dp, and 12 sp becomes 24
        // px at the default font scale.
        assertEquals(20, DensityUtils.dp2px(context, 10));
        assertEquals(9, DensityUtils.dp2px(context, 4.5F));
        assertEquals(11, DensityUtils.px2dp(context, 21));
        assertEquals(24, DensityUtils.sp2px(context, 12));
        // px2sp returns a float without rounding, so 25 / 2 stays 12.5.
        assertEquals(12.5F, DensityUtils.px2sp(context, 25), 0.001F);
    }
}
