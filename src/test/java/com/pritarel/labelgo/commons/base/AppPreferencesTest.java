/*
 * Robolectric tests of AppPreferences. One test checks that agreement to the declaration terms is
 * tied to the version code stored with it. The other checks that a cached draw table is kept apart
 * from a picture's own draw table. The first assertion expects no agreement yet, which relies on
 * Robolectric starting each test with empty preferences.
 */
package com.pritarel.labelgo.commons.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pritarel.labelgo.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void termsCountAsAgreedOnlyForTheVersionThatAgreed() {
        assertFalse(AppPreferences.isAgreeDeclarationTerms(context));

        AppPreferences.setAgreeDeclarationTerms(context, true);
        assertTrue(AppPreferences.isAgreeDeclarationTerms(context));

        // An update raises the version code above the one stored with the agreement.
        context.getSharedPreferences("labelgo_user_info", Context.MODE_PRIVATE).edit()
                .putInt(AppPreferences.AGREE_DECLARATION_TERMS_LAST_VERSION, AppUtils.getVersionCode(context) - 1)
                .commit();
        assertFalse(AppPreferences.isAgreeDeclarationTerms(context));
    }

    @Test
    public void emptyPensClearTheCachedDraftButNotThePicturesOwnData() {
        String cache = AppPreferences.DRAW_CACHE_FLIP_DRAW_FILE;
        String picture = "/sdcard/DCIM/labelgo/IMG_LE_1.png";
        AppPreferences.saveDrawTable(context, "e", 10, 20, "[own]", picture, 3);
        AppPreferences.saveDrawTableByName(context, cache, "e", 10, 20, "[cached]", picture, 3);
        assertEquals("[cached]", AppPreferences.getDrawTableIfMatch(context, cache, picture).getI());

        // Saves the cache entry again for the same picture, this time with an empty pens string.
        AppPreferences.saveDrawTableByName(context, cache, "e", 10, 20, "", picture, 3);

        assertNull(AppPreferences.getDrawTableIfMatch(context, cache, picture).getI());
        // The picture's own table, saved with saveDrawTable, is left untouched by the cache
        // update.
        assertEquals("[own]", AppPreferences.getDrawTable(context, picture).getI());
    }
}
