/*
 * Keeps a record of every activity controller the home and start tests open, so that one closeAll
 * call in @After can destroy them all. open builds the controller, records it, then runs setup.
 * start and home wrap open for tests that only need the activity. shown finds the visible
 * fragment. closeAll must run after every test that opened a screen, or the screens left behind
 * keep answering EventBus posts.
 */
package com.pritarel.labelgo.ui.main;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What the start and home tests share: starting screens and closing them after the test (the app's screens and
 * fragments stay subscribed to the one EventBus until destroyed, and would answer the next test's events).
 */
public final class HomeScreens {
    /**
     * A static list shared by all tests in the JVM. It is emptied only by closeAll.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private HomeScreens() {
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // The controller is recorded before setup() runs, so it is in the list for closeAll even
        // if setup throws.
        OPEN.add(controller);
        return controller.setup();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return open(type, intent).get();
    }

    /** The home screen as an intent with this printer type starts it. */
    public static MainActivity home(int ptType) {
        return start(MainActivity.class, new Intent().putExtra("user_pt_type", ptType));
    }

    /** The fragment the home screen's tab container shows. */
    public static Fragment shown(MainActivity main) {
        // Returns the first visible fragment in the manager's list, or null when none is visible.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    public static void closeAll() {
        for (ActivityController<?> controller : OPEN) {
            // Pause, stop and destroy are called in lifecycle order on each recorded controller.
            controller.pause().stop().destroy();
        }
        OPEN.clear();
    }
}
