/*
 * Maps a stored language code to a Locale and applies it in one of two ways. From Android 7.0 on,
 * wrapContext builds a new configuration context; setAppLanguage instead updates the given
 * context's Resources in place. toLocale is the single mapping both paths share, comparing the
 * code with LanguageType's getLanguage values.
 */
package com.pritarel.labelgo.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

/**
 * @Description : 应用语言切换工具类
 * @Project : LabelGo
 * @Package : com.pritarel.labelgo.util
 * @FileName :  LanguageUtil.java
 */
public class LanguageUtil {

    private static final String TAG = LanguageUtil.class.getSimpleName();

    public static Context wrapContext(Context context, String language) {
        // Below Android 7.0 the same context comes back unchanged, so this call applies no
        // language there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createLocaleContext(context, language);
        }
        return context;
    }

    public static void setAppLanguage(Context context, String language) {
        // An empty or null code leaves the configuration untouched; toLocale itself would fail on
        // a null code.
        if (TextUtils.isEmpty(language)) return;
        Resources res = context.getResources();
        // app locale
        Configuration config = res.getConfiguration();

        // updateConfiguration
        config.setLocale(toLocale(language));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static Locale toLocale(String language) {
        Locale locale = Locale.SIMPLIFIED_CHINESE;
        if (language.equals(LanguageType.ENGLISH.getLanguage())) {
            locale = Locale.ENGLISH;
        } else if (language.equals(LanguageType.GERMANY.getLanguage())) {
            locale = Locale.GERMANY;
        } else if (language.equals(LanguageType.FRANCE.getLanguage())) {
            locale = Locale.FRANCE;
        } else if (language.equals(LanguageType.ITALY.getLanguage())) {
            locale = Locale.ITALY;
        } else if (language.equals(LanguageType.JAPAN.getLanguage())) {
            locale = Locale.JAPAN;
        } else if (language.equals(LanguageType.KOREA.getLanguage())) {
            locale = Locale.KOREA;
        } else if (language.equals(LanguageType.CHINESE.getLanguage())) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals(LanguageType.HONGKONG.getLanguage()) || language.equals(LanguageType.TAIWAN.getLanguage())) {
            // The Hong Kong and Taiwan codes both map to the same traditional Chinese locale.
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            if (language.equals(LanguageType.PORTUGAL.getLanguage())) {
                locale = new Locale(language, "BR");
            } else {
                // Unlisted codes reuse the code as the country, e.g. "es" becomes es_ES, while the
                // Portugal code is paired with "BR".
                locale = new Locale(language, language.toUpperCase());
            }
        }
        return locale;
    }


    @TargetApi(Build.VERSION_CODES.N)
    private static Context createLocaleContext(Context context, String language) {
        Resources res = context.getResources();

        Locale locale = toLocale(language);
        // app locale
        Configuration config = res.getConfiguration();

        config.setLocale(locale);
        // A one-item LocaleList makes this locale the only one resources resolve against, not just
        // the primary one.
        LocaleList localeList = new LocaleList(locale);
        config.setLocales(localeList);

        // Callers must use the returned context, since resources resolved through it carry the new
        // locale.
        return context.createConfigurationContext(config);
    }

}
