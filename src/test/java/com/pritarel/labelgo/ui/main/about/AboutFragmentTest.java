/*
 * Checks the about tab shown inside the home screen in mode 9510. setUp opens the home screen,
 * clicks main_right and idles the main looper so the tab is showing. Each row is clicked through
 * tap, which idles the looper and returns the intent the row started. assertPage then checks that
 * a page row opened WebViewActivity with the given title and url extras. closeAll destroys the
 * screens after each test.
 */
package com.pritarel.labelgo.ui.main.about;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.AppPreferences;
import com.pritarel.labelgo.ui.main.HomeScreens;
import com.pritarel.labelgo.ui.main.MainActivity;
import com.pritarel.labelgo.ui.main.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The about tab: version, camera mode, and the rows that open the manual, help and legal pages, saved printers,
 * the language choice and the fault report.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
    private MainActivity main;

    @Before
    public void setUp() {
        main = HomeScreens.home(9510);
        main.findViewById(R.id.main_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        HomeScreens.closeAll();
    }

    private Intent tap(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if the click started nothing, so a caller's getComponent call would then
        // throw.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertPage(String title, String url, Intent page) {
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(title, page.getStringExtra("title"));
        assertEquals(url, page.getStringExtra("url"));
    }

    @Test
    public void rowsOpenTheirScreens() {
        // Every page is expected under one base address, with an "_en" page name appended.
        String docs = "https://file.label-docs.example/Labelgo/";
        assertEquals(ManualActivity.class.getName(), tap(R.id.setting_instruction_layout).getComponent().getClassName());
        assertPage(main.getString(R.string.setting_common_problem), docs + "commonProblem_en.html",
                tap(R.id.setting_common_problem_layout));
        assertPage(main.getString(R.string.setting_agreement_title), docs + "serviceAgreement_en.html",
                tap(R.id.setting_agreement_layout));
        assertPage(main.getString(R.string.setting_policy_title), docs + "privacyPolicy_en.html",
                tap(R.id.setting_privacy_policy_layout));
        Intent printers = tap(R.id.setting_unbound_printer_layout);
        assertEquals(BoundedDeviceActivity.class.getName(), printers.getComponent().getClassName());
        // The saved-printers screen is opened with doCheckPrinter set to true.
        assertTrue(printers.getBooleanExtra("doCheckPrinter", false));
        assertEquals(ChangeLanguageActivity.class.getName(),
                tap(R.id.setting_change_language_layout).getComponent().getClassName());

        // The fault report opens a SENDTO intent with bare "mailto:" data and the support address
        // in EXTRA_EMAIL. The same address must also be copied to the clipboard.
        Intent mail = tap(R.id.setting_report_failure_layout);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{AboutFragment.SUPPORT_EMAIL}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(AboutFragment.SUPPORT_EMAIL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void showsTheVersionAndKeepsTheCameraMode() {
        // The version text is the label string followed by the version name, expected to be "1.0".
        assertEquals(main.getString(R.string.about_us_version) + "1.0",
                ((TextView) main.findViewById(R.id.setting_app_ver)).getText().toString());
        RadioGroup mode = main.findViewById(R.id.rg_funcs_one_camera_mode);
        // The first camera-mode button is checked by default, and the camera preference is set.
        assertEquals(R.id.rb1_funcs_one_camera_mode, mode.getCheckedRadioButtonId());

        // Clicking the second button clears the camera preference, and clicking the first sets it
        // again; each click is checked right after, with no looper idle.
        mode.getChildAt(1).performClick();
        assertFalse(AppPreferences.isPrinterCameraSet(main));
        mode.getChildAt(0).performClick();
        assertTrue(AppPreferences.isPrinterCameraSet(main));
    }
}
