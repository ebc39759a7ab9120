/*
 * Holds the app's printer and label settings as public static fields that any caller reads and
 * writes directly, with no locking. Three helpers derive values from them: bytes per row from
 * printWidthDots, and a paper offset and feed length from modelCode and paperType. resetConnection
 * clears the device state and resetLabelSettings restores the paper defaults. The two reset
 * methods touch different fields, so a disconnect keeps the label settings and a label reset keeps
 * the connection.
 */
package com.pritarel.labelgo.ui.bt;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.widget.dialog.ErrorStateDialogs;

public class PrintConfig {
    /* ============ 打印参数 ============ */
    public static int printWidthMm = 48;
    public static int printWidthDots = 384;

    /* ============ 设备 / 状态 ============ */
    public static final String DEFAULT_MODEL_CODE = "9512";
    public static String modelCode;
    public static String deviceAddress;

    /**
     * Checked alongside modelCode by isModel9520; only resetLabelSettings clears it.
     */
    public static String secondaryModelCode;


    public static boolean connected = true;
    public static boolean printerBusy = false;

    /* ============ 纸张 / 标签 ============ */
    public static boolean labelInverted = false;
    public static boolean blackMark = false;
    public static boolean cutterEnabled = false;

    public static int labelWidthMm = 48;
    public static Constant.LabelPaperType paperType = Constant.LabelPaperType.continuous;
    public static int labelCount = 2;
    public static int labelGapMm = 25;

    public static float labelHeightMm = 8.5f;
    public static boolean gapDetected;
    public static boolean autoDetect;
    public static boolean paperChecked;

    /* ============ 打印质量 ============ */
    public static int printDensity = 0;
    public static int printSpeed = 0;
    public static int copies = 0;
    public static int pageCount = 0;

    /* ============ 偏移 ============ */
    public static int offsetX = 0;
    public static int offsetY = 0;

    /* ============ 预览 ============ */
    public static Bitmap previewBitmap;

    /* ============ 错误 ============ */
    public static boolean hasError = false;
    public static boolean isRunning = false;
    /* ============ 工具方法 ============ */

    public static int getBytesPerRow() {
        // Returns 12 only when printWidthDots is exactly 576; any other value gives 8, including
        // the default 384 and the 0 left by resetConnection.
        return printWidthDots == 576 ? 12 : 8;
    }

    /**
     * A null or empty modelCode gives 0. "9509" gives -4 only when labelHeightMm equals 8.5
     * exactly; any other height breaks out and reaches the final return 0. "9510" gives 10 unless
     * the paper is gap paper.
     */
    public static int getPaperOffset() {
        //9512不需要偏移
        if (TextUtils.isEmpty(modelCode)) return 0;
        switch (modelCode){
            case "9509":
                if(labelHeightMm==8.5f){
                    return -4;
                }
                break;
            case "9510":
                //缝隙纸不需要偏移
                return paperType != Constant.LabelPaperType.gap ? 10 : 0;
            default:
                return 0;
        }
        return 0;
    }

    public static int getFeedLength() {
        // The empty-model check runs before the gap check, so gap paper with no model still gets
        // 180, not 0.
        if (TextUtils.isEmpty(modelCode)) return 180;
        //缝隙纸返回0
        if(paperType== Constant.LabelPaperType.gap){
            return 0;
        }
        // Per-model table; for example modelCode "9512" on continuous paper gives 140, and an
        // unlisted code gives 180.
        switch (modelCode) {
            case "9501":
                return 120;
            case "9503":
            case "9508":
            case "9509":
                return 80;
            case "9516":
            case "9512":
                return 140;
            case "9520":
                return 200;
            case "9510": {
                return 100;
            }
            default:
                return 180;
        }
    }


    public static boolean isModel9520() {
        return "9520".equals(secondaryModelCode) || "9520".equals(modelCode);
    }

    /* ============ 重置 ============ */

    public static void resetConnection() {
        connected = false;
        deviceAddress = null;
        modelCode = null;
        printDensity = 0;
        printSpeed = 0;
        printWidthDots = 0;
        ErrorStateDialogs.lastDismissTime = 0;
    }

    /**
     * Restores the same paper defaults as the field initialisers, but leaves labelCount, print
     * width, density and offsets as they are.
     */
    public static void resetLabelSettings() {
        paperType = Constant.LabelPaperType.continuous;
        labelWidthMm = 48;
        labelHeightMm = 8.5f;
        labelGapMm = 25;

        blackMark = false;
        cutterEnabled = false;
        gapDetected = false;
        autoDetect = false;
        labelInverted = false;

        paperChecked = false;
        secondaryModelCode = null;
    }
}
