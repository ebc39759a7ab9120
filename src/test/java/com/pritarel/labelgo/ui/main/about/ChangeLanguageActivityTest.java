package com.pritarel.labelgo.ui.main.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.ui.main.HomeScreens;
import com.pritarel.labelgo.ui.main.MainActivity;
import com.pritarel.labelgo.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Changing the language: the choice is kept and the home screen starts over in it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeLanguageActivityTest {

    @After
    public void tearDown() {
        HomeScreens.closeAll();
    }

    @Test
    public void chosenLanguageRestartsTheHomeInIt() {
        ChangeLanguageActivity languages = HomeScreens.start(ChangeLanguageActivity.class, new Intent());

        languages.findViewById(R.id.btn_de_rde).performClick();
        assertEquals("de", AppUtils.getSavedString(languages, "language"));
        Intent restart = shadowOf(languages).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(languages.isFinishing());

        MainActivity main = HomeScreens.start(MainActivity.class, restart);
        assertEquals("de", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
