/*
 * Draws barcodes and 2D codes into bitmaps with zxing. Both methods encode UTF-8 content through
 * MultiFormatWriter, and toBitmap then paints the bit matrix black on white. createBarCode first
 * reserves room for the content text by shrinking the bar area by the text's height. Afterwards it
 * writes the text above or below the bars on the same bitmap.
 */
package com.pritarel.labelgo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * @Description : 条形码、二维码生成工具类（zxing）
 * @Project : LabelGo
 * @Package : com.pritarel.labelgo.util
 * @FileName :  BarQRCodeEncoderUtils.java
 */
public class BarQRCodeEncoderUtils {

    /**
     * 条形码下方/上方是否显示内容文字
     */
    public enum BarCodeStyle {
        no, top, bottom
    }

    /**
     * 生成条形码
     *
     * @param content    条码内容
     * @param format     一维码格式，null 时为 CODE_128
     * @param width      期望宽度（px），内容放不下时图片会更宽
     * @param height     图片总高度（px），含文字区
     * @param textSize   文字大小（px）
     * @param textMargin 文字与条码之间的间距（px）
     * @param style      文字位置，no 为不显示文字
     */
    public static Bitmap createBarCode(String content, BarcodeFormat format, int width, int height,
                                       int textSize, float textMargin, BarCodeStyle style)
            throws WriterException {
        if (format == null) {
            format = BarcodeFormat.CODE_128;
        }
        boolean showText = style == BarCodeStyle.top || style == BarCodeStyle.bottom;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The text band is the font's full height plus the margin, rounded up (ascent is
        // negative). With descent - ascent of 23.4 px and a margin of 4, the band is ceil(27.4) =
        // 28 px.
        int textHeight = showText ? (int) Math.ceil(fm.descent - fm.ascent + textMargin) : 0;
        // At least 1 px is left for the bars, so a height smaller than the text band still
        // encodes. For example, a height of 100 and a band of 28 give bars 72 px high.
        int barHeight = Math.max(1, height - textHeight);

        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, barHeight, hints);
        // The bitmap is the matrix's height plus the band, so the bars start below the band for
        // top and at row 0 otherwise.
        int barTop = style == BarCodeStyle.top ? textHeight : 0;
        Bitmap bitmap = toBitmap(matrix, barTop, matrix.getHeight() + textHeight);
        if (showText) {
            // -ascent puts the text's top at row 0. For bottom, the baseline sits a margin below
            // the bars plus that same distance. The text is centred on the matrix's width, not the
            // width asked for.
            float baseline = style == BarCodeStyle.top
                    ? -fm.ascent : matrix.getHeight() + textMargin - fm.ascent;
            new Canvas(bitmap).drawText(content, matrix.getWidth() / 2f, baseline, paint);
        }
        return bitmap;
    }

    /**
     * 生成二维码（含 PDF417、DataMatrix、Aztec 等二维格式）
     *
     * @param content 内容
     * @param format  二维码格式，null 时为 QR_CODE
     * @param size    边长（px）
     */
    public static Bitmap createQrCode(String content, BarcodeFormat format, int size)
            throws WriterException {
        if (format == null) {
            format = BarcodeFormat.QR_CODE;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A quiet zone one module wide instead of the wider default.
        hints.put(EncodeHintType.MARGIN, 1);
        if (format == BarcodeFormat.QR_CODE) {
            // Error correction level M applies only to QR_CODE; other formats get no such hint.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        }
        BitMatrix matrix = new MultiFormatWriter().encode(content, format, size, size, hints);
        // The bitmap takes the matrix's own size, which zxing may make larger than size when the
        // content needs more modules.
        return toBitmap(matrix, 0, matrix.getHeight());
    }

    /**
     * 黑白矩阵转白底黑码的 Bitmap，矩阵画在第 top 行起
     */
    private static Bitmap toBitmap(BitMatrix matrix, int top, int bitmapHeight) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        // top plus the matrix height must not exceed bitmapHeight, or the row offsets run past the
        // array; both callers pass heights that keep this.
        int[] pixels = new int[w * bitmapHeight];
        Arrays.fill(pixels, Color.WHITE);
        for (int y = 0; y < h; y++) {
            int offset = (top + y) * w;
            for (int x = 0; x < w; x++) {
                if (matrix.get(x, y)) {
                    pixels[offset + x] = Color.BLACK;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, bitmapHeight, Bitmap.Config.ARGB_8888);
        // With a stride of w, the rows lie one after another in the array.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, bitmapHeight);
        return bitmap;
    }
}
