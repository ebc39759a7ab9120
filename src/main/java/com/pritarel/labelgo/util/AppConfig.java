/*
 * Holds one Gson instance for the whole app behind a lazily created singleton.
 */
package com.pritarel.labelgo.util;

import com.google.gson.Gson;

/**
 * @Description : 全局配置，持有应用共用的 Gson 实例
 * @Project : LabelGo
 * @Package : com.pritarel.labelgo.util
 * @FileName :  AppConfig.java
 */
public class AppConfig {

    /**
     * volatile lets getInstance's double-checked locking see a fully built object; the inner null
     * check keeps two threads from making two instances.
     */
    private static volatile AppConfig instance;

    private final Gson gson = new Gson();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
