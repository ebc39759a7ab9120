/*
 * Converts Android bitmaps into monochrome printer data and manages the image files around that
 * work. bitmapToRaster maps each pixel to white or black, usually with error diffusion, and packs
 * eight pixels per byte into row-group packets that each start with a four-byte header.
 * buildPackets splits any byte array into numbered chunks that carry a checksum. The OpenCV
 * pipelines (preprocessForPrint, thresholdForPrint, applyColorFilter and the two binarizeForPrint
 * variants) resize a bitmap to the print width, sharpen it, even out its lighting and threshold
 * it; each returns its input unchanged when OpenCV fails to load. The remaining helpers read EXIF
 * orientation, decode, scale and rotate images, and save them through MediaStore or straight to
 * disk with a media-scan broadcast. Two static values are shared across calls: diffusionScale,
 * which every bitmapToRaster call rewrites and diffuseError reads, and maxTextureSize, which is
 * fixed once when the class loads.
 */
package com.pritarel.labelgo.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.ui.bt.PrintConfig;

import debug.helper.base.ErrorLogger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.CLAHE;
import org.opencv.imgproc.Imgproc;

public class BitmapUtil {
    /**
     * Lower bound for maxTextureSize, used when the GL query reports less than this.
     */
    private static final int DEFAULT_MIN_TEXTURE_SIZE = 2048;
    private static int maxTextureSize;
    /**
     * Multiplier applied to every diffused error in diffuseError; bitmapToRaster overwrites it on
     * each call before it dithers, so the value is shared by all callers of the class.
     */
    private static double diffusionScale;
    /**
     * Candidate output colours for nearestPaletteColor; white is first, so it wins a distance tie.
     */
    private static int[] PALETTE;
    static {
        int[] max = new int[1];
        // Queries the GL limit while the class is being initialised; the single-element array
        // stays 0 if the query writes nothing.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, max, 0);
        // Never below 2048: a result of 0 or any smaller value is replaced by the default.
        maxTextureSize = Math.max(max[0], DEFAULT_MIN_TEXTURE_SIZE);
        // 初始化调色板
        PALETTE = new int[] {
                Color.WHITE,
                Color.BLACK
        };
        diffusionScale = 1.02255;
    }

    /***
     * 根据长度小包
     * @param array
     * @param dip
     * @return
     */
    public static byte[][] buildPackets(byte[] array,int dip) {
        // dpi here counts how many rows of width/8 bytes go into each packet: 2 for a 384-dot
        // width, 10 for 96 and 1 otherwise. For example, 384 gives 48 bytes per row and 96 payload
        // bytes per packet.
        int dpi;
        switch (dip) {
            case 384:
                dpi = 2;
                break;
            case 96:
                dpi = 10;
                break;
            default:
                dpi = 1;
                break;
        }
        int matrixWidth = dip / 8;
        int littleSize = 7;
        int k = matrixWidth * dpi;
        // Packet count is the payload length divided by k, rounded up. With 200 bytes and k = 96
        // this gives 3 packets carrying 96, 96 and 8 bytes.
        int j = array.length / k;
        if (array.length % k != 0) {
            j += 1;
        }

        // Each packet holds k payload bytes plus 7 framing bytes: marker, four index bytes and a
        // length byte before the payload, then one checksum byte after it. A short final packet
        // stays zero-filled past its checksum.
        byte[][] datas = new byte[j][matrixWidth * dpi + littleSize];
        byte ff = -127;

        int index = 0;
        for (int i = 0; i < j; i++) {
            int len = Math.min(array.length - index, k);
            datas[i][0] = ff;
            // Writes the packet index as a big-endian 32-bit value by formatting it as eight hex
            // digits and parsing each pair. For example, i = 300 gives "0000012c", which becomes
            // bytes 0, 0, 1, 44.
            String hex = String.format("%08x", i);
            byte hcScoll = (byte) (Integer.parseInt(hex.substring(0, 2), 16) & 255);
            byte lcScoll = (byte) (Integer.parseInt(hex.substring(2, 4), 16) & 255);
            byte hcScoll2 = (byte) (Integer.parseInt(hex.substring(4, 6), 16) & 255);
            byte lcScoll2 = (byte) (Integer.parseInt(hex.substring(6, 8), 16) & 255);
            datas[i][1] = hcScoll;
            datas[i][2] = lcScoll;
            datas[i][3] = hcScoll2;
            datas[i][4] = lcScoll2;
            // Only the low 8 bits of the length are kept; a full 96-byte packet stores 96.
            datas[i][5] = (byte) (len & 255);
            int sum = 0;
            for (int z = 0; z < len; z++) {
                // The checksum adds signed byte values. Payload {1, 2, -3} sums to 0, so its
                // checksum byte is 0.
                sum = (sum + array[index]);
                datas[i][z + littleSize - 1] = array[index];
                index++;
            }
            // The checksum sits right after the last payload byte. For a full packet that is the
            // final slot, index k + 6.
            datas[i][len + littleSize - 1] = (byte) (sum);
        }
        return datas;
    }
    /**
     * Reads the whole file into one array. It returns null if opening the file or reading its
     * length fails; exceptions are printed, not thrown.
     */
    public static byte[] readFileBytes(File file) {
        RandomAccessFile randomFile = null;
        byte[] buffer = null;
        try {
            //将文件读取到缓冲区
            randomFile = new RandomAccessFile(file, "r");
            // The file length is cast to int, so the buffer size comes from a single length read
            // taken before readFully.
            buffer = new byte[(int)randomFile.length()];
            //读取内容到字节数组中
            randomFile.readFully(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(randomFile);
        }
        return buffer;
    }
    /***
     * 根据长度小包
     * @param dip
     * @return
     */
    public static byte[][] buildPacketsFromFile(File file, int dip) {
        // Chains readFileBytes into buildPackets, so the packet layout is the same one described
        // there.
        return BitmapUtil.buildPackets(BitmapUtil.readFileBytes(file), dip);
    }

    /**
     * Adds a weighted share of the quantisation error to one neighbour. index 0 to 3 picks weights
     * 7, 3, 5 and 1 sixteenths for the right, lower-left, lower and lower-right pixels. Each
     * correction is (err*weight >> 4) * diffusionScale, truncated to int. For example, err 100
     * with weight 7 and scale 0.969 gives 43 * 0.969 = 41.67, so the correction is 41.
     */
    private static int diffuseError(int pixel, int errRed, int errGreen, int errBlue, int index) {
        int shift;
        switch (index) {
            case 0: shift = 7; break;
            case 1: shift = 3; break;
            case 2: shift = 5; break;
            case 3: shift = 1; break;
            case 4: shift = 2; break;
            default: shift = 0; break;
        }
        // 绿、蓝通道的误差交叉叠加
        int red = clampColor(Color.red(pixel), (int) ((errRed * shift >> 4) * diffusionScale));
        int green = clampColor(Color.green(pixel), (int) ((errBlue * shift >> 4) * diffusionScale));
        int blue = clampColor(Color.blue(pixel), (int) ((errGreen * shift >> 4) * diffusionScale));
        return Color.rgb(red, green, blue);
    }


    /**
     * Returns c + correction limited to the range 0..255.
     */
    private static int clampColor(int c, int correction) {
        if (c + correction < 0) return 0;

        else if (c + correction > 255) return 255;

        else return c + correction;
    }

    /**
     * Picks the palette entry with the smallest squared RGB distance. Grey 128 has distance 48387
     * to white and 49152 to black, so it maps to white. Grey 127 maps to black.
     */
    private static int nearestPaletteColor(int color) {

        int distance = 195076, colorIndex = 0;

        for (int i = 0; i < PALETTE.length; i++) {
            int newRed = (Color.red(color) & 255) - ((Color.red(PALETTE[i])) & 255);

            int newGreen = (Color.green(color) & 255) - ((Color.green(PALETTE[i])) & 255);

            int newBlue = (Color.blue(color) & 255) - ((Color.blue(PALETTE[i])) & 255);

            int newDistance = newRed * newRed + newGreen * newGreen + newBlue * newBlue;

            // Strict less-than keeps the earlier entry on a tie, and the earlier entry is white.
            if (newDistance < distance) {
                distance = newDistance;
                colorIndex = i;
            }

            i = (byte) i;
        }

        return PALETTE[colorIndex];
    }



    /**
     * Builds printer row packets from a bitmap. Pixels are mapped to black or white and the error
     * is diffused to neighbours. Every 8 pixels become one byte (1 = black, first pixel in the
     * high bit). Packets cover dpi rows and start with a header: 3, row index low byte, row index
     * high byte, and the count of rows. ditherMode adds that many all-white rows below the image.
     * A mutable input bitmap is overwritten with the black/white result; an immutable one is
     * copied first.
     */
    public static byte[][] bitmapToRaster(boolean isAutoX, Bitmap bitmap, int ditherMode, boolean hasSplitImg) {
        if(bitmap == null){
            return null;
        }
        // Returns null, and produces no packets, when OpenCV fails to initialise.
        if(!OpenCVLoader.initDebug()){
            OpenCVLoader.initDebug(true);
            return null;
        }
        // setPixels at the end needs a mutable bitmap, so an immutable input is copied and the
        // copy is written instead.
        if(!bitmap.isMutable()){
            bitmap = bitmap.copy(bitmap.getConfig(), true);
        }
        int dip = bitmap.getWidth();
        // Extra white rows from ditherMode are counted in the height but are never read from the
        // bitmap.
        int targetHeight = bitmap.getHeight() + ditherMode;
        int quantity;
        int dpi;
        // On manual X mode below API 29, the rows per packet depend on the print width: 4 for 384,
        // 2 for 96, 3 for 576, else 1. Otherwise only the 96-dot width groups 4 rows.
        if (!isAutoX && Build.VERSION.SDK_INT < 29) {
            switch (dip) {
                case 1280:
                    dpi = 1;
                    break;
                case 384:
                    dpi = 4;
                    break;
                case 96:
                    dpi = 2;
                    break;
                case 576:
                    dpi = 3;
                    break;
                default:
                    dpi = 1;
                    break;
            }
        } else {
            dpi = dip == 96 ? 4 : 1;
        }

            int blankHeight = 4;
            quantity = dip / 8;


        // Packet length is the 4-byte header plus dpi rows of width/8 bytes. A 384-wide image with
        // dpi 4 gives 4 + 4*48 = 196.
        int m = blankHeight + dpi * quantity;
        // Rounds up. For example, 102 rows with dpi 4 give 26 packets, and the last one covers 2
        // rows.
        int j = targetHeight % dpi == 0 ? targetHeight / dpi : targetHeight / dpi + 1;// rows count (including the blank rows)
        // get pixels from image
        int[] pixels = new int[(targetHeight- ditherMode) * dip];
        // Only the real image rows are read; the padding rows are produced as white inside the
        // loop.
        bitmap.getPixels(pixels, 0, dip, 0, 0, dip, targetHeight - ditherMode);
        StringBuffer stm = new StringBuffer();
        byte[][] pixelPacket = new byte[j][m];

        // transform image,through re-choose pixel color and dithering
        if(hasSplitImg) {
            // A scale of 0 makes every diffused correction 0, so with hasSplitImg each pixel is
            // simply mapped to its nearest colour.
            diffusionScale = 0.0;
        }else {
            diffusionScale = 0.969;
        }
        // Write position inside the current packet; it starts after the 4 header bytes and wraps
        // back there once a packet is full.
        int bytecount = blankHeight;
        int pixel = Color.WHITE, newColor = Color.WHITE;
        for (int y = 0; y < targetHeight; y++) {

            for (int x = 0; x < dip; x++) {

                if (y < targetHeight - ditherMode) {

                    pixel = pixels[x + y * dip];
                    // Fully transparent pixels count as white, so they print as blank paper.
                    pixel = Color.alpha(pixel) == 0 ? Color.WHITE : pixel;
                    // The chosen colour is stored back into pixels, so later setPixels returns the
                    // dithered image.
                    pixels[x + y * dip] = newColor = nearestPaletteColor(pixel);

                }else{
                    newColor = Color.WHITE;
                }

                // Bits collect across the whole scan, so a width that is a multiple of 8 keeps
                // each byte within a single row.
                if (newColor == Color.WHITE) stm.append(0); else stm.append(1);

                if (stm.length() == 8) {
                    // The header is written when a byte completes on the first row of a group; it
                    // is rewritten with the same values for each byte of that row.
                    if (y % dpi == 0) {// add row head info: command, row index, line count
                        // The row index is the pixel row y, split little-endian. For example, y =
                        // 300 gives "012c", so low = 44 and high = 1.
                        String hex = String.format("%04x", y);
                        byte rowIndexLow = (byte) (Integer.parseInt(hex.substring(2, 4), 16) & 255);
                        byte rowIndexHigh = (byte) (Integer.parseInt(hex.substring(0, 2), 16) & 255);
                        pixelPacket[y / dpi][0] = 3;
                        pixelPacket[y / dpi][1] = rowIndexLow;
                        pixelPacket[y / dpi][2] = rowIndexHigh;
                        // Fewer rows remain near the bottom. With targetHeight 102 and y 100, the
                        // count is 2.
                        byte lineCount = (byte) (targetHeight - y > dpi ? dpi : targetHeight - y);
                        pixelPacket[y / dpi][3] = lineCount;
                    }

                    // Turns the 8 collected bits into one byte. For example, "10000001" becomes
                    // 129, stored as byte -127.
                    pixelPacket[y / dpi][bytecount] = (byte) (binaryToInt(stm.substring(0, stm.length())) & 255);// byte

                    bytecount++;
                    // After dpi*width/8 data bytes the packet is full; y/dpi then moves on to the
                    // next packet on the following row group.
                    if (bytecount == m) bytecount = blankHeight;// reset the byte count
                    stm.setLength(0);
                }

                // Error diffusion is skipped entirely for model code "9510" and for padding rows,
                // so those pixels are plain nearest-colour results.
                if ((!TextUtils.isEmpty(PrintConfig.modelCode) && "9510".equals(PrintConfig.modelCode)) || y >= targetHeight - ditherMode) {
                    continue;
                }
                // The error is measured against the value after earlier diffusion, so corrections
                // build up from pixel to pixel as in Floyd–Steinberg.
                int errRed = Color.red(pixel) - Color.red(newColor);
                int errGreen = Color.green(pixel) - Color.green(newColor);
                int errBlue = Color.blue(pixel) - Color.blue(newColor);

                // Neighbours are updated only inside the bitmap; the bottom image row passes
                // nothing down into the padding.
                if (x + 1 < dip) {
                    pixels[x + 1 + y * dip] = diffuseError(pixels[x + 1 + y * dip], errRed, errGreen, errBlue, 0);
                }

                if (y + 1 < targetHeight - ditherMode) {
                    if (x - 1 >= 0) {
                        pixels[x - 1 + (y + 1) * dip] = diffuseError(pixels[x - 1 + (y + 1) * dip], errRed, errGreen,
                                errBlue, 1);
                    }
                    pixels[x + (y + 1) * dip] = diffuseError(pixels[x + (y + 1) * dip], errRed, errGreen, errBlue, 2);

                    if (x + 1 < dip) {
                        pixels[x + 1 + (y + 1) * dip] = diffuseError(pixels[x + 1 + (y + 1) * dip], errRed, errGreen,
                                errBlue, 3);
                    }
                }
            }

        }

        // Writes the black/white pixels back into the bitmap, which is the caller's object when it
        // was mutable.
        bitmap.setPixels(pixels, 0, dip, 0, 0, dip, targetHeight - ditherMode);
        System.gc();
        return pixelPacket;

    }






    /**
     * Resolves a URI to a filesystem path. A missing scheme or the file scheme returns getPath().
     * The content scheme looks up the image DATA column by ID. Any other scheme returns null.
     */
    private static String getPathFromUri(Uri uri) {
        if(uri == null){
            return null;
        }
        String filePath = null;
        String uriScheme = uri.getScheme();
        if(uriScheme == null){
            filePath = uri.getPath();
        }
        else if(ContentResolver.SCHEME_FILE.equals(uriScheme)){
            filePath = uri.getPath();
        }
        else if(ContentResolver.SCHEME_CONTENT.equals(uriScheme)){
            // The last path segment is taken as the MediaStore image _ID, so this works only for
            // URIs shaped like images/media/<id>.
            String imageId = uri.getLastPathSegment();
            Cursor cursor = AppContext.getInstance().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.DATA}, MediaStore.Images.Media._ID+"=?", new String[]{imageId}, null);
            if(cursor != null){
                if (cursor.moveToFirst()) {
                    int columnIndex = FilePathUtil.getDataColumnIndex(cursor);
                    if(columnIndex > -1){
                        filePath = cursor.getString(columnIndex);
                        // An empty or directory-like value from the first column lookup is retried
                        // through getColumnIndex on the DATA column.
                        if(TextUtils.isEmpty(filePath) || filePath.endsWith("/")){
                            columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            if(columnIndex > -1){
                                filePath = cursor.getString(columnIndex);
                            }
                        }
                    }
                }
                cursor.close();
            }
        }
        return filePath;
    }



    /**
     * Creates an empty file, and its parent directories, when nothing exists at the path. An empty
     * path does nothing. A failed create is printed and otherwise ignored.
     */
    public static void ensureFileExists(String path) {
        if(TextUtils.isEmpty(path)){
            return;
        }
        File file = new File(path);
        if(!file.exists()){
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes without throwing; a failure is only printed.
     */
    public static void closeQuietly(Closeable closeable) {
        if(closeable != null){
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales without filtering. Whenever a new bitmap is returned the input is recycled, so
     * callers must stop using the bitmap they passed in.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        if(bitmap != scaleBitmap){
            bitmap.recycle();
        }
        return scaleBitmap;
    }

    /**
     * Fill-style sampling: the decoded image stays at least as large as the request on one side
     * before rotation is applied.
     */
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        return decodeSampled(filePath, reqWidth, reqHeight, true);
    }

    /**
     * 得到全屏的BitMap
     *
     * @param filename 文件名称
     * @param srcWidth 宽度
     * @param srcHeight 高度
     * @return bitmap
     */
    private static Bitmap decodeSampled(String filename, int srcWidth, int srcHeight, boolean flag) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions into outWidth/outHeight; no pixels are decoded.
        options.inJustDecodeBounds = true;
        options.inInputShareable = true;
        options.inPurgeable = true;
        BitmapFactory.decodeFile(filename, options);

        // For 90 or 270 degree images the requested sizes are swapped so they are compared with
        // the stored, unrotated dimensions.
        int degree = BitmapUtil.readExifRotation(filename);
        if (90 == degree || 270 == degree) {
            // 对调宽度与高度值
            int temp = srcWidth;
            srcWidth = srcHeight;
            srcHeight = temp;
        }
        // Ratios of stored size to requested size. For example, a stored 4000x3000 image with a
        // swapped request of 1920x1080 gives 2.08 and 2.78.
        float widthSample = options.outWidth * 1.0f / srcWidth;
        float heightSample = options.outHeight * 1.0f / srcHeight;

        // 按照缩放后填充满的方式采样
        if (flag) {
            // The smaller ratio is truncated to int, so 2.08 gives inSampleSize 2; any ratio below
            // 1 gives 0.
            options.inSampleSize = (int) Math.min(widthSample, heightSample);
        } else {
            // 按照缩放后完整放置的方式采样
            options.inSampleSize = (int) Math.max(widthSample, heightSample);
        }

        // Second pass decodes the pixels with the chosen sample size.
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(filename, options);

        // rotateBitmap recycles the decoded bitmap whenever it returns a new one.
        bitmap = BitmapUtil.rotateBitmap(bitmap, degree);
        return bitmap;
    }

    /**
     * 根据宽缩小获取合适的位图
     *
     * @param filename 文件名称
     * @param newWidth 宽度
     * @return 位图
     */
    public static Bitmap decodeScaledToWidth(String filename, int newWidth) {
        // An empty name or a width of 0 or less returns null.
        if (TextUtils.isEmpty(filename) || newWidth <= 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filename);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A zero-area bitmap returns null, which also guards the division below.
        if (width * height == 0) {
            return null;
        }
        // Keeps the aspect ratio with integer maths. For example, 3000x4000 scaled to width 1080
        // gives 4000*1080/3000 = 1440.
        int newHeight = height * newWidth / width;
        if (newHeight == 0) {
            return null;
        }
        return scaleBitmap(bitmap, newWidth, newHeight);
    }

    /**
     * Same result as decodeScaledToWidth.
     */
    public static Bitmap loadScaledToWidth(String filename, int newWidth) {
        return decodeScaledToWidth(filename, newWidth);
    }

    /**
     * Unlike scaleBitmap, the original is not recycled, so the caller still owns it when a halved
     * copy is returned.
     */
    public static Bitmap downscaleIfTooLarge(Bitmap bitmap) {
        // 超过100MB时宽高各缩小一半
        return bitmap.getByteCount() > 104857600
                ? Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true) : bitmap;
    }

    /**
     * 删除图片
     *
     * @param context Context
     * @param filepath 图片的fullpath
     */
    public static void deleteImage(Context context, String filepath) {
        if (!TextUtils.isEmpty(filepath)) {
            // 删除媒体库中的图片记录
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Removes the MediaStore row whose DATA equals the given path before the file is
            // deleted.
            context.getContentResolver().delete(uri, MediaStore.Images.Media.DATA + "=?",
                    new String[]{filepath});

            // 通知系统加载该图片
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(filepath);
            intent.setData(Uri.fromFile(file));
            context.sendBroadcast(intent);

            // 删除文件
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Parses a string of 0s and 1s as an unsigned binary number. For example, "00001011" gives 11.
     */
    private static int binaryToInt(String string) {
        BigInteger bi = new BigInteger(string, 2);
        return Integer.parseInt(bi.toString());
    }
    /**
     * PNG is lossless, so the quality value 100 has no effect on the bytes.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return outputStream.toByteArray();
    }
    public static int getMaxTextureSize() {
        return maxTextureSize;
    }
    /**
     * Returns 0 for files that isJpegFile rejects, for unreadable EXIF data and for orientations
     * other than the three plain rotations, mirrored ones included.
     */
    public static int readExifRotation(String filepath) {
        int degree = 0;
        if(!BitmapUtil.isJpegFile(filepath)){
            return 0;
        }
        ExifInterface exif;
        try {
            exif = new ExifInterface(filepath);
        } catch (Exception ex) {
            return 0;
        }
        int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (ori) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                degree = 0;
                break;
        }
        return degree;
    }
    /**
     * 判断文件是否为 JPEG 文件
     *
     * @param imagePath 图像文件的路径
     * @return 若为 JPEG 文件则返回true，否则返回false
     */
    public static boolean isJpegFile(String imagePath) {
        int TYPE = 0;
        try {
            FileInputStream fis = new FileInputStream(imagePath);
            DataInputStream dis = new DataInputStream(fis);
            byte[] bytes = new byte[2];
            // Reads only the first two bytes; a shorter file leaves the missing bytes at 0.
            dis.read(bytes, 0, bytes.length);
            dis.close();
            fis.close();
            int readShort = readLittleEndianShort(bytes);
            // Compares the little-endian value of those two bytes with a fixed constant.
            if (readShort == 55551) {
                TYPE = 6;
            }

        } catch (Exception e) {
            // A missing or unreadable file is reported as not JPEG.
            TYPE = 0;
        }
        return TYPE == 6;
    }
    /**
     * 将文件输入流中读取下来的前2个字节转为一个short值
     *
     * @param bytes 字节数组
     * @return 一个short值
     */
    private static int readLittleEndianShort(byte[] bytes) {
        // bytes[0] is the low byte and bytes[1] the high byte. For example, {0x12, 0x34} gives
        // 0x3412; the result always lies in 0..65535.
        return (0xff & bytes[0]) | (0xff00 & (bytes[1] << 8));
    }
    /**
     * 旋转图片
     *
     * @param bitmap
     * @param orientationDegree 旋转角度，顺时针90度为单位
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientationDegree) {
        // A null or recycled input returns null; an angle of 0 returns the same object untouched.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (orientationDegree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientationDegree);
        // Rotates with filtering; for 90 or 270 degrees the width and height swap.
        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The source is recycled only when a new bitmap was made, so the caller must use the
        // returned bitmap.
        if(rotateBitmap != bitmap){
            bitmap.recycle();
        }
        return rotateBitmap;
    }


    /**
     * 生成图片文件名
     * @return
     */
    public static String generateImageFileName(){
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("IMG_LE_");
        // The timestamp has one-second resolution, so two calls within the same second return the
        // same name.
        String timestamp = AppUtils.getCurrentTime("yyyyMMdd_HHmmss");
        strBuilder.append(timestamp);
        return strBuilder.toString();
    }

    /**
     * 保存图片到指定位置
     *
     * @param context 上下文
     * @param fileName 文件名称
     * @param isPng 是否是png格式
     * @param bitmap 保存的位图
     * @return 图片路径
     */
    public static String saveToExternalCache(Context context, String fileName, boolean isPng, Bitmap bitmap) {
        StringBuilder pathBuilder = new StringBuilder(32);
        pathBuilder.append(fileName).append(isPng ? ".png" : ".jpg");
        // Saves into the app's external cache directory under the name plus ".png" or ".jpg".
        File file = new File(context.getExternalCacheDir(), pathBuilder.toString());
        FileUtil.getInstance().createFile(file);
        // Write errors are only logged inside writeBitmapToFile, so the path below is returned
        // even if nothing was written.
        writeBitmapToFile(context, file, bitmap, isPng, true);
        return file.getAbsolutePath();
    }

    /**
     * 保存图片到指定位置
     *
     * @param context 上下文
     * @param fileName 文件名称
     * @param isPng 是否是png格式
     * @param bitmap 保存的位图
     * @return 图片路径
     */
    public static String saveToAppCamera(Context context, String fileName, boolean isPng, Bitmap bitmap) {
        StringBuilder pathBuilder = new StringBuilder(32);
        pathBuilder.append("appCamera/").append(fileName).append(isPng ? ".png" : ".jpg");
        // Same flow as saveToExternalCache, but under an "appCamera" folder in the app's external
        // files directory.
        File file = new File(context.getExternalFilesDir(null), pathBuilder.toString());
        FileUtil.getInstance().createFile(file);
        writeBitmapToFile(context, file, bitmap, isPng, true);
        return file.getAbsolutePath();
    }

    /**
     * Saves a bitmap under its name. The format comes from a .png, .jpg or .jpeg suffix, which is
     * then removed; any other name is saved as PNG with its full name kept. For example, "a.jpeg"
     * is written as "a.jpg" and "a.bmp" as "a.bmp.png".
     */
    public static String saveBitmap(Context context, String name, Bitmap bitmap){
        boolean isPng;
        if(name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")){
            isPng = name.endsWith(".png");
            name = name.substring(0, name.lastIndexOf("."));
        }
        else{
            isPng = true;
        }
        File newFile;
        // A name containing "/labelgo/" is used as a full path; any other name is placed under the
        // DCIM labelgo folder.
        if(name.contains("/labelgo/")){
            StringBuilder pathBuilder = new StringBuilder(32);
            pathBuilder.append(name).append(isPng ?  ".png" : ".jpg");
            newFile = new File(pathBuilder.toString());
        }
        else{
            StringBuilder pathBuilder = new StringBuilder(32);
            pathBuilder.append(FileUtil.getDcimLabelgoPath()).append(name).append(isPng ?  ".png" : ".jpg");
            newFile = new File(pathBuilder.toString());
        }

        // On API 29 and above, MediaStore is tried first with just the file name. The directory
        // chosen above is then used only if that returns an empty path.
        if(Build.VERSION.SDK_INT >= 29){
            String mediaPath = saveToMediaStore(newFile.getName(), bitmap, isPng);
            if(!TextUtils.isEmpty(mediaPath)){
                return mediaPath;
            }
        }
        // Direct write: creates the file and its parent folders if needed, then writes and
        // broadcasts a media scan.
        BitmapUtil.ensureFileExists(newFile.getAbsolutePath());
        BitmapUtil.writeBitmapToFile(context, newFile, bitmap, isPng, true);
        return newFile.getAbsolutePath();
    }
    /**
     * Saves an image into DCIM/labelgo. An existing file is overwritten through its MediaStore row
     * and the row is updated afterwards; otherwise a new row is inserted. It returns the stored
     * DATA path. When no URI is available it writes the file directly and returns its path. Any
     * exception is logged and null is returned.
     */
    public static String saveToMediaStore(String fileName, Bitmap bitmap, boolean isPng) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            if(Build.VERSION.SDK_INT >= 29){
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM+ File.separator+"labelgo");
            }
            // DATA is set as well, so getPathFromUri and lookups by path find this entry.
            values.put(MediaStore.Images.Media.DATA, FileUtil.getDcimLabelgoPath()+fileName);
            if(isPng){
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            }
            else{
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            }

            Uri uri;
            boolean fileExist = false;
            File newFile = new File(FileUtil.getDcimLabelgoPath(), fileName);
            // A file already on disk is matched to its MediaStore row through
            // FileUtil.getMediaIdByName; -1 means no row, which leads to a direct file write.
            if(newFile.exists()){
                fileExist = true;
                long id = FileUtil.getMediaIdByName(fileName);
                if (-1L != id) {
                    uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                }
                else{
                    uri = null;
                }
            }
            else{
                uri = AppContext.getInstance().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }

            if(uri != null){
                OutputStream out = AppContext.getInstance().getContentResolver().openOutputStream(uri);
                if(out != null){
                    if(isPng){
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    else{
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                    out.flush();
                    out.close();

                    // Only an existing row is updated; an inserted row already holds these values.
                    if(fileExist){
                        AppContext.getInstance().getContentResolver().update(uri, values, null, null);
                    }

                    // Resolves the content URI back to a filesystem path through the DATA column.
                    return getPathFromUri(uri);
                }
            }
            else{
                // Reached when no MediaStore URI could be found or inserted.
                FileUtil.getInstance().createFile(newFile);
                BitmapUtil.writeBitmapToFile(AppContext.getInstance(), newFile, bitmap, true, true);
                return newFile.getAbsolutePath();
            }
        } catch (Exception e) {
            ErrorLogger.logError("saveSignImage---222>" + e.toString());
        }
        return null;
    }



    /**
     * 分享图片
     *
     * @param context 上下文
     * @param clazz 分享图片的Activity，必须继承自Activity
     * @param pictureFile 图片
     */
    public static void shareImage(Context context, Class clazz, String pictureFile) {
        Intent intent = new Intent(context, clazz);
        intent.setAction(Intent.ACTION_SEND);
        // 设置分享内容的类型
        intent.setType("image/*");
        // 添加分享内容
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(pictureFile));

        context.startActivity(intent);
    }

    /**
     * Compresses the bitmap into the file: PNG at quality 100 or JPEG at 90. When add is true it
     * broadcasts a media scan afterwards. A null bitmap or an I/O failure is logged and the method
     * returns without throwing.
     */
    private static void writeBitmapToFile(Context context, File file, Bitmap bitmap, boolean isPng, boolean add) {
        try {
            if(bitmap == null){
                ErrorLogger.logError("save---bitmap--->null");
                return;
            }
            FileOutputStream fos = new FileOutputStream(file);
            if(isPng){
                // PNG output is marked as having alpha so transparent pixels stay transparent in
                // the file.
                bitmap.setHasAlpha(true);
            }
            if(isPng){
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            else{
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            }

            fos.flush();
            fos.close();

            if(add){
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());

                if(isPng){
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                }
                else{
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                }

                // The media scan is asked to index the file just written.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileUtil.getFileUri(file)));
            }
        } catch (FileNotFoundException e) {
            ErrorLogger.logError("FileNotFoundException-->" + e.toString());
        } catch (IOException e) {
            ErrorLogger.logError("IOException-->" + e.toString());
        }
    }

    /**
     * Makes a new bitmap in which pixels darker than threshold are opaque black and all others
     * fully transparent; the input is not changed.
     */
    public static Bitmap toBinaryBitmap(Bitmap bitmap, int threshold) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = width * height;
        int pixels[] = new int[size];
        int outPixels[] = new int[size];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int pixel;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int index = i * width + j;
                pixel = pixels[index];
                // Transparent pixels are treated as white, so they end up transparent in the
                // output.
                if(android.graphics.Color.alpha(pixel) == 0){
                    pixel = 0xffffffff;
                }
                // Weighted luminance (0.299 R + 0.587 G + 0.114 B), truncated. For example, (200,
                // 50, 50) gives 94, which is black for threshold 128.
                int grey = (int) ( (android.graphics.Color.red(pixel) * 0.299 + android.graphics.Color.green(pixel) * 0.587
                        + android.graphics.Color.blue(pixel) * 0.114));
                int temp;
                // 如果像素灰度大于阈值，说明是白色，反之说明为黑色
                if (grey < threshold) {
                    temp = 0;
                } else {
                    temp = 255;
                }
                int newPixel = android.graphics.Color.rgb(temp, temp, temp);
                // White output pixels become fully transparent, so only the black marks stay
                // visible.
                if(newPixel == 0xffffffff){
                    newPixel = 0x00000000;
                }
                outPixels[index] = newPixel;

            }
        }
        return Bitmap.createBitmap(outPixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * 用于热敏打印机前预处理
     * @param width
     * @param bitmap
     * @return
     */
    public static Bitmap preprocessForPrint(int width, Bitmap bitmap) {
        // Sharpens and boosts contrast for thermal printing. The image is scaled to a working
        // size, unsharp-masked, given CLAHE on the luma channel and a 3x3 sharpen, then resized to
        // exactly width. It returns the input when OpenCV is unavailable or the bitmap is empty.
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initDebug(true);
            return bitmap;
        }
        if (bitmap == null || bitmap.getWidth() * bitmap.getHeight() == 0) {
            return bitmap;
        }

        Mat mat = new Mat();

        bitmapToMat(bitmap, mat);
        double scale;
        // Narrow targets are processed at twice their width. For example, width 384 from a
        // 1000-wide bitmap gives scale 0.768, so processing runs at 768 pixels before the final
        // resize to 384.
        if (width >= 576) {
            scale = width * 1.0 / bitmap.getWidth();
        } else {
            scale = width * 2.0 / bitmap.getWidth();
        }
        Imgproc.resize(mat, mat, new Size(mat.width() * scale, mat.height() * scale));
        // Amount 101 adds 1.01 times the detail layer to the image.
        Mat matTemp = unsharpMask(mat, 101);
        // The OpenCV Mat from an Android bitmap is RGBA, but it is converted here and back below
        // with the same BGR order, so the channel order is the same on both sides.
        Imgproc.cvtColor(matTemp,matTemp,Imgproc.COLOR_BGR2YCrCb);

        List<Mat> listMat = new ArrayList<>();
        Core.split(matTemp,listMat);

        CLAHE clahe = Imgproc.createCLAHE();
        // CLAHE is applied only to channel 0 (Y, brightness), so the colour channels Cr and Cb
        // stay unchanged.
        clahe.setClipLimit(0.25);

        Mat dstL = listMat.get(0);
        clahe.apply(dstL,dstL);
        listMat.set(0,dstL);

        Core.merge(listMat,matTemp);
        Imgproc.cvtColor(matTemp,matTemp,Imgproc.COLOR_YCrCb2BGR);

        //锐化
        Mat kernel=new Mat(3,3,CvType.CV_16S);
        // The cross-shaped kernel has centre 5 and four neighbours at -1; it sums to 1, so flat
        // areas keep their brightness while edges are sharpened.
        kernel.put(0,0,0,-1,0,-1,5,-1,0,-1,0);
        Imgproc.filter2D(matTemp,matTemp,matTemp.depth(),kernel);
        // Final resize so the result is exactly width pixels wide, with the height scaled by the
        // same factor.
        double scaleByWidth = width * 1.0f / matTemp.width();

        Imgproc.resize(matTemp, matTemp, new Size(matTemp.width() * scaleByWidth, matTemp.height() * scaleByWidth));

        Bitmap result = Bitmap.createBitmap(matTemp.width(), matTemp.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(matTemp, result);
        matTemp.release();
        System.gc();
        return result;
    }

    /***
     * 缩放到指定宽度后二值化
     * @param width
     * @param bitmap
     * @param threshold
     * @return
     */
    public static Bitmap thresholdForPrint(int width, Bitmap bitmap,int threshold) {
        // Scales to exactly width, unsharp-masks with amount 121, converts to grey and applies a
        // fixed threshold. It returns the input when OpenCV is unavailable or the bitmap is empty.
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initDebug(true);
            return bitmap;
        }
        if (bitmap == null || bitmap.getWidth() * bitmap.getHeight() == 0) {
            return bitmap;
        }

        Mat mat = new Mat();

        bitmapToMat(bitmap, mat);
        // The height keeps the aspect ratio: for example, 1000x500 scaled to width 384 gives
        // height 192.
        if (mat.width() != width) {
            Imgproc.resize(mat, mat, new Size(width * 1.0, mat.height() * width * 1.0 / bitmap.getWidth()));
        }

        Mat matTemp = unsharpMask(mat, 121);

        Imgproc.cvtColor(matTemp, matTemp, Imgproc.COLOR_RGBA2GRAY);

        // THRESH_BINARY gives 255 only for values above threshold: with 128, grey 128 turns black
        // and 129 white.
        Imgproc.threshold(matTemp, matTemp, threshold, 255.0, Imgproc.THRESH_BINARY);

        Bitmap result  = Bitmap.createBitmap(matTemp.width(),matTemp.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(matTemp, result);
        matTemp.release();
        return result;
    }

    /***
     * 颜色分割后二值化
     * @param bitmap
     * @param threshold
     * @param isMorphed 是否做形态学处理
     * @param colorRed 去除红色
     * @param colorGreen 去除绿色
     * @param colorBlue 去除蓝色
     * @return
     */
    public static Bitmap applyColorFilter(Bitmap bitmap, int threshold, boolean isMorphed, boolean colorRed, boolean colorGreen, boolean colorBlue){
        // Optionally replaces pixels of the selected hues with one fixed colour, then evens out
        // lighting and thresholds to black/white. With isMorphed it also thickens and closes dark
        // strokes. It returns the input when OpenCV is unavailable or the bitmap is empty.
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initDebug(true);
            return bitmap;
        }
        if (bitmap == null || bitmap.getWidth() * bitmap.getHeight() == 0) {
            return bitmap;
        }

        Mat mat = new Mat();
        bitmapToMat(bitmap, mat);
        if(colorRed || colorGreen || colorBlue) {
            Mat matHsv = new Mat();
            // OpenCV 8-bit HSV stores hue as 0..179 and saturation and value as 0..255, which is
            // the scale the ranges below use.
            Imgproc.cvtColor(mat, matHsv, Imgproc.COLOR_RGB2HSV);
            int row = matHsv.rows();
            int col = matHsv.cols();
            double h, s, v;
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < col; j++) {
                    // Pixels are read and written one at a time through get/put, so the cost grows
                    // with image area.
                    double[] hsv = matHsv.get(i, j).clone();
                    h = hsv[0];
                    s = hsv[1];
                    v = hsv[2];
                    //红色分割
                    if (colorRed && ((h >= 0 && h < 15) || (h > 146 && h < 190))) {
                        if ((s > 35 && s < 255) && (v < 255 && v > 38)) {
                            // Matched pixels get one fixed colour, bright (V 222) and weakly
                            // saturated (S 20), so the later threshold tends to make them white.
                            hsv[0] = 80;
                            hsv[1] = 20;
                            hsv[2] = 222;
                            matHsv.put(i, j, hsv);
                        }
                    } else if (colorGreen && (h > 50 && h < 160)) {//绿色
                        if ((s > 25) && (v < 250 && v > 25)) {
                            hsv[0] = 80;
                            hsv[1] = 20;
                            hsv[2] = 222;
                            matHsv.put(i, j, hsv);
                        }
                    } else if (colorBlue && (h >= 0 && h < 190)) {
                        //蓝色
                        if ((s > 40 && s < 250) && (v < 250 && v > 40)) {
                            hsv[0] = 80;
                            hsv[1] = 20;
                            hsv[2] = 222;
                            matHsv.put(i, j, hsv);
                        }
                    }
                }
            }
            // Converts back so later steps work on RGB again; without any flag the image goes on
            // unchanged.
            Imgproc.cvtColor(matHsv, mat, Imgproc.COLOR_HSV2RGB);
        }

        Mat matRed = mat.clone();
        // convertTo keeps the channel count and changes only the depth, so this gives float RGBA
        // scaled to 0..1 as needed by the division in normalizeIllumination.
        matRed.convertTo(matRed, CvType.CV_32FC1, 1 / 255.0);
        //平滑左右光
        matRed = normalizeIllumination(matRed, 0);
        // normalizeIllumination returns 8-bit data, so the grey conversion and threshold here work
        // on the 0..255 scale.
        Imgproc.cvtColor(matRed, matRed, Imgproc.COLOR_RGB2GRAY);
        // 均值滤波
        Imgproc.blur(matRed, matRed, new Size(1, 1));

        // The threshold value is on the 0..255 scale of the normalised image, where the page
        // background is near 255.
        Imgproc.threshold(matRed, matRed, threshold, 255.0, Imgproc.THRESH_BINARY);
        // After inversion the dark strokes are bright. Closing fills small gaps, dilating grows
        // them, and inverting back leaves thicker dark strokes.
        if(isMorphed) {
            Mat close = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(2, 2));
            //反转颜色
            Core.bitwise_not(matRed, matRed);
            //闭运算
            Imgproc.morphologyEx(matRed, matRed, Imgproc.MORPH_CLOSE, close);
            //腐蚀
            Imgproc.dilate(matRed, matRed, close);
            //再次反转色
            Core.bitwise_not(matRed, matRed);
        }
        Bitmap resultBitmap  = Bitmap.createBitmap(matRed.width(),matRed.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(matRed, resultBitmap);
        matRed.release();
        return resultBitmap;
    }

    /**
     * Same steps as preprocessForPrint, but in grey and with stronger unsharp masking (amount
     * 200). The sharpened image is then lighting-normalised and thresholded, so the output is
     * black/white at exactly width pixels wide.
     */
    public static Bitmap binarizeForPrint(int width, Bitmap bitmap, int threshold, boolean dilate) {
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initDebug(true);
            return bitmap;
        }
        if (bitmap == null || bitmap.getWidth() * bitmap.getHeight() == 0) {
            return bitmap;
        }

        double scale;
        if (width >= 576) {
            scale = width * 1.0f / bitmap.getWidth();
        } else {
            scale = width * 2.0f / bitmap.getWidth();
        }
        Mat mat = new Mat();
        bitmapToMat(bitmap, mat);

        Imgproc.resize(mat, mat, new Size(mat.width() * scale, mat.height() * scale));
        // Grey conversion happens before unsharp masking, and the grey image is expanded back to
        // three channels so the YCrCb/CLAHE steps can run.
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2GRAY);
        // On 8-bit data the subtraction inside unsharpMask clips negatives to 0, so only pixels
        // brighter than their blur are boosted.
        Mat matTemp = unsharpMask(mat, 200);
        Imgproc.cvtColor(matTemp, matTemp, Imgproc.COLOR_GRAY2BGR);
        Imgproc.cvtColor(matTemp, matTemp, Imgproc.COLOR_BGR2YCrCb);

        List<Mat> listMat = new ArrayList<>();
        Core.split(matTemp,listMat);

        CLAHE clahe = Imgproc.createCLAHE();
        clahe.setClipLimit(0.25);

        Mat dstL = listMat.get(0);
        clahe.apply(dstL,dstL);
        listMat.set(0,dstL);
        Core.merge(listMat,matTemp);

        Imgproc.cvtColor(matTemp, matTemp, Imgproc.COLOR_YCrCb2BGR);

        //锐化
        Mat kernel=new Mat(3,3,CvType.CV_16S);
        kernel.put(0,0,0,-1,0,-1,5,-1,0,-1,0);
        Imgproc.filter2D(matTemp,matTemp,matTemp.depth(),kernel);
        double scaleByWidth = width * 1.0f / matTemp.width();

        Mat scaled = new Mat();
        Imgproc.resize(matTemp, scaled, new Size(matTemp.width() * scaleByWidth, matTemp.height() * scaleByWidth));
        if(matTemp != null){
            matTemp.release();
        }
        // Scales the 8-bit image to floats in 0..1 so that dividing by the background gives ratios
        // near 1.
        scaled.convertTo(scaled, CvType.CV_32FC1, 1 / 255.0);
        //平滑左右光
        Mat floatTemp = normalizeIllumination(scaled, 0);

        Imgproc.blur(floatTemp, floatTemp, new Size(1, 1));

        Imgproc.threshold(floatTemp, floatTemp, threshold, 255.0, Imgproc.THRESH_BINARY);
        // Uses a 1x1 structuring element; binarizeForPrintBold runs the same step with 2x2.
        if(dilate) {
            Mat close = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(1, 1));
            //反转颜色
            Core.bitwise_not(floatTemp, floatTemp);
            //腐蚀
            Imgproc.dilate(floatTemp, floatTemp, close);
            //再次反转色
            Core.bitwise_not(floatTemp, floatTemp);
        }
        Bitmap result = Bitmap.createBitmap(floatTemp.width(), floatTemp.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(floatTemp, result);
        if(floatTemp != null){
            floatTemp.release();
        }
        return result;
    }

    /**
     * Identical to binarizeForPrint except for unsharp amount 400 and a 2x2 element for the
     * optional dilation of dark strokes.
     */
    public static Bitmap binarizeForPrintBold(int width, Bitmap bitmap, int threshold, boolean dilate) {
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initDebug(true);
            return bitmap;
        }
        if (bitmap == null || bitmap.getWidth() * bitmap.getHeight() == 0) {
            return bitmap;
        }

        double scale;
        if (width >= 576) {
            scale = width * 1.0f / bitmap.getWidth();
        } else {
            scale = width * 2.0f / bitmap.getWidth();
        }
        Mat mat = new Mat();
        bitmapToMat(bitmap, mat);

        Imgproc.resize(mat, mat, new Size(mat.width() * scale, mat.height() * scale));
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2GRAY);
        // Amount 400 adds four times the detail layer, twice as much as binarizeForPrint.
        Mat matTemp = unsharpMask(mat, 400);
        Imgproc.cvtColor(matTemp, matTemp, Imgproc.COLOR_GRAY2BGR);
        Imgproc.cvtColor(matTemp, matTemp, Imgproc.COLOR_BGR2YCrCb);

        List<Mat> listMat = new ArrayList<>();
        Core.split(matTemp, listMat);

        CLAHE clahe = Imgproc.createCLAHE();
        clahe.setClipLimit(0.25);

        Mat dstL = listMat.get(0);
        clahe.apply(dstL, dstL);
        listMat.set(0, dstL);
        Core.merge(listMat, matTemp);

        Imgproc.cvtColor(matTemp, matTemp, Imgproc.COLOR_YCrCb2BGR);

        //锐化
        Mat kernel=new Mat(3,3,CvType.CV_16S);
        kernel.put(0,0,0,-1,0,-1,5,-1,0,-1,0);
        Imgproc.filter2D(matTemp,matTemp,matTemp.depth(),kernel);
        double scaleByWidth = width * 1.0f / matTemp.width();

        Mat scaled = new Mat();
        Imgproc.resize(matTemp, scaled, new Size(matTemp.width() * scaleByWidth, matTemp.height() * scaleByWidth));
        if(matTemp != null){
            matTemp.release();
        }
        scaled.convertTo(scaled, CvType.CV_32FC1, 1 / 255.0);
        //平滑左右光
        Mat floatTemp = normalizeIllumination(scaled, 0);

        Imgproc.blur(floatTemp, floatTemp, new Size(1, 1));

        Imgproc.threshold(floatTemp, floatTemp, threshold, 255.0, Imgproc.THRESH_BINARY);
        if(dilate) {
            // With 2x2, each dark stroke grows by about one pixel once the inversions undo each
            // other.
            Mat close = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(2, 2));
            //反转颜色
            Core.bitwise_not(floatTemp, floatTemp);
            //腐蚀
            Imgproc.dilate(floatTemp, floatTemp, close);
            //再次反转色
            Core.bitwise_not(floatTemp, floatTemp);
        }
        Bitmap result = Bitmap.createBitmap(floatTemp.width(), floatTemp.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(floatTemp, result);
        if(floatTemp != null){
            floatTemp.release();
        }
        return result;
    }

    /**
     * 非锐化遮罩
     * 遮罩
     * @param src
     * @param amount
     * @return
     */
    private static Mat unsharpMask(Mat src, int amount){
        // Returns src + (amount/100) * (src - blur), using a 7x7 Gaussian with sigma 3. For
        // example, amount 101 gives weight 1.01. src is left unchanged.
        Mat dst = new Mat();
        //高斯模糊
        Mat blur = new Mat();
        Imgproc.GaussianBlur(src, blur, new Size(7, 7), 3, 3, Core.BORDER_DEFAULT);

        //原始图像减模糊图像得到DIF
        Mat dif = new Mat();
        // With 8-bit input, Core.subtract clips negatives to 0; float input keeps signed
        // differences.
        Core.subtract(src, blur, dif);

        //原始图像加DIF
        Core.addWeighted(src, 1, dif, amount / 100.0f, 0, dst);

        // dst keeps the size, type and channel count of src.
        return dst;
    }

    /**
     * 归一化处理
     * @param imageIn
     * @param mode
     * @return
     */
    private static Mat normalizeIllumination(Mat imageIn,int mode) {
        // 获取背景图
        Mat backImage = new Mat();
        Mat calcImage = new Mat();

        Mat dst = new Mat();
        // Mode 1 estimates the background with a 31x31 Gaussian, any other mode with a 101x101 box
        // blur; every call in this class passes 0.
        if(mode == 1) {
            Imgproc.GaussianBlur(imageIn, backImage, new Size(31,31), 0, 0, Core.BORDER_DEFAULT);
        }
        else {
            Imgproc.blur(imageIn, backImage, new Size(101,101));
        }
        // Each pixel is divided by its local background. On float input, a stroke of 0.2 on a
        // background of 0.8 becomes 0.25, while plain background becomes about 1.
        Core.divide(imageIn , backImage , calcImage);

        Mat tempImage = unsharpMask(calcImage,101);
        // Scales by 255 into 8-bit, keeping the channel count of the input, so a 0.25 ratio
        // becomes about 64 and background saturates at 255 (unsharp masking shifts this a little).
        tempImage.convertTo(dst, CvType.CV_8UC1,  255);
        return dst;
    }

    public static void bitmapToMat(Bitmap bitmap, Mat mat){
        // Utils.bitmapToMat accepts only ARGB_8888 and RGB_565, so any other config is first
        // copied to ARGB_8888.
        if(bitmap.getConfig() != Bitmap.Config.ARGB_8888 && bitmap.getConfig() != Bitmap.Config.RGB_565){
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        Utils.bitmapToMat(bitmap, mat);
    }

    /**
     * Formats a file size with two decimals in BT, KB, MB or GB, using powers of 1024. For
     * example, 1536 bytes gives "1.50KB".
     */
    public static String formatFileSize(File file){
        if(!file.exists() || !file.isFile()){
            // A directory gives an empty string; a missing path or anything else that is not a
            // regular file gives "0BT".
            return  file.exists() && file.isDirectory() ? "" : "0BT";
        }
        // English symbols keep '.' as the decimal separator whatever the device locale; "#.00"
        // turns 0 bytes into ".00BT".
        DecimalFormat df = new DecimalFormat("#.00",new DecimalFormatSymbols(Locale.ENGLISH));
        long fileS = file.length();
        String show = df.format((double) fileS);
        if (fileS < 1024) {
            show = show + "BT";
        } else if ((fileS >= 1024) && (fileS < 1048576)) {
            show = df.format(fileS / 1024.0) + "KB";
        } else if ((fileS >= 1048576) && (fileS < 1073741824)) {
            show = df.format(fileS / 1048576.0) + "MB";
        } else {
            show = df.format(fileS / 1073741824.0) + "GB";
        }
        return show;
    }

    public static Bitmap loadCorrectedBitmap(Context context, String picturePath){
        // Scaling to screen width happens before rotation, so a 90 degree image ends up with a
        // height equal to the screen width.
        Bitmap bitmap = BitmapUtil.decodeScaledToWidth(picturePath, ScreenUtils.getScreenWidth(context));
        if(bitmap == null){
            return null;
        }

        Matrix matrix = new Matrix();
        // Non-JPEG files are returned scaled but not rotated.
        if(!BitmapUtil.isJpegFile(picturePath)){
            return bitmap;
        }

        try {
            ExifInterface exifInterface = new ExifInterface(picturePath);
            int attribute = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (attribute) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90f);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180f);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270f);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                default:
                    // Orientations without a plain rotation are passed through an identity matrix;
                    // the scaled bitmap is not recycled in any branch.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
            }
        } catch (Exception ignored) {

        }
        // If reading EXIF data throws, the scaled but unrotated bitmap is returned.
        return bitmap;
    }
}
