/*
 * Keeps one process-wide slot for the current Activity, held through a WeakReference so the holder
 * never keeps a finished screen alive. setActivity replaces the slot; getActivity and
 * getActivityName return null if nothing was set or the Activity was collected.
 */
package com.pritarel.labelgo.commons.base;

import android.app.Activity;

import debug.helper.base.ErrorLogger;

import java.lang.ref.WeakReference;

public class CurrentActivityHolder {

    private static CurrentActivityHolder INSTANCE = new CurrentActivityHolder();

    private WeakReference<Activity> activityRef;

    private CurrentActivityHolder() {}

    public static CurrentActivityHolder getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public String getActivityName() {

        String screenName = null;

        try {
            if (activityRef != null && activityRef.get() != null) {
                if (activityRef.get().getClass() != null) {
                    // get() is called again each time, so an Activity collected between checks
                    // makes it null; the exception that follows is logged and null is returned.
                    screenName = activityRef.get().getClass().getSimpleName();
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(e.toString());
        }

        return screenName;
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

}
