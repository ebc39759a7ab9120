/*
 * Stores app settings in Android SharedPreferences through static getters and setters, each pair
 * sharing a key constant. Most flags and sizes live in the single file named by USER_INFO_PREFS,
 * while each drawing cache gets its own preferences file named after the drawing, and bound device
 * lists use one file per device kind. Setters use apply, so writes are queued to disk while a read
 * right after already sees the new in-memory value. Getters return the default written at each
 * call when a key is missing, so a setter and its getter must agree on key and type.
 */
package com.pritarel.labelgo.commons.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pritarel.labelgo.bean.DrawTable;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.util.AppUtils;
import com.pritarel.labelgo.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppPreferences {

    private static final String USER_INFO_PREFS = "labelgo_user_info";

    public static final String AGREE_DECLARATION_TERMS = "agree_declaration_terms";
    public static final String AGREE_DECLARATION_TERMS_LAST_VERSION = "sp_agree_declaration_terms_last_version";
    public static final String FIRST_SHOW_PT_SELECT = "sp_first_show_pt_select";
    public static final String PT_SELECT_TYPE = "sp_pt_select_type";
    public static final String DISAGREE_PERMISSION = "sp_disagree_permission";

    /**
     * The three last-start keys are read together by getLastStartInfo; no setter in this class
     * writes them.
     */
    public static final String LAST_START_URL = "labelgo_last_start_url";
    public static final String LAST_START_TIME = "labelgo_last_start_time";
    public static final String LAST_START_TAOBAO_URL = "labelgo_last_start_taobao_url";

    public static final String PIC_W = "labelgo_PIC_W";
    public static final String PIC_H = "labelgo_PIC_H";
    public static final String PIC_PM = "labelgo_PIC_PM";
    public static final String PIC_I = "labelgo_PIC_I";
    public static final String PIC_E = "labelgo_PIC_E";
    public static final String PIC_NAME = "PIC_NAME";

    public static final String DRAW_CACHE_BT_FILE = "labelgo_DRAW_CACHE_BT_FILE";
    public static final String DRAW_CACHE_FLIP_DRAW_FILE = "labelgo_DRAW_CACHE_FLIP_DRAW_FILE";
    public static final String DRAW_CACHE_NEW_CANVAS_FILE = "labelgo_DRAW_CACHE_NEW_CANVAS_FILE";
    public static final String ADD_NOTE_CACHE_BT_FILE = "ADD_NOTE_CACHE_BT_FILE";

    private static final String BT_DRAW_PRESSURE_TYPE = "labelgo_bt_draw_pressure_type";

    private static final String PT_DEFAULT_HEIGHT = "key_pt_default_height";
    private static final String PT_DEFAULT_HEIGHT_ENABLE = "key_pt_default_height_enable";
    public static final String PRINTER_CAMERA_SET = "con.vson.labelgo.PRINTER_CAMERA_SET";
    //标签打印机 - 模板  自定义分类
    public static final String PRINTER_CUSTOM_CLASS_INFO = "PrinterTemplateScheduleCustomClassInfo";
    public static final String PRINTER_TTF_PATH = "printer_ttf_path";
    private static final String SHOW_START_PERMISSION = "labelgo_key_show_start_permission";

    private static final String SHOW_BT_CONNECT_CANVAS_HINT = "labelgo_show_bt_connect_canvas_hint";
    public static final String DRAW_PEN_SIZE = "con.vson.labelgo.DRAW_PEN_SIZE";
    public static final String FILE_OPEN_DETAIL_SET = "con.vson.labelgo.FILE_OPEN_DETAIL_SET";

    public static final String BOUND_DEVICE_NAME = "KEY_BOUND_DEVICE_NAME";
    public static final String BOUND_DEVICE_ADDRESS = "KEY_BOUND_DEVICE_ADDRESS";
    /**
     * BOUND_DEVICE_INFO_LIST_KEY is the key inside the file, while the printer and default
     * constants pick the file; the default file name is the same text as the key.
     */
    public static final String BOUND_DEVICE_INFO_LIST_KEY = "BOUND_DEVICE_INFO_LIST";
    public static final String BOUND_DEVICE_INFO_LIST_PRINTER = "BOUND_DEVICE_INFO_LIST_PRINTER";
    public static final String BOUND_DEVICE_INFO_LIST_DEFAULT_KEY = "BOUND_DEVICE_INFO_LIST";

    public static final String SEPARATOR_AT = "@";

    public static void setFileOpenDetailSet(Context context, boolean isShow){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(FILE_OPEN_DETAIL_SET, isShow);
        editor.apply();
    }

    //保存DrawTable到以文件名命名的配置, 绘图数据为空时删除该配置文件
    public static void saveDrawTable(Context context,String E, int W, int H, String I, String NAME, int pageCount){
        // A blank name returns before anything is written or deleted; a slash becomes a dot
        // because a preferences file name can't hold a path separator, so "a/b" is saved as "a.b".
        if (TextUtils.isEmpty(NAME)) return;
        if (NAME.contains("/")) NAME = NAME.replaceAll("/", ".");
        // Empty picture data means the draft is gone: the file is emptied with a synchronous
        // commit and then its XML under shared_prefs is deleted, so a later getDrawTable on the
        // same name finds only defaults.
        if (TextUtils.isEmpty(I)){
            context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear().commit();
            String xmlPath = "/data/data/" + context.getPackageName() + "/shared_prefs/" + NAME + ".xml";
            File xmlFile = new File(xmlPath);
            FileUtil.getInstance().deleteAll(xmlFile);
            return;
        }
        // Size, page count, picture data, extra text and the sanitized name go into one editor and
        // are applied together.
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(PIC_W, W);
        editor.putInt(PIC_H, H);
        editor.putInt(PIC_PM, pageCount);
        editor.putString(PIC_I, I);
        editor.putString(PIC_E, E);
        editor.putString(PIC_NAME, NAME);
        editor.apply();
    }

    //保存DrawTable到指定配置, 并记录对应的文件名
    public static void saveDrawTableByName(Context context, String NAME, String E, int W, int H, String I, String usedName, int pageCount){
        // Only usedName is checked and sanitized here; NAME is used unchanged as the preferences
        // file name, so it must already be a valid file name.
        if (TextUtils.isEmpty(usedName)) return;
        if (usedName.contains("/")) usedName = usedName.replaceAll("/", ".");
        if (TextUtils.isEmpty(I)){
            // The cached draft lives in NAME; usedName is only the picture it belongs to.
            context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear().commit();
            String xmlPath = "/data/data/" + context.getPackageName() + "/shared_prefs/" + NAME + ".xml";
            File xmlFile = new File(xmlPath);
            FileUtil.getInstance().deleteAll(xmlFile);
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(PIC_W, W);
        editor.putInt(PIC_W, W);
        editor.putInt(PIC_H, H);
        editor.putInt(PIC_PM, pageCount);
        editor.putString(PIC_I, I);
        editor.putString(PIC_E, E);
        if (TextUtils.isEmpty(I)){
            editor.putString(PIC_NAME, "");
        }else {
            // PIC_NAME records which picture owns this cache; getDrawTableIfMatch compares it with
            // the sanitized usedName, so a cache saved here for "x/y" matches a later read with
            // "x/y" or "x.y".
            editor.putString(PIC_NAME, usedName);
        }
        editor.apply();
    }

    public static void setPrinterCameraSet(Context context, boolean isShow){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PRINTER_CAMERA_SET, isShow);
        editor.apply();
    }

    public static void setPtDefaultHeight(Context context, boolean enable, float height){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(PT_DEFAULT_HEIGHT, height);
        // The enabled flag is kept as a float 1 or 0 beside the height so getPtDefaultHeightInfo
        // can return both in one float array.
        editor.putFloat(PT_DEFAULT_HEIGHT_ENABLE, enable ? 1 : 0);
        editor.apply();
    }

    public static void setShowStartPermission(Context context, boolean show){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SHOW_START_PERMISSION, show);
        editor.apply();
    }

    public static void setDisagreePermission(Context context, boolean disagree){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(DISAGREE_PERMISSION, disagree);
        editor.apply();
    }

    /** 清除用户数据 **/
    public static void clearUserInfo(Context context){

        // Only the USER_INFO_PREFS file is cleared; draw caches and bound device lists sit in
        // other files and survive, and a null context is ignored.
        if (context == null){
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    public static List<String> getBoundDeviceInfoList(Context context, boolean isPrinterDevice) {
        List<String> allDeviceModelList = new ArrayList<>();
        try {
            // The flag picks the file; the list itself is stored as a JSON array of strings under
            // one key. A missing or empty value, a null parse result or any exception leaves the
            // result empty, so callers always get a new, non-null, modifiable list.
            String prefsName = isPrinterDevice ? BOUND_DEVICE_INFO_LIST_PRINTER : BOUND_DEVICE_INFO_LIST_DEFAULT_KEY;
            SharedPreferences sp = context.getSharedPreferences(
                    prefsName, Context.MODE_PRIVATE);
            String deviceModelJson = sp.getString(BOUND_DEVICE_INFO_LIST_KEY, "");
            if (!TextUtils.isEmpty(deviceModelJson)) {
                List<String> deviceModelList = JSON.parseArray(deviceModelJson, String.class);
                if (deviceModelList != null && !deviceModelList.isEmpty()) {
                    allDeviceModelList.addAll(deviceModelList);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return allDeviceModelList;
    }

    public static List<String> getCustomClassInfoList(Context context){
        List<String> customClassInfoList = new ArrayList<>();
        try {
            SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
            String customClassInfoJson = sp.getString(PRINTER_CUSTOM_CLASS_INFO, "");
            if (!TextUtils.isEmpty(customClassInfoJson)) {
                // Parsed the same way as the bound device list; a value that isn't a JSON string
                // array ends in the catch and yields an empty list.
                List<String> deviceModelList = JSON.parseArray(customClassInfoJson, String.class);
                if (deviceModelList != null && !deviceModelList.isEmpty()) {
                    customClassInfoList.addAll(deviceModelList);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return customClassInfoList;
    }

    public static int[] getPtSelectState(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        // Returns {firstShow, type}. setPtSelectState stores firstShow inverted, true as 0 and
        // false as 1, so the default 0 here matches a stored true; type is -1 when never set.
        int firstShow = sp.getInt(FIRST_SHOW_PT_SELECT, 0);
        int ptType = sp.getInt(PT_SELECT_TYPE, -1);
        return new int[]{firstShow, ptType};
    }

    public static boolean isAgreeDeclarationTerms(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        int lastVersion = sp.getInt(AGREE_DECLARATION_TERMS_LAST_VERSION, 0);
        // Agreement only counts for the version it was given in: if it was accepted at version
        // code 5 and the app is now 6, this returns false until setAgreeDeclarationTerms runs
        // again and stores 6.
        if (AppUtils.getVersionCode(context) > lastVersion){
            return false;
        }else{
            return sp.getBoolean(AGREE_DECLARATION_TERMS, false);
        }
    }

    public static boolean isShowBtConnectCanvasHint(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        // The hint defaults to shown until setShowBtConnectCanvasHint stores false.
        return sp.getBoolean(SHOW_BT_CONNECT_CANVAS_HINT, true);
    }

    /**
     * Returns {width, height} from the literal keys setDefaultBtSize writes, falling back to the
     * built-in defaults when either is missing.
     */
    public static int[] getDefaultBtSize(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        int[] size = new int[2];

        SharedPreferences spS = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        //默认宽度
        size[0] = spS.getInt("default_bt_with_str", 10752);
        //默认高度
        size[1] = spS.getInt("default_bt_height_str", 17408);
        editor.apply();
        return size;
    }

    /**
     * The pressure type defaults to 3 and the pen size index below to 2 when nothing has been
     * stored.
     */
    public static int getBtDrawPressureType(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        return sp.getInt(BT_DRAW_PRESSURE_TYPE, 3);
    }

    public static int getDrawPenSize(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        return sp.getInt(DRAW_PEN_SIZE, 2);
    }

    public static boolean isFileOpenDetailSet(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        return sp.getBoolean(FILE_OPEN_DETAIL_SET, false);
    }

    /**
     * Returns {url, time, taobaoUrl}, each an empty string when unset.
     */
    public static String[] getLastStartInfo(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        String url = sp.getString(LAST_START_URL, "");
        String time = sp.getString(LAST_START_TIME, "");
        String taobaoUrl = sp.getString(LAST_START_TAOBAO_URL, "");
        return new String[]{url, time, taobaoUrl};
    }

    //读取以文件名命名的配置中的DrawTable
    public static DrawTable getDrawTable(Context context, String NAME){
        //配置名不能包含路径分隔符
        if (NAME.contains("/")) NAME = NAME.replaceAll("/", ".");

        // A null NAME throws at the slash check above, unlike saveDrawTable, which returns on an
        // empty name. A file with no data gives empty strings, zero width and height and
        // Constant.maxPageCount pages, and the name in the result is the dot-sanitized form.
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        String E = sp.getString(PIC_E, "");
        int W = sp.getInt(PIC_W, 0);
        int H = sp.getInt(PIC_H, 0);
        String I = sp.getString(PIC_I, "");
        String name = NAME;
        int pageCount = sp.getInt(PIC_PM, Constant.maxPageCount);
        return new DrawTable(E, W, H, 0, I, name, pageCount);
    }

    //读取指定配置中的DrawTable, 增加文件名校验(防止文件名不一致)
    public static DrawTable getDrawTableIfMatch(Context context, String NAME, String usedName){
        //配置名不能包含路径分隔符
        if (usedName.contains("/")) usedName = usedName.replaceAll("/", ".");
        // NAME is opened as given while only usedName is sanitized. When the stored PIC_NAME
        // differs, including an empty file whose PIC_NAME reads as "" unless usedName is also
        // empty, the no-argument DrawTable is returned, so a cache written for one picture is not
        // loaded for another.
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        String spPicName = sp.getString(PIC_NAME, "");
        if (spPicName.equals(usedName)){
            String E = sp.getString(PIC_E, "");
            int W = sp.getInt(PIC_W, 0);
            int H = sp.getInt(PIC_H, 0);
            String I = sp.getString(PIC_I, "");
            int pageCount = sp.getInt(PIC_PM, Constant.maxPageCount);
            return new DrawTable(E, W, H, 0, I, usedName, pageCount);
        }else{
            return new DrawTable();
        }
    }

    public static String getPicName(Context context, String PRINTER_TTF_PATH){
        // The parameter, not the constant of the same name, is the preferences file read; its
        // PIC_NAME is returned, or an empty string when absent.
        SharedPreferences sp = context.getSharedPreferences(PRINTER_TTF_PATH, Context.MODE_PRIVATE);
        return sp.getString(PIC_NAME, "");
    }

    public static boolean isPrinterCameraSet(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        // Defaults to true when the key has never been written.
        return sp.getBoolean(PRINTER_CAMERA_SET, true);
    }

    public static float[] getPtDefaultHeightInfo(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        float enable = sp.getFloat(PT_DEFAULT_HEIGHT_ENABLE, 0);
        float height = sp.getFloat(PT_DEFAULT_HEIGHT, 12);
        return new float[]{enable, height};
    }

    public static boolean isShowStartPermission(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        // Both permission flags default to false when never written.
        return sp.getBoolean(SHOW_START_PERMISSION, false);
    }

    public static boolean isDisagreePermission(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        return sp.getBoolean(DISAGREE_PERMISSION, false);
    }

    public static void setBoundDeviceInfoList(Context context, String deviceModel, boolean isPrinterDevice) {
        try {
            String prefsName = isPrinterDevice ? BOUND_DEVICE_INFO_LIST_PRINTER : BOUND_DEVICE_INFO_LIST_DEFAULT_KEY;
            SharedPreferences sp = context.getSharedPreferences(
                    prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // The string is stored as given; getBoundDeviceInfoList expects JSON array text, so
            // callers must serialize the whole list, and this replaces any earlier value.
            editor.putString(BOUND_DEVICE_INFO_LIST_KEY, deviceModel);
            editor.apply();
        } catch (Exception e) {
            e.getMessage();
        }

    }
    public static void setCustomClassInfoList(Context context, String deviceModel) {
        try {
            SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Same contract as setBoundDeviceInfoList: pass the full list as JSON array text,
            // since this overwrites the earlier value.
            editor.putString(PRINTER_CUSTOM_CLASS_INFO, deviceModel);
            editor.apply();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static void setPtSelectState(Context context, boolean firstShow, int type){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // True is stored as 0 and false as 1; getPtSelectState returns this raw int, so callers
        // must compare against these values.
        editor.putInt(FIRST_SHOW_PT_SELECT, firstShow ? 0 : 1);
        editor.putInt(PT_SELECT_TYPE, type);
        editor.apply();
    }

    public static void setAgreeDeclarationTerms(Context context, boolean isAgree) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(AGREE_DECLARATION_TERMS, isAgree);
        // Storing the current version code with the answer is what lets isAgreeDeclarationTerms
        // ask again after an upgrade.
        editor.putInt(AGREE_DECLARATION_TERMS_LAST_VERSION, AppUtils.getVersionCode(context));
        editor.apply();
    }

    /**
     * 更新蓝牙连接界面提示
     */

    public static void setShowBtConnectCanvasHint(Context context, boolean isShow){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SHOW_BT_CONNECT_CANVAS_HINT, isShow);
        editor.apply();
    }

    public static void setDefaultBtSize(Context context, int width, int height){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // These literal keys must match the ones getDefaultBtSize reads; they have no constants.
        editor.putInt("default_bt_with_str", width);
        editor.putInt("default_bt_height_str", height);
        editor.apply();
    }

    public static void setBtDrawPressureType(Context context, int penMode){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(BT_DRAW_PRESSURE_TYPE, penMode);
        editor.apply();
    }

    public static void setDrawPenSize(Context context, int index){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(DRAW_PEN_SIZE, index);
        editor.apply();
    }

}
