/*
 * Keeps app-wide static registries of live activities and of LifecycleListener2 callbacks, with no
 * instance state. Activities are added with addActivity and taken out with removeActivity so that
 * finishAllActivities can close all of them in one call, and listeners follow the same add, notify
 * and remove pattern. Because activities sit in a HashSet there is no real stack order: each
 * activity is held once and iteration order is unspecified. isTopActivity works on its own, asking
 * the system for the foreground task instead of reading the set.
 */
package com.pritarel.labelgo.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.pritarel.labelgo.common.base.LifecycleListener2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * @Description : Activity栈
 * @Project : LabelGo
 * @Package : com.pritarel.labelgo.util
 * @FileName :  ActivityStack.java
 */
public class ActivityStack {

    /**
     * A set, so adding the same activity twice stores it once and one removeActivity call is
     * enough to drop it.
     */
    private static HashSet<Activity> activities = new HashSet<>();

    private static final List<LifecycleListener2> listeners = new ArrayList<>();

    /**
     * 将Activity压入栈
     *
     * @param activity
     */
    public static void addActivity(Activity activity) {
        try {
            activities.add(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将Activity移出栈
     *
     * @param activity
     */
    public static void removeActivity(Activity activity) {
        try {
            activities.remove(activity);
        } catch (Exception e) {
        }
    }

    /**
     * 结束栈中的所有Activity
     */
    public static void finishAllActivities() {
        try {
            for (Activity activity : activities) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
        }
    }

    public static void notifyAllListeners() {
        // Iterates over a copy so a listener may call removeListener or addListener from inside
        // onNotify without disturbing this loop.
        for (LifecycleListener2 listener : new ArrayList<>(listeners)) {
            listener.onNotify();
        }
    }

    /**
     * 添加一个监听器
     *
     * @param listener 要添加的监听器
     */
    public static void addListener(LifecycleListener2 listener) {
        listeners.add(listener);
    }

    /**
     * 移除一个监听器
     *
     * @param listener 要移除的监听器
     */
    public static void removeListener(LifecycleListener2 listener) {
        try {
            listeners.remove(listener);
        } catch (Exception e) {

        }
    }

    /**
     * 判断当前的activity是不是程序最顶层的activity
     *
     * @param cls     ，当前的activity
     * @param context 上下文
     * @return 返回结果true，false
     */
    public static boolean isTopActivity(java.lang.Class cls, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the single most recent task and reads its top activity; for example, cls
        // set to MainActivity.class matches when the top component's class name equals that
        // class's fully qualified name.
        ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
        return info.topActivity.getClassName().equals(cls.getName());
    }

}
