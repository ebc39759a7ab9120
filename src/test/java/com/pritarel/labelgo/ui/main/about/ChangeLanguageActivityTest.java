/*
 * Picks a language on the language screen and checks that it is saved under the language key and
 * that the screen starts the home activity in a fresh task and finishes. It then starts that home
 * activity from the same intent. German, Japanese and Chinese are checked in turn through the text
 * of the home screen's about tab. HomeScreens starts and tracks the activities, and closeAll in
 * tearDown shuts them.
 */
package com.pritarel.labelgo.ui.main.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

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

    /** Chooses the language with its button; the home screen starts over as the app restarts it. */
    private static MainActivity choose(int button, String language) {
        ChangeLanguageActivity languages = HomeScreens.start(ChangeLanguageActivity.class, new Intent());
        languages.findViewById(button).performClick();
        assertEquals(language, AppUtils.getSavedString(languages, "language"));
        Intent restart = shadowOf(languages).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Together the two flags clear the old home task before the new home screen starts, so
        // that screen is built again with the saved language.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(languages.isFinishing());
        // The captured intent is started here, because the test does not launch it by itself.
        return HomeScreens.start(MainActivity.class, restart);
    }

    private static String aboutTab(MainActivity main) {
        return ((TextView) main.findViewById(R.id.main_right)).getText().toString();
    }

    @Test
    public void chosenLanguageRestartsTheHomeInIt() {
        MainActivity main = choose(R.id.btn_de_rde, "de");
        // The first locale of the new home activity's configuration shows that the choice was
        // applied, not only stored.
        assertEquals("de", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Über", aboutTab(main));
        // Each call goes through choose again, so every language gets its own language screen and
        // its own restarted home.
        assertEquals("アプリ情報", aboutTab(choose(R.id.btn_ja, "ja")));
        assertEquals("关于", aboutTab(choose(R.id.btn_chinese, "ch")));
    }
}
