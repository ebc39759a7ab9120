/*
 * Application subclass that keeps a static reference to itself, lazily opens the GreenDao database
 * session, starts the printer service and records the current Activity. onCreate registers the
 * lifecycle callbacks and, on a worker thread, opens the database once the user has agreed to the
 * declaration terms; getDaoSession opens it on demand otherwise. getResources pins the font scale
 * at 1.0. Below Android N, the saved language is applied at startup and after each configuration
 * change.
 */
package com.pritarel.labelgo.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.pritarel.labelgo.commons.base.AppPreferences;
import com.pritarel.labelgo.commons.base.CurrentActivityHolder;
import com.pritarel.labelgo.dao.DaoMaster;
import com.pritarel.labelgo.dao.DaoSession;
import com.pritarel.labelgo.dao.DbOpenHelper;
import com.pritarel.labelgo.ui.bt.VsonPtService;
import com.pritarel.labelgo.util.LanguageUtil;
import com.pritarel.labelgo.util.AppUtils;
import com.pritarel.labelgo.util.ThreadPoolUtils;

import debug.helper.base.ErrorLogger;

public class AppContext extends Application {
    public static final String DB_NAME = "labelgodb";
    /**
     * A single static session shared by all callers. It stays null while opening the database
     * fails, so getDaoSession can return null.
     */
    private static DaoSession daoSession;
    protected static AppContext instance;

    /**
     * Setting instance in the constructor, before attachBaseContext and onCreate, lets static code
     * that calls getInstance() during startup get this object instead of null.
     */
    public AppContext() {
        instance = this;
    }

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 优先于 Application 中的其他代码执行
        MultiDex.install(this);
    }

    /**
     * Opens or creates the database named DB_NAME through DbOpenHelper and stores a new session.
     * Any exception is logged, and the previous session, if any, is kept.
     */
    private void initGreenDao() {
        try {
            SQLiteOpenHelper helper = new DbOpenHelper(this, DB_NAME, null);
            SQLiteDatabase database = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(database);
            setDaoSession(daoMaster.newSession());
        } catch (Exception e) {
            ErrorLogger.logError("initGreenDao--->" + e.toString());
        }
    }

    public DaoSession getDaoSession() {
        if (daoSession == null) {
            initGreenDao();
        }
        return daoSession;
    }

    public void setDaoSession(DaoSession daoSession) {
        if (daoSession == null) {
            initGreenDao();
        }
        AppContext.daoSession = daoSession;
    }

    private ComponentName startPtService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a background start needs startForegroundService. Either call returns
            // null when the service cannot be found.
            return startForegroundService(new Intent(instance, VsonPtService.class));
        }
        return startService(new Intent(instance, VsonPtService.class));
    }

    /**
     * Tries once more after 2 seconds if the first start returns null. At most two attempts are
     * made.
     */
    public void startPtServiceWithRetry() {
        // Both attempts are posted to the main thread. The retry runs 2000 ms later, and its
        // result is not checked.
        ThreadPoolUtils.postToMainThread(() -> {
            if (null == AppContext.getInstance().startPtService()) {
                ThreadPoolUtils.postToMainThreadDelayed(() -> AppContext.getInstance().startPtService(), 2000);
            }
        });
    }

    private void initUmengSdk() {
        try {
            // Nothing below runs until the user has agreed to the declaration terms. onCreate
            // starts this method on a pool thread, so the database opens off the main thread.
            if (!AppPreferences.isAgreeDeclarationTerms(AppContext.getInstance())) {
                return;
            }

            // 初始化数据库
            initGreenDao();
            ErrorLogger.setEnabled(false);
        } catch (Exception e) {
            ErrorLogger.logError("initUmengSdk--->" + e);
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();    //防止系统字体影响
        // Forces fontScale back to 1.0 on every call. For example, with a system font size of 1.3
        // the configuration is rewritten to 1.0, so text in sp is drawn at the same size as dp.
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * 注册 Activity 生命周期回调，统一在这里注册
     */
    private void registerActivityCallbacks() {
        // Created, started and resumed all record the activity, so the holder keeps whichever of
        // those events fired last.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // 记录当前显示的那个
                CurrentActivityHolder.getInstance().setActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // 记录当前显示的那个
                CurrentActivityHolder.getInstance().setActivity(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // 记录当前显示的那个
                CurrentActivityHolder.getInstance().setActivity(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            instance = this;
            // From Android N, an empty VmPolicy replaces the current one, so no VM checks are
            // active, including the one that rejects file-scheme Uris passed to other apps.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
                StrictMode.setVmPolicy(vmPolicy);
            }
            // Below Android N the saved language is applied here, and again in
            // onConfigurationChanged after each configuration change.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                String settingLanguage = AppUtils.getSavedString(this, "language");
                LanguageUtil.setAppLanguage(getInstance(), settingLanguage);
            }
            registerActivityCallbacks();
            // Runs initUmengSdk on a pool thread so opening the database does not hold up app
            // start.
            ThreadPoolUtils.executeTask(this::initUmengSdk);
        } catch (Exception e) {
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            String settingLanguage = AppUtils.getSavedString(this, "language");
            LanguageUtil.setAppLanguage(getInstance(), settingLanguage);
        }
    }
}
