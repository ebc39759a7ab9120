/*
 * Static helpers used across the app: a private SharedPreferences store for string values, date
 * formatting and parsing with a localized "none" sentinel, locale detection for Chinese, Korean
 * and French, a font catalogue built from a directory of font files, and checks for Bluetooth,
 * location, installed packages and app version. Every locale test goes through getCurrentLocale
 * and getNormalizedLanguage, so changing those also changes which font covers getTypefaceList
 * picks. formatMillis chains formatDate, parseDate and formatDate again, so each value is
 * truncated to the precision of its pattern.
 */
package com.pritarel.labelgo.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.TypefaceLibBean;
import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.ui.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class AppUtils {

    /**
     * Name of the single private preferences file that saveString, getSavedString and
     * removeSavedString all read and write.
     */
    private static final String SHARED_PREFERENCE_NAME = "SC_SHARED_PREFERENCE";

    /***
     * 根据正则表达式进行替换
     *
     * @param content     : 被替换的字符串
     * @param replacement : 替换后的字符串
     * @param regex       : 正则表达式
     * @return :
     */
    public static String replaceByRegex(String content, String replacement, String regex) {
        // The pattern is compiled again on every call; replaceAll treats '$' and '\' in the
        // replacement as group references and escapes, so literal text containing them must be
        // quoted first.
        Pattern p = Pattern.compile(regex);
        Matcher matcher = p.matcher(content);
        return matcher.replaceAll(replacement);
    }

    public static void saveString(Context mContext, String key, String value) {

        try {
            // commit writes synchronously and blocks until the value is on disk; if anything in
            // this block throws, the key is removed so no older value stays behind under it.
            SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME,
                    Activity.MODE_PRIVATE);
            Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            Exception ee = e;
            String err = "";
            err += ee.getMessage();
            removeSavedString(mContext, key);
        }
    }

    /**
     * Second-precision pattern with 24-hour hours.
     */
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";


    /**
     * parseDate 将指定格式的字符串解析为Date，解析失败返回null
     *
     */
    public static Date parseDate(String date, String pattern) {
        // Uses the default locale and time zone; stays null when the text doesn't match or the
        // pattern itself is invalid, so callers must handle null.
        Date parsedDate = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            parsedDate = simpleDateFormat.parse(date);
        } catch (ParseException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }

    /**
     * 判断包是否已经安装
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
            // Null or empty names are rejected before the package manager is asked.
            if (packageName == null || "".equals(packageName)) {
                return false;
            }
        try {
            // getApplicationInfo throws NameNotFoundException for an absent package, which after
            // the guard is the only path to false.
            context.getPackageManager().getApplicationInfo(packageName,
                    8192);
            return true;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    public static boolean requestBluetoothEnabled(Activity activity) {
        // Disabled adapter: the system enable dialog starts with Constant.REQUEST_CODE_FIRST, the
        // BLE_CLOSED_FINISH event is posted and false is returned, with the dialog's answer
        // arriving later in the activity's onActivityResult. Enabled adapter: true only when
        // PermissionHelper.hasPermission(125) passes, otherwise the same event is posted and false
        // is returned.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(intent, Constant.REQUEST_CODE_FIRST);
            EventBus.getDefault().post(new String[]{"BLE_CLOSED_FINISH"});
        } else {
            if(PermissionHelper.hasPermission(125)){
                return true;
            }
            EventBus.getDefault().post(new String[]{"BLE_CLOSED_FINISH"});
        }
        return false;
    }

    /***
     * 获取日期的字符串格式
     *
     * @param date
     * @param pattern
     * @return
     */
    public static String formatDate(Date date, String pattern) {
        // The localized component_bar_time_none string acts as a sentinel pattern: it is returned
        // as is instead of being used to format, so the date is not read in that case.
        if (AppContext.getInstance().getString(R.string.component_bar_time_none).equals(pattern)) {
            return AppContext.getInstance().getString(R.string.component_bar_time_none);
        }
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }

    /**
     * 获取当前用户的系统时间
     */
    public static synchronized String getCurrentTime(String pattern) {
        // Locale.ENGLISH keeps month names, day names and digits in English whatever the device
        // language; the time zone is still the default one.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
        return simpleDateFormat.format(new Date());
    }

    public static final int getColorCompat(Context context,int color){
        // API 23 and up go through ContextCompat; older releases use the deprecated
        // Resources.getColor.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            return ContextCompat.getColor(context,color);
        }else {
            return context.getResources().getColor(color);
        }
    }

    /**
     * 获取系统的数字格式时间（时区数字时间）
     * @return
     */
    public static long getUtcTimeMillis(){
        // Date.getTime returns milliseconds since the epoch, which do not depend on the calendar's
        // time zone, so the result is the current epoch time.
        Calendar calendar = Calendar.getInstance();
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        calendar.setTimeZone(timeZone);
        return calendar.getTime().getTime();
    }

    public static String getDeviceInfo() {
        // Joins Build.DEVICE and Build.DISPLAY with one space.
        String deviceBrand = Build.DEVICE;
        String mtyb = Build.DISPLAY;
        return deviceBrand + " " + mtyb;
    }

    /**
     * 读取assets文件中的字符串
     *
     * @param fileName
     * @param context
     * @return
     */
    public static String readAssetFile(String fileName, Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            //Return an AssetManager instance for your application's package
            AssetManager am = context.getAssets();
            // Decodes with the default charset; readLine drops line terminators, so lines are
            // joined with no separator, and on IOException whatever was read so far, possibly an
            // empty string, is returned.
            BufferedReader reader = new BufferedReader(new InputStreamReader(am.open(fileName)));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private static String getNormalizedLanguage(@NonNull Context context) {
        // Example: a language of zh stays zh; any '-' becomes '_' so the checks below can compare
        // against underscore forms.
        String language = getLanguage(context);
        if (language.contains("-")) {
            language = language.replace("-", "_");
        }
        return language;
    }

    private static Locale getCurrentLocale(@NonNull Context context) {
        Locale locale;
        // API 24 and up read the first locale of the resource configuration, falling back to the
        // default locale when its language is empty; older releases use only the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
            //语言为空时使用默认Locale
            if (TextUtils.isEmpty(locale.getLanguage())) {
                locale = Locale.getDefault();
            }
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }

    public static List<TypefaceLibBean> getTypefaceList(final Context context) {
        // Maps each supported font file name to its cover image, picking the _cn covers when
        // isChineseLocale holds; only files named in this map reach the result.
        HashMap<String, Integer> fontCovers = new HashMap<String, Integer>() {{
            put("HYYakuHei-65W.ttf", AppUtils.isChineseLocale(context) ? R.mipmap.pic_typeface_01_cn : R.mipmap.pic_typeface_01);
            put("HYRunYuan-55W.ttf", AppUtils.isChineseLocale(context) ? R.mipmap.pic_typeface_02_cn : R.mipmap.pic_typeface_02);
            put("HYZhengYuan-55W.ttf", AppUtils.isChineseLocale(context) ? R.mipmap.pic_typeface_03_cn : R.mipmap.pic_typeface_03);
            put("HYDaLiShuJ.ttf", AppUtils.isChineseLocale(context) ? R.mipmap.pic_typeface_04_cn : R.mipmap.pic_typeface_04);
            put("HYShuaiXianTiW.ttf", AppUtils.isChineseLocale(context) ? R.mipmap.pic_typeface_05_cn : R.mipmap.pic_typeface_05);
            put("HYQuanTangShiJ.ttf", AppUtils.isChineseLocale(context) ? R.mipmap.pic_typeface_06_cn : R.mipmap.pic_typeface_06);
            put("HYTiaoTiaoTiJ.ttf", AppUtils.isChineseLocale(context) ? R.mipmap.pic_typeface_07_cn : R.mipmap.pic_typeface_07);
            put("HYXiaRiTiJ.ttf", AppUtils.isChineseLocale(context) ? R.mipmap.pic_typeface_08_cn : R.mipmap.pic_typeface_08);
            put("HYLeMiaoTiW.ttf", AppUtils.isChineseLocale(context) ? R.mipmap.pic_typeface_09_cn : R.mipmap.pic_typeface_09);
            put("HYXiaoBoNuanSongW.ttf", AppUtils.isChineseLocale(context) ? R.mipmap.pic_typeface_10_cn : R.mipmap.pic_typeface_10);
        }};

        // Korean locales add five more fonts, so those files are listed only for Korean users even
        // when present on disk.
        if (AppUtils.isKorean(context)) {
            fontCovers.put("BMDOHYEON_otf.otf", R.mipmap.pic_typeface_11);//BMDOHYEON
            fontCovers.put("BMYEONSUNG_otf.otf", R.mipmap.pic_typeface_12);//BMYEONSUNG
            fontCovers.put("KCCMurukmuruk.otf", R.mipmap.pic_typeface_13);//KCCMurukmuruk
            fontCovers.put("나눔손글씨붓.ttf", R.mipmap.pic_typeface_14);//나눔손글씨붓
            fontCovers.put("잘풀리는하루OTF_Medium.otf", R.mipmap.pic_typeface_15); //잘풀리는하루OTF_Medium
        }

        List<TypefaceLibBean> list = new ArrayList<>();
        // The first entry is the default font with cover 0 and no file path, so the returned list
        // is never empty.
        list.add(new TypefaceLibBean(context.getResources().getString(R.string.txt_font_default), 0, 1, null, null));
        // Matches keep the order FileUtil returns; a null or empty result leaves only the default
        // entry.
        List<String> ttfPathList = FileUtil.listFilePaths(Constant.FONT_DIR_PATH);
        if (ttfPathList != null && ttfPathList.size() > 0) {
            for (String ttfPath : ttfPathList) {
                // Takes the text after the last '/'; with no '/', lastIndexOf gives -1 and the
                // whole path is used.
                String fileName = ttfPath.substring(ttfPath.lastIndexOf('/') + 1);
                // 过滤文件名
                if (fontCovers.containsKey(fileName)) {
                    list.add(new TypefaceLibBean(
                            fileName,
                            fontCovers.get(fileName),
                            1,
                            null,
                            ttfPath));
                }
            }
        }
        return list;
    }

    /**
     * 获取当前语言
     * @param context
     * @return
     */
    public static String getLanguage(Context context){
        // Returns only the language code, such as zh or ko, without the country.
        return getCurrentLocale(context).getLanguage();
    }

    /***
     * 功能：获取本地存储的字符串
     *
     * @param mContext
     * @param key
     * @return
     */
    public static String getSavedString(Context mContext, String key) {

        // Returns an empty string both for a missing key and on any exception, in which case the
        // key is also removed.
        try {
            SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME,
                    Activity.MODE_PRIVATE);

            return prefs.getString(key, "");
        } catch (Exception e) {
            Exception ee = e;
            String err = "";
            err += ee.getMessage();
            removeSavedString(mContext, key);

            return "";
        }

    }

    public static int getVersionCode(Context ctx) {
        // -1 signals that the package info could not be read.
        int versionCode = -1;

        try {
            versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static String getVersionName(Context context) {
        String packageName = context.getPackageName();
        // Fallback returned when the package info lookup fails.
        String versionName = "1.0.0";

        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (NameNotFoundException e) {
        }

        return versionName;
    }


    public static void openSettings(Activity activity) {
        // Opens the top-level system settings screen.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        activity.startActivity(intent);
    }

    /**
     * 检查是否含有中文或中文标点符号
     *
     * @param string
     * @return true -- 含有中文  ；false -- 不含有中文
     */
    public static boolean containsChinesePunctuation(String string) {
        // Matches the CJK ideograph range 4E00 to 9FA5 plus the listed full-width punctuation;
        // find returns true on the first such character anywhere in the string.
        String regEx = "[\\u4e00-\\u9fa5|\\！|\\，|\\。|\\（|\\）|\\《|\\》|\\“|\\”|\\？|\\：|\\；|\\【|\\】]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(string);
        return m.find();
    }

    /**
     * 判断是否为含有#、长度为18、以95开头或包含9503/9501的编号
     *
     * @param licenseNumber
     * @return
     */
    public static boolean isValidLicenseNumber(String licenseNumber) {
        // Accepted only when all hold: non-empty, contains '#', length exactly 18, and contains
        // 9503 or 9501 or starts with 95. Example: 95, then '#', then fifteen zeros is 18
        // characters and passes; with one zero fewer it fails on length.
        if (TextUtils.isEmpty(licenseNumber)) {
            return false;
        } else {
            if (licenseNumber.contains("#") && licenseNumber.length() == 18) {
                if (licenseNumber.contains("9503") || licenseNumber.contains("9501") || licenseNumber.startsWith("95")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    public static boolean isFrench(@NonNull Context context) {
        // Lowercased first, so any occurrence of fr in any case passes.
        String language = getNormalizedLanguage(context).toLowerCase();
        return language.contains("fr");
    }

    public static boolean isKorean(@NonNull Context context) {
        // Exact, case-sensitive comparisons only.
        String language = getNormalizedLanguage(context);
        return language.equals("KR") || language.equals("ko_KR") || language.equals("ko");
    }

    public static final boolean isLocationEnabled(Context context) {
        // True when either the network provider or the GPS provider is on.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return network_enabled || gps_enabled;
    }

    public static boolean isChineseLocale(@NonNull Context context) {
        // Covers simplified and traditional variants alike, including zh_TW and zh_HK.
        String language = getNormalizedLanguage(context);
        return language.equals("CN") || language.equals("zh_CN") || language.contains("zh_CN")
                || language.equals("zh")
                || language.equals("zh_CN_#Hans")
                || language.equals("zh_TW")
                || language.equals("zh_tw")
                || language.equals("zh_HK");
    }

    public static boolean isSimplifiedChinese(@NonNull Context context) {
        String language = getNormalizedLanguage(context);
        // A candidate such as zh still fails when isTraditionalChinese holds. Example: locale zh
        // with country TW gives language zh, but the country check marks it traditional, so the
        // result is false.
        return ("CN".equals(language) || "zh_CN".equals(language) || language.contains("zh_CN")
                || "zh".equals(language)) && !isTraditionalChinese(context);
    }

    public static boolean isTraditionalChinese(@NonNull Context context) {
        String language = getNormalizedLanguage(context);
        // Country and script come from the full locale, because getNormalizedLanguage returns only
        // the language.
        Locale locale = getCurrentLocale(context);
        String country = locale.getCountry();
        // Traditional when the language is zh and the country is TW or HK, or the locale string
        // carries the Hant script tag.
        boolean traditionalRegion = "zh".equals(locale.getLanguage()) && ("TW".equals(country)
                || "HK".equals(country) || locale.toString().contains("#Hant"));
        return traditionalRegion || language.equals("tw") || language.equals("zh_TW")
                || language.equals("zh_tw")
                || language.equals("zh_HK");
    }

    /**
     * 按指定格式标准化时间
     *
     * @param date
     * @param pattern
     * @return
     */
    public static Date normalizeDate(long date, String pattern) {
        // Formatting then parsing drops whatever the pattern leaves out. Example: with yyyy-MM-dd,
        // a timestamp at 14:30 comes back as midnight of the same day in the default time zone;
        // returns null when parsing fails.
        return parseDate(formatDate(new Date(date), pattern), pattern);
    }

    /**
     * 格式化时间（毫秒）为指定格式的String时间
     */
    public static String formatMillis(long timestamp, String pattern) {
        // With the none sentinel as pattern, the outer formatDate returns the sentinel without
        // reading the date.
        return formatDate(normalizeDate(timestamp, pattern), pattern);
    }

    /***
     * 功能：删除存储
     *
     * @param mContext
     * @param key
     */
    public static void removeSavedString(Context mContext, String key) {

        try {
            // Any exception is swallowed, so callers never learn that a removal failed.
            SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME,
                    Activity.MODE_PRIVATE);
            Editor editor = prefs.edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            Exception ee = e;
            String err = "";
            err += ee.getMessage();
            return;
        }

    }
}
