/*
 * Camera2 helpers held in one shared instance. It caches the CameraManager and one camera's
 * characteristics, picks a preview size and frame-rate range from them, and turns the latest
 * ImageReader frame into a saved picture. captureAndSave drives capture: compressImage pulls a
 * frame, converts it to NV21 through up to three fallbacks and JPEG-encodes it into a stream.
 * rotateAndCrop then fits that JPEG to the screen, and BitmapUtil writes the result. The
 * conversion buffers are static and share one static lock. getCharacteristics must run before the
 * focus and AF-region checks, which otherwise report no support.
 */
package com.pritarel.labelgo.widget.cameranew;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.text.TextUtils;
import android.util.Range;
import android.util.Size;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.util.BitmapUtil;

import debug.helper.base.ErrorLogger;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CameraUtils {

    private static final String TAG = "CameraUtils--->>";
    /**
     * Created eagerly behind a private constructor, so every caller shares this object's manager,
     * camera id and characteristics.
     */
    private static CameraUtils instance = new CameraUtils();
    private Context context;
    private String cameraId = null;
    private CameraManager cameraManager;
    /**
     * Holds the characteristics for cameraId only; getCharacteristics replaces it when a different
     * id is asked for.
     */
    private CameraCharacteristics characteristics = null;//创建相机特性类


    /**
     * Reused across frames by toNv21Cached. They are sized from the first frame and never resized.
     */
    private static byte[] cacheY, cacheU, cacheV;
    private static byte[] cacheOut;


    /**
     * Copies the Y buffer, then V, then U end to end, giving the Y-then-VU order of NV21. The
     * width passed is the Y row stride, so any row padding is kept as if it were pixels. Each get
     * advances that buffer's position.
     */
    private YuvImage imageToYuv(Image image) {
        ByteBuffer yBuffer = image.getPlanes()[0].getBuffer(); // Y
        ByteBuffer uBuffer = image.getPlanes()[1].getBuffer(); // U
        ByteBuffer vBuffer = image.getPlanes()[2].getBuffer(); // V

        int ySize = yBuffer.remaining();
        int uSize = uBuffer.remaining();
        int vSize = vBuffer.remaining();

        byte[] data = new byte[ySize + uSize + vSize];

        yBuffer.get(data, 0, ySize); // Y
        vBuffer.get(data, ySize, vSize); // V
        uBuffer.get(data, ySize + vSize, uSize); // U
        return new YuvImage(data, ImageFormat.NV21, image.getPlanes()[0].getRowStride(), image.getHeight(), null);
    }

    private static ReentrantLock lock = new ReentrantLock();

    /**
     * Mode 2 of imageToNv21 puts V before U, the NV21 layout, and the YuvImage is sized from
     * previewSize rather than from the image. If conversion fails, imageToNv21 returns null.
     * YuvImage then throws on the null data, which sends compressImage to its next fallback.
     */
    private YuvImage toNv21Fast(Image image, Size previewSize) {
        if (image == null) {
            return null;
        }
        lock.lock();
        int ySrcWidth = image.getPlanes()[0].getRowStride();
        byte[] nv21 = imageToNv21(image, 2);
        lock.unlock();
        YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, previewSize.getWidth(), previewSize.getHeight(), null);
        return yuvImage;
    }

    private CameraUtils() {

    }

    //Image yuv数据转NV21
    private YuvImage toNv21Cached(Image image, Size previewSize) {
        Image.Plane[] planes = image.getPlanes();
        lock.lock();
        try {
        // Only the first call allocates, sizing each cache to the bytes left in its plane.
        if (cacheY == null) {
            cacheY = new byte[planes[0].getBuffer().limit() - planes[0].getBuffer().position()];
            cacheU = new byte[planes[1].getBuffer().limit() - planes[1].getBuffer().position()];
            cacheV = new byte[planes[2].getBuffer().limit() - planes[2].getBuffer().position()];
        }
        // A frame whose Y plane size differs from the cached size is skipped, and the method
        // returns null.
        if (image.getPlanes()[0].getBuffer().remaining() == cacheY.length) {
            planes[0].getBuffer().get(cacheY);
            planes[1].getBuffer().get(cacheU);
            planes[2].getBuffer().get(cacheV);

            int mWidth = planes[0].getRowStride();  //图片宽
            int mHeight = previewSize.getHeight();
            if (null == cacheOut) {
                // Sized for 4:2:0 semi-planar output: a 1920 stride and 1080 height need
                // 1920*1080*3/2 = 3,110,400 bytes.
                cacheOut = new byte[mWidth * mHeight * 3 / 2];
            }

            // The Y-to-U size ratio picks the source layout: 2 means 4:2:2 and 4 means 4:2:0. Any
            // other ratio leaves cacheOut with whatever it held before.
            if (cacheY.length / cacheU.length == 2) {
                //yuv422
                yuv422ToYuv420sp(cacheY, cacheU, cacheV, cacheOut, mWidth, mHeight);
            } else if (cacheY.length / cacheU.length == 4) {
                //yuv420
                yuv420ToYuv420sp(cacheY, cacheU, cacheV, cacheOut, mWidth, mHeight);
            }
            YuvImage yuvImage = new YuvImage(cacheOut, ImageFormat.NV21, mWidth, previewSize.getHeight(), null);
            return yuvImage;
        }
        } finally {
            lock.unlock();
        }
        return null;
    }

    private YuvImage compressImage(ImageReader reader, Size previewSize, ByteArrayOutputStream stream) {
        // A null here means no frame is ready, and nothing is written to the stream.
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return null;
        }
        YuvImage data = null;

        if (image.getFormat() == ImageFormat.YUV_420_888) {
            try {
                data = toNv21Fast(image, previewSize);
            } catch (Exception e) {
                try {
                    ErrorLogger.log("1不行，2接手");
                    data = imageToYuv(image);
                } catch (Exception ex) {
                    ErrorLogger.log("2不行，3接手");
                    try {
                        data = toNv21Cached(image, previewSize);
                    } catch (Exception exc) {
                        ErrorLogger.log("3不行");
                    }
                }
            }
            if (data != null) {
                // Encodes at quality 100 over the full preview rectangle. The NV21 branch instead
                // uses quality 50 and the image's own size.
                data.compressToJpeg(new Rect(0, 0, previewSize.getWidth(), previewSize.getHeight()), 100, stream);
            }else{
                ErrorLogger.log("最终还是失败了。。。。");
            }
        } else if(image.getFormat() == ImageFormat.NV21){
            // Room for width*height*2 bytes; Y, V and U are appended in that order, matching NV21.
            ByteBuffer buffer = ByteBuffer.allocate(image.getHeight() * image.getWidth() * 2);
            ByteBuffer yBuffer = image.getPlanes()[0].getBuffer();
            ByteBuffer uBuffer = image.getPlanes()[1].getBuffer();
            ByteBuffer vBuffer = image.getPlanes()[2].getBuffer();
            buffer.put(yBuffer);
            buffer.put(vBuffer);
            buffer.put(uBuffer);
            data = new YuvImage(buffer.array(), ImageFormat.NV21, image.getWidth(), image.getHeight(), null);
            data.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 50, stream);
        }
        // Closing returns the frame to the reader for any format. A format other than the two
        // handled leaves data null.
        image.close();
        return data;
    }

    /**
     * Builds a 4:2:0 frame at 12 bits per pixel. Mode 0 appends all U then all V (I420), mode 1
     * interleaves U before V (NV12), and mode 2 interleaves V before U (NV21). For 640x480, wh is
     * 307200, the result is 460800 bytes and each chroma array is 76800. Any exception yields
     * null.
     */
    private static byte[] imageToNv21(Image image, int mode) {
        try {
            Image.Plane[] planes = image.getPlanes();
            int w = image.getWidth(), h = image.getHeight(), wh = w * h;
            byte[] ret = new byte[ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) * wh / 8];
            byte[] uByteArray = new byte[wh / 4], vByteArray = new byte[wh / 4];
            int posBase = 0, posForRet = 0, posForU = 0, posForV = 0, l1, p1;
            for (int i = 0; i < planes.length; i++) {
                posBase = 0;
                int pixelStride = planes[i].getPixelStride(), rowStride = planes[i].getRowStride();
                ByteBuffer buffer = planes[i].getBuffer();
                byte[] bytes = new byte[buffer.capacity()];
                buffer.get(bytes);
                if (i == 0) {//y
                    for (l1 = 0; l1 < h; l1++) {
                        System.arraycopy(bytes, posBase, ret, posForRet, w);
                        posBase += rowStride;
                        posForRet += w;
                    }
                } else if (i == 1) {//u
                    for (l1 = 0; l1 < h / 2; l1++) {
                        for (p1 = 0; p1 < w / 2; p1++, posBase += pixelStride)
                            uByteArray[posForU++] = bytes[posBase];
                        // At pixelStride 2, w/2 samples use w bytes, so the rest of the row stride
                        // is skipped. At pixelStride 1, only w/2 bytes were used. Other strides
                        // get no row adjustment.
                        if (pixelStride == 2) posBase += rowStride - w;
                        else if (pixelStride == 1) posBase += rowStride - w / 2;
                    }


                } else if (i == 2) {//v
                    for (l1 = 0; l1 < h / 2; l1++) {
                        for (p1 = 0; p1 < w / 2; p1++, posBase += pixelStride)
                            vByteArray[posForV++] = bytes[posBase];
                        if (pixelStride == 2) posBase += rowStride - w;
                        else if (pixelStride == 1) posBase += rowStride - w / 2;
                    }
                }
            }
            switch (mode) {
                case 0:
                    System.arraycopy(uByteArray, 0, ret, posForRet, wh / 4);
                    System.arraycopy(vByteArray, 0, ret, posForRet + wh / 4, wh / 4);
                    break;
                case 1:
                    for (posForU = 0; posForU < wh / 4; ) {
                        ret[posForRet++] = uByteArray[posForU];
                        ret[posForRet++] = vByteArray[posForU++];
                    }
                    break;
                case 2:
                    for (posForU = 0; posForU < wh / 4; ) {
                        ret[posForRet++] = vByteArray[posForU];
                        ret[posForRet++] = uByteArray[posForU++];
                    }
            }
            return ret;
        } catch (Exception e) {
            e.toString();
        }
        return null;
    }


    //图片旋转,边缘裁剪
    private Bitmap rotateAndCrop(int displayRotation, View viewRoot, Size previewSize, int[] screenW, byte[] bytes) {
        if (bytes == null || bytes.length == 0) return null;
        Matrix matrix = new Matrix();
        matrix.setRotate(displayRotation);
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Only a landscape bitmap is rotated, by the display rotation.
        if (bmp.getWidth() > bmp.getHeight()) {
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
        }
        // Compares ratios to one decimal using integer math. A 1080x1920 bitmap gives 17 and a
        // 1920x1080 preview gives 17, so the method continues. On a mismatch, the bitmap is
        // returned uncropped.
        if (bmp.getHeight() * 10 / bmp.getWidth() != previewSize.getWidth() * 10 / previewSize.getHeight()) {
            return bmp;
        }
        // screenW holds the target width at index 0 and the height at index 1.
        if (bmp.getWidth() == screenW[0] && bmp.getHeight() == screenW[1]) {
            return bmp;
        }
        if (viewRoot.getWidth() != previewSize.getWidth() || previewSize.getHeight() != viewRoot.getHeight()) {
            // Scales to the view height while keeping the ratio. It then centre-crops to the
            // target only when the result is wider.
            bmp = Bitmap.createScaledBitmap(bmp, (bmp.getWidth() * viewRoot.getHeight()) / bmp.getHeight(), viewRoot.getHeight(), true);
            if (bmp.getWidth() > screenW[0]) {
                bmp = Bitmap.createBitmap(bmp, (bmp.getWidth() - screenW[0]) / 2, (bmp.getHeight() - screenW[1]) / 2, screenW[0], screenW[1]);
            }

            return bmp;

        } else {
            // When the view matches the preview size, the bitmap is stretched to the view and then
            // centre-cropped to the target.
            bmp = Bitmap.createScaledBitmap(bmp, viewRoot.getWidth(), viewRoot.getHeight(), true);
            return Bitmap.createBitmap(bmp, (bmp.getWidth() - screenW[0]) / 2, (bmp.getHeight() - screenW[1]) / 2, screenW[0], screenW[1]);

        }

    }

    //获取单例
    public static CameraUtils getInstance() {
        return instance;
    }

    //获取最小对焦距离
    private float getMinFocusDistance() {
        // Zero covers both no camera chosen yet and no reported value; camera2 uses zero for
        // fixed-focus lenses.
        if (cameraId == null) {
            return 0.0f;
        }
        Float minimumLens = null;
        try {
            minimumLens = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        } catch (Exception e) {
        }
        return minimumLens != null ? minimumLens : 0.0f;
    }

    //判断相机设备是否支持（2-相机设备是传统设备、1-相机设备是完整设备、0-相机设备是受限设备)
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean isHardwareLevelSupported(int requiredLevel) {
        // Camera2 numbers the levels limited 0, full 1, legacy 2 and level 3 as 3. Legacy is
        // therefore special-cased to match only itself, while the others compare by order. A
        // missing level makes the unboxing throw, and the catch turns that into false.
        if (cameraId == null) {
            return false;
        }
        try {
            int deviceLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);

            if (deviceLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                return requiredLevel == deviceLevel;
            }
            return requiredLevel <= deviceLevel;
        } catch (Exception e) {
        }
        return false;
    }

    //释放相机设备
    public static void releaseCameraDevice(CameraDevice mCameraDevice) {
        // Each release helper ignores null and logs, rather than rethrows, any exception from
        // close.
        try {
            if (mCameraDevice != null) {
                mCameraDevice.close();
            }
        } catch (Exception e) {
            ErrorLogger.log("releaseCameraDevice-->>" + e.toString());
        }
    }

    //释放相机session捕获
    public static void releaseCameraSession(CameraCaptureSession cameraCaptureSession) {
        try {
            if (cameraCaptureSession != null) {
                cameraCaptureSession.close();
            }
        } catch (Exception e) {
            ErrorLogger.log("releaseCameraSession-->>" + e.toString());
        }
    }

    //释放ImageReader
    public static void releaseImageReader(ImageReader imageReader) {
        try {
            if (imageReader != null) {
                imageReader.close();
            }
        } catch (Exception e) {
            ErrorLogger.log("releaseImageReader-->>" + e.toString());
        }
    }

    //YUV420转YUV420SP
    private void yuv420ToYuv420sp(byte[] y, byte[] u, byte[] v, byte[] nv12, int width, int height) {
        System.arraycopy(y, 0, nv12, 0, y.length);
        // The chroma end is capped at the output length. Example: width 4 and height 2 give 8 Y
        // bytes and two each of U and V, so positions 8 to 11 become V0, U0, V1, U1.
        int p = y.length + u.length + v.length;
        if (p != nv12.length) {
            p = nv12.length;
        }
        System.err.println(nv12.length + "---yuv420ToYuv420sp--->" + p);

        //在y数据之后依次填入v,u
        for (int i = 0, k = width * height; k < p; i++, k++) {
            nv12[k] = v[i];
            k++;
            nv12[k] = u[i];
        }
    }

    //YUV422转YUV420SP
    private void yuv422ToYuv420sp(byte[] y, byte[] u, byte[] v, byte[] yuv420sp, int width, int height) {
        System.arraycopy(y, 0, yuv420sp, 0, y.length);//copy y
        int startPos = width * height; //uv数据矩阵的起始点,跳过原有y的数据

        // Only every second U and V sample is taken, halving 4:2:2 chroma to 4:2:0 size. Example:
        // width 4 and height 2 give 8 Y, 4 U and 4 V bytes and p = 12, so positions 8 to 11 become
        // V0, U0, V2, U2.
        int p = y.length + u.length / 2 + v.length / 2;
        System.err.println(yuv420sp.length + "---yuv422ToYuv420sp--->" + p);
        if (p != yuv420sp.length) {
            p = yuv420sp.length;
        }
        //依次填入v,u,每次跳2个
        for (int i = 0, k = startPos; k < p; i += 2, k += 2) {
            yuv420sp[k] = v[i];
            yuv420sp[k + 1] = u[i];
        }


    }


    //是否支持对焦区域
    public boolean isAfRegionsSupported() {
        if (characteristics == null) {
            return false;
        }
        // Reads the characteristics cached by an earlier getCharacteristics call.
        return characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) > 0;
    }


    /**
     * Keeps output sizes no wider than defaultWidth and no taller than height + 200. An exact
     * height match is taken, the last one seen, unless one has a width within 100 of defaultWidth,
     * which ends the search. Otherwise, among sizes within 100 of both targets, the one whose
     * width/height is closest to height/defaultWidth wins, with later sizes winning ties. As a
     * last resort it takes the first kept size, else the first size overall. Example: height 1080
     * and defaultWidth 1920 select 1920x1080 when it is offered.
     */
    public Size chooseSize(String id, int height, int defaultWidth) {
        CameraCharacteristics characteristics = getCharacteristics(id);
        if (characteristics == null) {
            return null;
        }
        StreamConfigurationMap streamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (streamConfigurationMap == null) {
            return null;
        }
        List<Size> sizes = Arrays.asList(streamConfigurationMap.getOutputSizes(SurfaceTexture.class));
        Size bSize = null;

        List<Size> sizes2 = new ArrayList<>();
        List<Size> sizes3 = new ArrayList<>();
        for (Size size : sizes) {
            if (size.getWidth() <= defaultWidth && size.getHeight() <= height + 200) {

                if (size.getHeight() >= height) {
                    sizes3.add(size);
                }
                sizes2.add(size);
            }
        }


        float p2 = ((float) height) * 1.0f / ((float) defaultWidth);
        float minP3 = Float.MAX_VALUE;
        for (Size size2 : sizes2) {
            if (size2.getHeight() == height) {
                bSize = size2;
            }
            if (size2.getHeight() == height && size2.getWidth() >= defaultWidth - 100) {
                bSize = size2;
                break;
            }
        }
        if (bSize == null) {
            for (Size size4 : sizes2) {
                if (size4.getHeight() >= height - 100 && size4.getWidth() >= defaultWidth - 100) {
                    float p1 = ((float) size4.getWidth()) * 1.0f / ((float) size4.getHeight());
                    float currMinP3 = Math.abs(p2 - p1);
                    if (currMinP3 <= minP3) {
                        bSize = size4;
                        minP3 = currMinP3;
                    }
                }
            }
        }

        if (bSize == null) {
            bSize = !sizes2.isEmpty() ? sizes2.get(0) : (!sizes3.isEmpty() ? sizes3.get(0) : sizes.get(0));
        }
        return bSize;
    }


    //选择相机ID
    public String getDefaultCameraId() {
        return String.valueOf(0);
    }

    //获取相机的附加参数
    public CameraCharacteristics getCharacteristics(String id) {
        try {
            // Reloads when nothing is cached or the cached id differs from id. An access failure
            // is logged, and the previous value, possibly null, is returned.
            if (characteristics == null || (!TextUtils.isEmpty(cameraId) && !cameraId.equals(id))) {
                cameraId = id;
                if (cameraManager == null) {
                    init(AppContext.getInstance());
                }
                characteristics = cameraManager.getCameraCharacteristics(id);
            }
        } catch (CameraAccessException e) {
            ErrorLogger.log("getCameraCharacteristics--->>" + e.toString());
        }
        return characteristics;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    //调整相机帧率
    public Range<Integer> chooseFpsRange(String id) {
        CameraCharacteristics cameraCharacteristics = getCharacteristics(id);
        Range<Integer>[] ranges = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

        Range<Integer> fpsRange = null;
        for (Range<Integer> range : ranges) {
            // A range qualifies only if its lower bound is at least 10. The first qualifying range
            // is taken, and a later one replaces it only if its lower bound is at most 15 and its
            // span is wider. Example: [7,30], [15,15], [15,30], [30,30] gives [15,30]. If no range
            // qualifies, the result is null.
            if (range.getLower() >= 10 && (fpsRange == null || ((range.getLower() > 15 || range.getUpper() - range.getLower() > (fpsRange.getUpper() - fpsRange.getLower())) && range.getLower() <= 15))) {
                fpsRange = range;
            }
        }
        return fpsRange;
    }

    public void init(Context context) {
        // Only the first call has any effect, and it keeps only the application context.
        if (this.context == null) {
            this.context = context.getApplicationContext();
            cameraManager = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);
        }
    }

    //判断摄像头是否支持对焦
    public boolean supportsFocus() {
        return isHardwareLevelSupported(2) || getMinFocusDistance() > 0.0f;
    }

    /**
     * Returns whatever BitmapUtil.saveToAppCamera returns, or null when no frame was converted.
     */
    public String captureAndSave(int displayRotation, View viewRoot, Size previewSize, int[] screenW, ImageReader imageReader) {
        //创建图像流
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        YuvImage data = compressImage(imageReader, previewSize, stream);

        if (data != null) {
            byte[] bytes = stream.toByteArray();
            Bitmap bmp = rotateAndCrop(displayRotation, viewRoot, previewSize, screenW, bytes);
            return BitmapUtil.saveToAppCamera(AppContext.getInstance(), BitmapUtil.generateImageFileName(), false, bmp);
        }
        return null;
    }
}
