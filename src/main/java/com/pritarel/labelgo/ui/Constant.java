/*
 * Shared constants for the app: intent and preference keys, broadcast actions, font file names,
 * server and help page addresses, request codes, size defaults, and enums whose numeric values are
 * stored or passed on. A few paths are built in static initializers from AppContext.getInstance(),
 * so the class must be used only after the Application object exists. Several fields are public
 * and not final, so any code can change them at run time. The four Uri helpers only compare a
 * Uri's authority with fixed strings.
 */
package com.pritarel.labelgo.ui;

import android.net.Uri;
import android.os.Environment;

public class Constant {
    public static final String FILE_PROVIDER_SUFFIX = ".fileprovider";
    /**
     * Action strings match only when sender and receiver use identical text, so a change here must
     * reach both sides.
     */
    public static final String PIC_MAIN_ADD_ACTION = "PIC_main.add";
    public static final String PIC_MAIN_DELETE_ACTION = "PIC_main.delete";
    public static final String PIC_MAIN_REFRESH_ACTION = "PIC_main.refresh";
    public static final String ERROR_SUBJECTS_ADD_ACTION = "ERROR_SUBJECTS_ADD";
    public static final String ERROR_SUBJECTS_CHANGE_ACTION = "ERROR_SUBJECTS_CHANGE";
    public static final String FILE_BEAN_KEY = "file_bean";
    /**
     * Used as a key, so only the exact text matters, not whether the named class exists.
     */
    public static final String CROP_TEMPLATE_PATH_EXTRA = "com.pritarel.labelgo.ui.fragment.device.LpImgCropActivity.MUBAN_TO_CROP_IMG_PATH";
    public static final String LABEL_SHARE_DIR_NAME = "labelgoshare";
    public static final String LABEL_EDIT_DIR_NAME = "labelgoedit";
    /**
     * 字体设置使用的字体
     */
    public static final String FONT_HY_YAKU_HEI = "HYYakuHei-65W.ttf";
    public static final String FONT_HY_ZHENG_YUAN_55W = "HYZhengYuan-55W.ttf";
    public static final String FONT_HY_XIAO_BO_NUAN_SONG = "HYXiaoBoNuanSongW.ttf";
    /**
     * Built when Constant is first loaded by calling AppContext.getInstance() and
     * getExternalFilesDir, so touching any field of Constant before the Application object is
     * constructed fails the whole class initializer. The path ends in a slash, so a font file name
     * from this class can be appended directly.
     */
    public static final String FONT_DIR_PATH = AppContext.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath().concat("/font/");
    /**
     * Downloaded typefaces go where getTypefaceList looks for them.
     */
    public static final String TYPEFACE_DIR = FONT_DIR_PATH;
    public static final String FONT_HY_QUAN_TANG_SHI = "HYQuanTangShiJ.ttf";
    public static final String FONT_HY_DA_LI_SHU = "HYDaLiShuJ.ttf";
    public static final String FONT_HY_LE_MIAO_TI = "HYLeMiaoTiW.ttf";
    public static final String FONT_HY_SHUAI_XIAN_TI = "HYShuaiXianTiW.ttf";
    public static final String FONT_HY_TIAO_TIAO_TI = "HYTiaoTiaoTiJ.ttf";
    public static final String FONT_HY_XIA_RI_TI = "HYXiaRiTiJ.ttf";
    public static final String FONT_HY_RUN_YUAN_55W = "HYRunYuan-55W.ttf";
    /**
     * These names end in .otf while the earlier ones end in .ttf, so code building a path must use
     * the whole name, extension included.
     */
    public static final String FONT_BM_DOHYEON = "BMDOHYEON_otf.otf";
    public static final String FONT_BM_YEONSUNG = "BMYEONSUNG_otf.otf";
    public static final String FONT_KCC_MURUKMURUK = "KCCMurukmuruk.otf";
    /**
     * Java turns these Unicode escapes into the actual characters at compile time, so the file on
     * disk must carry those characters.
     */
    public static final String FONT_KOREAN_A = "\ub098\ub214\uc190\uae00\uc528\ubd93.ttf";
    public static final String FONT_KOREAN_B = "\uc798\ud480\ub9ac\ub294\ud558\ub8e8OTF_Medium.otf";

    public static final String IMG_FILE_PREFIX = "IMG_LE_";

    /**
     * Like FONT_DIR_PATH, this is resolved once at class load under the app's external Downloads
     * folder and ends in a slash.
     */
    public static final String OTA_DIR_PATH = AppContext.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath().concat("/ota/");
    /**
     * Unlike the two directories above, this is a full file path under the Pictures folder, so
     * nothing is appended to it.
     */
    public static final String SERIAL_NUMBER_PATH = AppContext.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath().concat("/serial_number.png");

    /**
     * Each enum here carries an explicit value that currently equals its declared position.
     * Storing or sending getValue() instead of ordinal() keeps stored numbers stable if the
     * constants are reordered.
     */
    public enum LabelType {
        creative(0),
        quick(1);

        private final int value;

        LabelType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum LabelPaperType {
        continuous(0),
        gap(1);

        private final int value;

        LabelPaperType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The value is an index, not the gap size: gap9 gives 1 and gap10 gives 2, so a stored number
     * must be mapped back through this enum.
     */
    public enum LabelPaperGapInterval {
        gap2(0),
        gap9(1),
        gap10(2);

        private final int value;

        LabelPaperGapInterval(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * getValue() runs from 0 to 3 in declaration order, so a stored number outside that range
     * matches no constant.
     */
    public enum LabelPrintRotate {
        no(0),
        left(1),
        btm(2),
        right(3);

        private final int value;

        LabelPrintRotate(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Two consecutive codes, 10086 and 10087, which tell apart results returning to the same
     * screen.
     */
    public static final int REQUEST_CODE_FIRST = 10086;
    public static final int REQUEST_CODE_SECOND = 10087;
    /**
     * Not final, so a value assigned at run time is what every later reader of this field sees.
     */
    public static String BASE_URL = "https://apis.labelapp.example:16082/";
    /**
     * DOWNLOAD_BASE_URL copies this value once at class load, so reassigning RESOURCE_BASE_URL
     * later does not change DOWNLOAD_BASE_URL.
     */
    public static String RESOURCE_BASE_URL = "http://resources.labelapp.example/";
    /**
     * Base of the font and firmware file downloads.
     */
    public static String DOWNLOAD_BASE_URL = RESOURCE_BASE_URL;
    public static String SERVER_PORT = "8003";
    /**
     * Measured in seconds, unlike the millisecond values below.
     */
    public static final long RETRY_INTERVAL_SECONDS = 30;
    /**
     * Millisecond values that are not final, so they can be changed at run time.
     */
    public static int TIMEOUT_SHORT_MS = 1000;
    public static int TIMEOUT_LONG_MS = 4000;
    public static int DELAY_MS = 2000;
    /**
     * Length of a Bluetooth LE scan in ms.
     */
    public static final long SCAN_PERIOD = 10000;
    /**
     * Eraser reveal animation: whole run and one frame, in ms.
     */
    public static final int ERASE_DURATION = 800;
    /**
     * One frame every 16 ms across the 800 ms ERASE_DURATION gives 50 frames.
     */
    public static final int ERASE_FRAME_INTERVAL = 16;
    public static final String PORT_9501 = "9501";
    public static final String PORT_9503 = "9503";
    public static final String BT_STATE_ON_KEY = "Constant.BT_STATE_ON";
    public static final String BT_STATE_OFF_KEY = "Constant.BT_STATE_OFF";
    public static final String LEXIE_DOCUMENT_HELP_URL = "https://files.labelapp.example/lexie/lexieDocumentForWordHelp.html";
    public static final String ILABEL_DOCUMENT_HELP_EN_URL = "https://files.labelapp.example/iLabel/iLabelDocumentForWordHelp_en.html";
    public static final String LABEL_CREATE_OR_SETTINGS_KEY = "label_create_or_settins";
    public static final String LABEL_EDIT_DRAFT_ID_KEY = "label_edit_draft_id";
    public static final String LABEL_EDIT_SCAN_RESULT_KEY = "label_edit_scan_result";
    public static final String LABEL_FRAME_RES_ID_KEY = "label_frame_res_id";
    public static final String LABEL_FRAME_RES_NAME_KEY = "label_frame_res_name";
    public static final String USER_PT_JUMP_MAIN_KEY = "user_pt_jump_main";
    public static final String USER_PT_TYPE_KEY = "user_pt_type";
    public static final String TREASURE_BOX_TEXT_INDEX_KEY = "treasure_box_text_index";
    public static final String TREASURE_BOX_TEMPLATE_INDEX_KEY = "treasure_box_template_index";
    public static final String STICKY_NOTE_STYLE_KEY = "sticky_note_style";
    public static final String VISITING_CARD_STYLE_KEY = "visiting_card_style";
    public static final String REPLACE_CARD_STYLE_KEY = "replace_card_style";
    public static final String SCHEDULE_TABLE_STYLE_KEY = "schedule_table_style";
    public static final String LIST_TODO_STYLE_KEY = "list_todo_style";
    public static final String PRINT_PREVIEW_TITLE_KEY = "print_preview_title";
    public static final String PRINT_PREVIEW_PATH_KEY = "print_preview_pic_path";
    public static final String PRINT_DO_PRINT_ERROR_KEY = "print_do_print_error";
    public static final String PRINT_PREVIEW_PIC_SHOW_KEY = "print_preview_pic_show";
    public static final String PRINT_PREVIEW_HIDE_ROTATION_KEY = "print_preview_hide_rotation";

    public static final String COMMON_PROBLEM_CN_URL = "https://files.labelapp.example/Labelgo/commonProblem_cn.html";
    public static final String COMMON_PROBLEM_EN_URL = "https://files.labelapp.example/Labelgo/commonProblem_en.html";

    public static final String PRIVACY_POLICY_CN_URL = "https://files.labelapp.example/Labelgo/privacyPolicy_cn.html";
    public static final String PRIVACY_POLICY_EN_URL = "https://files.labelapp.example/Labelgo/privacyPolicy_en.html";

    public static final String SERVICE_AGREEMENT_CN_URL = "https://files.labelapp.example/Labelgo/serviceAgreement_cn.html";
    public static final String SERVICE_AGREEMENT_EN_URL = "https://files.labelapp.example/Labelgo/serviceAgreement_en.html";

    public static final String DEFAULT_BT_WIDTH_KEY = "default_bt_with_str";
    public static final String DEFAULT_BT_HEIGHT_KEY = "default_bt_height_str";
    public static final String AUTO_RECOGNIZE_KEY = "auto_recognize";
    public static final String PT_OTA_UPDATE_PATH_KEY = "DO_PT_OTA_UPDATE_PATH";
    public static final String PT_OTA_REFUSE_KEY = "DO_PT_OTA_REFUSE";
    public static final String PRINT_OTA_PROGRESS_UPDATE_KEY = "PRINT_OTA_PROGRESS_UPDATE";
    public static final String DO_TYPE_KEY = "DO_TYPE";
    public static final String DO_TYPE_FROM_ALBUM_KEY = "DO_TYPE_FROM_ALBUM";
    public static final String FEED_INFO_KEY = "FEED_INFO";

    /**
     * 标签创建使用的参数键值
     */
    public static final String LABEL_CREATE_DEVICE_KEY = "label_create_device";
    public static final String LABEL_CREATE_NAME_KEY = "label_create_name";
    public static final String LABEL_CREATE_WIDTH_KEY = "label_create_width";
    public static final String LABEL_CREATE_HEIGHT_KEY = "label_create_height";
    public static final String LABEL_CREATE_PAPER_TYPE_KEY = "label_create_paper_type";
    public static final String LABEL_CREATE_PAPER_GAP_KEY = "label_create_paper_gap_interval";
    public static final String LABEL_CREATE_ROTATE_KEY = "label_create_rotate";
    public static final int PAGE_TYPE_TWO = 2;

    /**
     * Not final, so the page limit can be changed at run time; 1023 is only the starting value.
     */
    public static int maxPageCount = 1023;
    public static final float DEFAULT_PAPER_WIDTH = 8.5f;
    public static final int DEFAULT_SIZE_25 = 25;
    public static final int DEFAULT_SIZE_48 = 48;
    public static final int DEFAULT_TEN = 10;
    public static int MAX_COUNT = 50;

    public static final int REQUEST_CODE_10752 = 10752;
    public static final int REQUEST_CODE_1000 = 1000;
    public static final int REQUEST_CODE_1001 = 1001;
    public static final int REQUEST_CODE_5000 = 5000;
    public static final int REQUEST_CODE_5001 = 5001;
    public static final int REQUEST_CODE_LARGE_A = 17408;

    /**
     * Shared mutable state. Both fields start as null and are set and read elsewhere, so readers
     * must handle null before the first assignment.
     */
    public static String tempFilePath = null;
    public static Uri pendingImageUri = null;

    /**
     * 判断是否来自云服务器
     */
    public static boolean isGooglePhotosUri(Uri uri) {
        // uri must be non-null. A Uri with no authority gives false, because a string constant
        // never equals null.
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * 判断是否来自外部存储
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        // Same test as isGooglePhotosUri, using the external storage documents authority; any
        // other provider gives false.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * 判断是否来自下载
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * 判断是否是媒体
     */
    public static boolean isMediaDocument(Uri uri) {
        // Each of the four helpers checks a different authority string, so a Uri matches at most
        // one of them.
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Two spellings of one folder: the sdcard form ends with a slash and the storage form does
     * not, so only the second needs a separator before a file name is joined.
     */
    public static final String QQ_RECEIVE_DIR_SDCARD = "/sdcard/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/";
    public static final String QQ_RECEIVE_DIR_STORAGE = "/storage/emulated/0/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";
    /**
     * Same pattern as above: the first form ends in a slash and the second does not.
     */
    public static final String WECHAT_DOWNLOAD_DIR_SDCARD = "/sdcard/Android/data/com.tencent.mm/MicroMsg/Download/";
    public static final String WECHAT_DOWNLOAD_DIR_STORAGE = "/storage/emulated/0/Android/data/com.tencent.mm/MicroMsg/Download";
    public static final String WEIXIN_DOWNLOAD_DIR = "/sdcard/Download/WeiXin/";
    public static final String BLUETOOTH_SCAN_DOC_CN_URL = "https://developer.android.google.cn/reference/android/bluetooth/le/BluetoothLeScanner?hl=zh-cn#startScan(android.bluetooth.le.ScanCallback)";
    public static final String BLUETOOTH_SCAN_DOC_EN_URL = "https://developer.android.google.cn/reference/android/bluetooth/le/BluetoothLeScanner?hl=en#startScan(android.bluetooth.le.ScanCallback)";

    /**
     * Both end in a slash, ready for a file name to be appended.
     */
    public static final String DOWNLOAD_DIR = "/sdcard/Download/";
    public static final String DOCUMENTS_DIR = "/sdcard/Documents/";
}
