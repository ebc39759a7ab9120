/*
 * Checks the splash screen's first-start flow on Robolectric's paused main looper. Each test
 * starts the screen and moves the clock past Constant.TIMEOUT_SHORT_MS so the delayed step runs,
 * then inspects the dialog, toasts, stored preferences and the next started activity. The first
 * two tests start with empty preferences, so the terms dialog appears. The third stores the
 * agreement beforehand, so the splash goes straight to MainActivity. The clock must pass the
 * timeout before there is a dialog to click.
 */
package com.pritarel.labelgo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.AppPreferences;
import com.pritarel.labelgo.ui.main.HomeScreens;
import com.pritarel.labelgo.ui.main.MainActivity;
import com.pritarel.labelgo.util.AppUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The first start: the logo's fade, then the terms, which open the permission screen only once ticked and agreed;
 * later starts open the label home.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Runs after every test, whatever its outcome.
     */
    @After
    public void tearDown() {
        HomeScreens.closeAll();
    }

    @Test
    public void termsMustBeTickedBeforeThePermissionScreenOpens() {
        SplashActivity splash = HomeScreens.start(SplashActivity.class, new Intent());
        // The extra 100 ms leaves a margin past the splash delay, so the delayed task has run
        // before the latest dialog is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constant.TIMEOUT_SHORT_MS + 100));
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        SharedPreferences prefs = splash.getSharedPreferences("labelgo_user_info", Context.MODE_PRIVATE);

        // Confirming while the box is unticked only shows a toast: no agreement is stored and no
        // screen is started.
        terms.findViewById(R.id.tv_confirm_use_app_terms).performClick();
        assertEquals(splash.getString(R.string.please_agreement_read_agree), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("agree_declaration_terms"));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // With the box ticked, the same confirm click stores the agreement and the current version
        // code, then starts the permission screen.
        terms.findViewById(R.id.cb_use_app_terms).performClick();
        terms.findViewById(R.id.tv_confirm_use_app_terms).performClick();
        assertTrue(prefs.getBoolean("agree_declaration_terms", false));
        assertEquals(AppUtils.getVersionCode(splash), prefs.getInt("sp_agree_declaration_terms_last_version", -1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9510, next.getIntExtra("msg", 0));
        // The clock is moved before isFinishing is checked, so a finish posted to the looper has
        // run by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cancellingTheTermsClosesTheApp() {
        SplashActivity splash = HomeScreens.start(SplashActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constant.TIMEOUT_SHORT_MS + 100));

        // Cancel finishes the splash and starts no other screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel_use_app_terms).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void afterTheFirstStartTheHomeOpensWithoutAsking() {
        // Both flags are stored before the screen starts, so the splash takes the later-start path
        // and no dialog is shown.
        AppPreferences.setAgreeDeclarationTerms(RuntimeEnvironment.getApplication(), true);
        AppPreferences.setShowStartPermission(RuntimeEnvironment.getApplication(), true);
        SplashActivity splash = HomeScreens.start(SplashActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constant.TIMEOUT_SHORT_MS + 100));

        assertNull(ShadowDialog.getLatestDialog());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The same 9510 that the permission screen gets under "msg" is passed here under
        // "user_pt_type".
        assertEquals(9510, main.getIntExtra("user_pt_type", 0));
        assertTrue(main.getBooleanExtra("user_pt_jump_main", false));
    }
}
