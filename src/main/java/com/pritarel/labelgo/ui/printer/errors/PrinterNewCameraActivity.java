/*
 * Runs a Camera2 photo screen: once the preview TextureView has a surface and permission is
 * granted, it opens the default camera, streams a repeating preview request into that surface, and
 * drives tap-to-focus and autofocus feedback from each capture result. A shutter press stops the
 * repeating request and sends one capture into a single-image YUV ImageReader. The image is saved
 * on a pool thread, the camera is released, and the crop screen is started with the saved path and
 * doType. The album button releases the camera first and reopens it only if the album returns no
 * data. cameraDevice, captureSession and previewRequestBuilder are shared by preview, focus, flash
 * and capture, so the focus and session callbacks recheck them for null. releaseCamera nulls them
 * so that the next openCamera performs a full open.
 */
package com.pritarel.labelgo.ui.printer.errors;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.ImageReader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Range;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.ImageInfo;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.CurrentActivityHolder;
import com.pritarel.labelgo.ui.scanpic.AlbumActivity;
import com.pritarel.labelgo.util.PermissionHelper;
import com.pritarel.labelgo.util.ThreadPoolUtils;
import com.pritarel.labelgo.widget.cameranew.AnimationImageView;
import com.pritarel.labelgo.widget.cameranew.AutoFitTextureView;
import com.pritarel.labelgo.widget.cameranew.CameraUtils;
import com.pritarel.labelgo.widget.cameranew.OrientationListener;
import com.pritarel.labelgo.widget.dialog.ToastDialog;
import debug.helper.base.ErrorLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 拍照页（Camera2）。
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class PrinterNewCameraActivity extends BaseActivity {

    public static final String USE_CAMERA_TAKE_VIDEO = "com.wuwei.lecollection.ui.luckypi.activity.Take3DPicActivity.USE_CAMERA_TAKE_VIDEO";
    private static final int REQUEST_PERMISSION_CODE = 10001;

    // 对焦框消息类型
    public static final int MSG_SHOW_FOCUS = 100;
    public static final int MSG_HIDE_FOCUS = 101;
    public static final int MSG_FOCUS_RESET = 102;
    public static final int MSG_FOCUS_ANIMATE = 103;

    /**
     * 屏幕方向到旋转角度的映射
     */
    private static final SparseIntArray ORIENTATION_DEGREES = new SparseIntArray();
    static {
        // takePicture looks displayOrientation up here and adds 90; the portrait configuration
        // value 1 gives 0 + 90 = 90, and a key not in the table reads as 0.
        ORIENTATION_DEGREES.append(0, 90);
        ORIENTATION_DEGREES.append(1, 0);
        ORIENTATION_DEGREES.append(2, 270);
        ORIENTATION_DEGREES.append(3, 180);
    }

    /** Camera2 相关状态 */
    CameraManager cameraManager;
    /**
     * Set in onOpened and nulled in releaseCamera; openCamera uses it to choose between restarting
     * preview and a fresh open.
     */
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    /**
     * Rebuilt from TEMPLATE_PREVIEW on every startPreview, then changed in place by focus, flash
     * and capture; takePicture adds the reader target to this same builder.
     */
    private CaptureRequest.Builder previewRequestBuilder;
    /**
     * Created lazily by setupImageReader with room for one image and nulled by releaseCamera, so a
     * preview started after a release gets a fresh reader.
     */
    private ImageReader imageReader;
    private Surface previewSurface, readerSurface;
    /**
     * Chosen by CameraUtils from the TextureView's size in loadCameraInfo; it sizes the preview
     * buffer, the ImageReader and the saved picture, so it must be set before startPreview runs.
     */
    private Size previewSize;
    /**
     * Configuration orientation read once when the camera opens and not updated on rotation;
     * takePicture derives the JPEG rotation from it.
     */
    private int displayOrientation;

    /**
     * True from the moment the still capture is submitted until openImageCrop runs, so further
     * shutter taps are ignored in between.
     */
    private boolean capturing = false;

    String cameraId;
    /**
     * Written by takePicture and read by savePicture on the pool thread when the image arrives.
     */
    private int jpegOrientation;

    /** 预览与UI */
    @BindView(R.id.csv_take_pic)
    AutoFitTextureView previewView;

    /** 闪光灯开关 */
    @BindView(R.id.iv_light_switch)
    ImageView mBtnFlash;

    /** 左上角返回 */
    @BindView(R.id.iv_take_pic_back)
    ImageView mBackImg;

    // region 辅助数据声明
    /** 首次点击拍照的时间 */
    private long lastTakePicTime = 0;
    /** 跳转类型，透传给裁切页 */
    private int doType = 5000;
    /** 获得拍摄后图像的绝对路径 */
    private String savedImagePath;

    // endregion


    // region 对焦动画声明

    /** 确定对焦图像边界缩放动画的变量 */
    private ScaleAnimation focusAnimation;
    /** 对焦框 */
    @BindView(R.id.img_focus)
    AnimationImageView mFocusImage;

    // endregion

    private Handler focusHandler = new Handler(Looper.getMainLooper()) {
        // Given to mFocusImage in initCropView, which posts its focus messages here; it runs on
        // the main looper, so it may touch the view directly.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_FOCUS:
                    if (mFocusImage != null) {
                        // A message without a count hides the frame at once; one carrying a count
                        // hides it only if that count still equals the view's focusCount,
                        // otherwise the message is dropped.
                        if (msg.obj == null) {
                            mFocusImage.hide();
                        } else {
                            int count = (Integer) msg.obj;
                            if (mFocusImage != null && mFocusImage.focusCount == count) {
                                mFocusImage.hide();
                            }
                        }
                    }
                    break;
                case MSG_FOCUS_RESET:
                    break;
                case MSG_FOCUS_ANIMATE:
                    if (mFocusImage != null) {
                        mFocusImage.showFocusSucceed();
                    }
                    break;
                case MSG_HIDE_FOCUS:
                    break;
            }
        }
    };

    /**
     * 取景界面的按钮点击
     */
    @OnClick({R.id.iv_take_pic_back, R.id.iv_light_switch, R.id.bt_take_pic, R.id.iv_camera_open_album})
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_light_switch:
                toggleFlash(mBtnFlash);
                break;
            case R.id.bt_take_pic:
                // Only the time of the first shutter tap is kept; later taps leave it unchanged.
                if (lastTakePicTime == 0) {
                    lastTakePicTime = System.currentTimeMillis();
                }
                // A capture already in flight blocks another one until openImageCrop clears the
                // flag.
                if (capturing) {
                    break;
                }
                takePicture();
                break;
            case R.id.iv_camera_open_album:
                // The camera is released before leaving for the album; onActivityResult reopens it
                // when the album returns without data.
                releaseCamera();
                Intent intent1 = new Intent(PrinterNewCameraActivity.this, AlbumActivity.class);
                List<ImageInfo> list = new ArrayList<>();
                // An empty selection list and a limit of one image are passed; onActivityResult
                // reads back the first item of selectImgList.
                intent1.putParcelableArrayListExtra("selectedImglist", (ArrayList<? extends Parcelable>) list);
                intent1.putExtra("DO_SELECT_PIC_NUM", 1);
                startActivityForResult(intent1, 0);
                break;
            case R.id.iv_take_pic_back:
                PrinterNewCameraActivity.this.onBackPressed();
                break;
        }
    }

    /**
     * Returns value limited to [min, max]; for example 4500 with the range 0..4000 gives 4000, and
     * -3 gives 0.
     */
    private int clampCoordinate(int value, int min, int max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * region 自动对焦逻辑处理
     */

    private SensorManager sensorManager;
    private OrientationListener orientationListener;

    /**
     * Plays the failed-focus animation once per visible cycle, because focusVisible stays true
     * until stopFocusFrame clears it; it posts through runOnUiThread because it is reached from
     * capture-result callbacks.
     */
    private void showFocusAnimation() {
        if (!focusVisible) {
            runOnUiThread(() -> {
                playFocusAnimation();
            });
            focusVisible = true;
        }
    }

    /**
     * Before the first tap, meteringRegions is null and the frame keeps the centered layout from
     * initCropView. After a tap, the frame is moved so its center sits on the raw touch point: a
     * 100-pixel frame touched at (540, 960) gets margins of 490 and 910.
     */
    private void showFocusFrame() {
        /** 设置对焦图像的位置 */
        if (meteringRegions != null) {
            int with = mFocusImage.getWidth();
            int height = mFocusImage.getHeight();
            ViewGroup.LayoutParams lp = mFocusImage.getLayoutParams();
            ViewGroup.MarginLayoutParams magin = new ViewGroup.MarginLayoutParams(lp);
            magin.setMargins(touchX - with / 2, touchY - height / 2, magin.rightMargin, magin.bottomMargin);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(magin);
            mFocusImage.setLayoutParams(layoutParams);
        }
        // The start animation runs only while the frame is not already marked visible;
        // stopFocusFrame resets the mark.
        if (!focusVisible) {
            mFocusImage.startFocusAnimation();
            focusVisible = true;
        }
    }

    private void hideFocusFrame() {
        mFocusImage.hide();
    }

    /**
     * Restarts autofocus in two steps: first a CANCEL trigger, then, once that capture completes,
     * a START trigger that carries the tapped regions when AF regions are supported. Calls while
     * focusPaused is set are dropped, and so are calls less than 200 ms after the last one: calls
     * at 1000 ms and 1150 ms run only the first.
     */
    public void triggerFocus() {
        if (focusPaused) {
            return;
        }
        long now = System.currentTimeMillis();
        long delta = now - lastFocusTime;
        if (delta < 200L) {
            return;
        }
        lastFocusTime = now;
        try {
            if (cameraDevice == null || captureSession == null || previewRequestBuilder == null) {
                return;
            }
            // CANCEL ends any running AF scan so that the following START begins a fresh one.
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
            captureSession.capture(previewRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                               @NonNull CaptureRequest request,
                                               @NonNull TotalCaptureResult result) {
                    try {
                        // The camera may have been released while the cancel was in flight, so the
                        // shared state is checked again before it is reused.
                        if (session == null || cameraDevice == null || captureSession == null
                                || previewRequestBuilder == null) {
                            return;
                        }
                        if (CameraUtils.getInstance().isAfRegionsSupported()) {
                            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, meteringRegions);
                        }
                        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
                        captureSession.capture(previewRequestBuilder.build(), null, backgroundHandler);
                    } catch (CameraAccessException ignored) {
                    }
                }
            }, backgroundHandler);
        } catch (Exception e) {
            logError("startFocus--->" + e.toString());
        }
    }

    /**
     * Marks the frame as succeeded and pauses focus; triggerFocus stays silent until
     * onPreviewTouch or startPreview clears focusPaused.
     */
    private void stopFocusFrame() {
        if (focusVisible) {
            mFocusImage.showFocusSucceed();
            focusVisible = false;
        }
        focusPaused = true;
    }

    /**
     * Built with no Looper argument, so it binds to the thread that creates the activity; the
     * preview, focus and session callbacks passed this handler run there.
     */
    private Handler backgroundHandler = new Handler();
    private long lastFocusTime = 0;
    private boolean focusPaused = false;
    /**
     * Starts as INACTIVE, so an INACTIVE first result is treated as no change.
     */
    private int lastAfState = CameraMetadata.CONTROL_AF_STATE_INACTIVE;
    private boolean focusVisible = false;
    /**
     * Raw screen coordinates of the latest touch event, used to place the focus frame.
     */
    private int touchX;
    private int touchY;
    /**
     * Null until the first tap; afterwards it holds one rectangle of weight 800 in sensor
     * active-array coordinates.
     */
    private MeteringRectangle[] meteringRegions;

    /**
     * The preview size is picked against the TextureView's current width and height, so this must
     * run after layout and before previewSize is used.
     */
    private void loadCameraInfo() {
        cameraManager = CameraUtils.getInstance().getCameraManager();
        cameraId = CameraUtils.getInstance().getDefaultCameraId();
        previewSize = CameraUtils.getInstance().chooseSize(cameraId, previewView.getWidth(), previewView.getHeight());
    }

    /**
     * Accelerometer updates feed OrientationListener, which reports its value to
     * onOrientationChanged; the listener is unregistered in onBackPressed and onDestroy.
     */
    private void registerOrientationSensor() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        orientationListener = new OrientationListener(degrees -> onOrientationChanged(degrees));
        sensorManager.registerListener(orientationListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void setupImageReader() {
        if (imageReader == null) {
            imageReader = ImageReader.newInstance(previewSize.getWidth(),
                    previewSize.getHeight(),
                    ImageFormat.YUV_420_888, 1);
        }
        // With a null handler, ImageReader delivers the listener on the looper of the thread that
        // calls this.
        imageReader.setOnImageAvailableListener(reader -> {
            onImageAvailable(reader);
        }, null);
        readerSurface = imageReader.getSurface();
    }

    /**
     * Reacts only to changes of CONTROL_AF_STATE between successive preview results; null results
     * and repeated states do nothing. Scanning states show the frame, focused states stop it and
     * pause retries, and unfocused states show the failed animation and schedule triggerFocus 200
     * ms later.
     */
    private void onFocusStateChanged(Integer afState) {
        if (afState == null) {
            return;
        }
        // afState is unboxed here, so the null check above must come first.
        if (afState == lastAfState) {
            return;
        }
        lastAfState = afState;
        if (mFocusImage == null) {
            return;
        }
        switch (afState) {
            case CameraMetadata.CONTROL_AF_STATE_INACTIVE:
                hideFocusFrame();
                break;
            case CameraMetadata.CONTROL_AF_STATE_PASSIVE_SCAN:
            case CameraMetadata.CONTROL_AF_STATE_ACTIVE_SCAN:
                showFocusFrame();
                break;
            case CameraMetadata.CONTROL_AF_STATE_PASSIVE_FOCUSED:
            case CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED:
                stopFocusFrame();
                break;
            case CameraMetadata.CONTROL_AF_STATE_PASSIVE_UNFOCUSED:
            case CameraMetadata.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
                showFocusAnimation();
                // Because identical states are filtered above, this retry is scheduled again only
                // after the AF state has changed in between.
                backgroundHandler.postDelayed(this::triggerFocus, 200L);
                break;
            default:
                break;
        }
    }

    private void playFocusAnimation() {
        mFocusImage.showFocusFailed();
    }

    /**
     * Only the angle values 1 and 9 show the wide-angle guide, and only while the sensor listener
     * is registered and the activity is not finishing; any other value dismisses a guide that is
     * showing.
     */
    private void onOrientationChanged(int angle) {
        if (angle == 1 || angle == 9) {
            // 方向为 1 或 9 时显示拍照引导
            if (null != orientationListener && null != activity && !activity.isFinishing()) {
                popCamOrgGuid(previewView);
            }
        } else {
            if (guidePopup != null && guidePopup.isShowing()) {
                guidePopup.dismiss();
            }
        }
    }

    private void onImageAvailable(ImageReader reader) {
        // Saving moves off the callback thread onto the pool.
        ThreadPoolUtils.executeTask(() -> savePicture(reader));
    }

    /**
     * Maps a touch on the preview to an AF region in sensor active-array coordinates. Coordinates
     * are recorded for every event, but focus starts only on ACTION_DOWN.
     */
    private void onPreviewTouch(MotionEvent e) {
        touchX = (int) e.getRawX();
        touchY = (int) e.getRawY();
        if (e.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        CameraCharacteristics characteristics = CameraUtils.getInstance().getCharacteristics(cameraId);
        if (characteristics == null) {
            return;
        }
        Rect activeRect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (activeRect == null) {
            return;
        }
        int previewWidth = activeRect.right;
        int previewHeight = activeRect.bottom;
        int viewWidth = previewView.getWidth();
        int viewHeight = previewView.getHeight();
        int x = (int) e.getX();
        int y = (int) e.getY();
        int meteringSize = 800;
        // With x = 540, active right = 4000 and view width 1080, focusX = (540 * 4000 - 800) /
        // 1080 = 1999; clamping to 0..4000 leaves it unchanged, giving a rectangle from 1999 to
        // 2799.
        int focusX = x * previewWidth - meteringSize;
        int focusY = y * previewHeight - meteringSize;
        focusX = clampCoordinate(focusX / viewWidth, 0, previewWidth);
        focusY = clampCoordinate(focusY / viewHeight, 0, previewHeight);
        Rect rect = new Rect(focusX, focusY, focusX + meteringSize, focusY + meteringSize);
        meteringRegions = new MeteringRectangle[]{
                new MeteringRectangle(rect, 800)
        };
        // Regions are stored even before preview has started, but focus is triggered only once a
        // request builder exists.
        if (previewRequestBuilder == null) {
            return;
        }
        // Clears the pause set by stopFocusFrame so that this tap's triggerFocus call is not
        // dropped.
        focusPaused = false;
        showFocusFrame();
        triggerFocus();
    }

    private void openImageCrop() {
        // Runs on the UI thread after savePicture; capturing is reset first so the flag clears on
        // both outcomes, and on success this activity finishes with the crop screen on top.
        capturing = false;

        if (TextUtils.isEmpty(savedImagePath)) {
            getPageHelper().showToast(getString(com.pritarel.labelgo.R.string.albumPreview_at_picinfos_error), ToastDialog.Type.ERROR);
            return;
        }

        Intent intent = new Intent(activity, PtCameraCropActivity.class);
        intent.putExtra("imgPath", savedImagePath);

        intent.putExtra("DO_TYPE", doType);

        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Runs on a pool thread: saves the frame through CameraUtils using the JPEG rotation, the
     * view, the preview size and the final picture size. Then it releases the camera whatever the
     * outcome and hops to the UI thread for openImageCrop.
     */
    private void savePicture(ImageReader reader) {
        try {
            savedImagePath = CameraUtils.getInstance().captureAndSave(
                    jpegOrientation,
                    previewView,
                    previewSize,
                    previewView.getFinalPicSize(),
                    reader
            );
        } catch (Exception e) {
            logError(e.toString());
        }
        releaseCamera();

        // 跳转图片裁切页
        runOnUiThread(() -> openImageCrop());
    }
    /**
     * Used after the album returns empty; any failure during the reopen releases the camera and
     * closes the screen.
     */
    private void retryOpenCamera() {
        try {
            if (previewView == null) {
                return;
            }
            openCamera();
        } catch (Exception e) {
            releaseCamera();
            finish();
        }
    }

    // endregion
    /**
     * region 广角镜头引导
     */

    /**
     * 引导 lottie 动画 view
     */
    private LottieAnimationView guideAnimationView;

    /**
     * 广角镜头引导弹窗
     */
    private PopupWindow guidePopup;

    private void dismissGuidePopup(View view) {
        if (null != guidePopup && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
    }

    /**
     * Restores the full window alpha that popCamOrgGuid dimmed to 0.6 and stops the looping
     * animation.
     */
    private void onGuideDismissed() {
        /** PopupWindow消失后，还原设置 */
        BaseActivity.setWindowAlpha(activity, 1f);
        guideAnimationView.cancelAnimation();
    }

    /**
     * While outside touches are disabled, every event reaching the popup is forwarded to its
     * content view. The event is consumed when the popup is focusable and not outside-touchable,
     * which is the setup popCamOrgGuid uses.
     */
    private boolean onGuideTouch(View v, MotionEvent event) {
        if (!guidePopup.isOutsideTouchable()) {
            View pop = guidePopup.getContentView();
            if (pop != null) {
                pop.dispatchTouchEvent(event);
            }
        }
        return guidePopup.isFocusable() && !guidePopup.isOutsideTouchable();
    }

    private void clearFocusAnimation() {
        mFocusImage.clearAnimation();
    }

    private void hideFlashButton() {
        mBtnFlash.setVisibility(View.GONE);
    }

    /**
     * endregion
     */

    /**
     * region 相机与预览管理
     **/
    //开启摄像头
    @SuppressLint("MissingPermission")
    private void openCamera() {
        try {
            // A second open only restarts preview while a device is held. releaseCamera must null
            // cameraDevice before a reopen can succeed.
            if (null != cameraDevice) {
                //重复打开处理
                ErrorLogger.log("null != cameraDevice");
                startPreview();
                return;
            }
            // Without a preview view there is nothing to render into, so the screen closes.
            if (previewView == null) {
                finish();
                return;
            }
            //加载Camera信息
            loadCameraInfo();
            //记录当前屏幕方向
            displayOrientation = getResources().getConfiguration().orientation;
            // The preview size is passed height-first to the view's aspect setter, and it exists
            // only because loadCameraInfo ran just above.
            previewView.setAspectRation(previewSize.getHeight(), previewSize.getWidth());
            //Create camera
            cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(@NonNull CameraDevice camera) {
                    cameraDevice = camera;
                    startPreview();
                }

                @Override
                public void onDisconnected(@NonNull CameraDevice camera) {
                    ErrorLogger.log("相机已断开连接");
                    releaseCamera();
                }

                @Override
                public void onError(@NonNull CameraDevice camera, int error) {
                    ErrorLogger.log("相机打开出错");
                    releaseCamera();
                }
            }, null);
        } catch (CameraAccessException e) {
            releaseCamera();
            logError("openCamera--->" + e.toString());
        }
    }

    //释放相机，释放Surface
    private void releaseCamera() {
        // Tears down in order: stop captures, release the reader, session and device through
        // CameraUtils, then null the fields so that openCamera does a full reopen and
        // setupImageReader builds a new reader. It is called from pool, camera-callback and UI
        // threads, hence the UI hop for the focus view; exceptions are logged rather than thrown.
        try {
            if (mFocusImage != null) {
                runOnUiThread(() -> clearFocusAnimation());
            }

            // 放弃所有的捕获请求，停止重复捕获请求
            if (null != captureSession) {
                try {
                    captureSession.abortCaptures();
                    captureSession.stopRepeating();
                } catch (Exception e) {
                    ErrorLogger.log("releaseCamera-->>" + e.toString());
                }
            }

            // previewRequestBuilder and the surfaces are kept here; startPreview rebuilds them on
            // the next open.
            CameraUtils.releaseImageReader(imageReader);
            CameraUtils.releaseCameraSession(captureSession);
            CameraUtils.releaseCameraDevice(cameraDevice);

            cameraDevice = null;
            captureSession = null;
            imageReader = null;

        } catch (Exception e) {
            ErrorLogger.log("releaseCamera-->>" + e.toString());
        }
    }

    /**
     * 申请必要权限，需要除特殊权限外的一些基础权限
     */
    private void requestCameraPermissions() {
        // Runtime permission requests apply from API 23 on; the camera itself opens from the
        // requestCameraPermission callback in initCropView.
        if (Build.VERSION.SDK_INT > 22) {
            String[] permissions = {
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            requestPermissions(permissions, 1);
        }
    }

    /**
     * 应用拍照预览基础参数（AF/AWB/CONTROL_MODE）。
     */
    private void applyDefaultCaptureSettings() {
        // The AF mode is AUTO when CameraUtils.supportsFocus() is true and continuous-picture
        // otherwise. startPreview overrides it right after the first call, and onConfigured calls
        // this again before the repeating request, so this choice is the mode preview finally runs
        // with.
        previewRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        previewRequestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
        if (CameraUtils.getInstance().supportsFocus()) {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        } else {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        }
    }

    /**
     * 配置预览曝光补偿、感光度和曝光时间。
     */
    private void applyExposureSettings() {
        // Sets preview exposure compensation, exposure time and sensitivity from the camera's
        // advertised ranges; each step is skipped when its range is missing.
        CameraCharacteristics characteristics = CameraUtils.getInstance().getCharacteristics(cameraId);
        if (characteristics == null) {
            return;
        }

        Range<Integer> aeRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        if (aeRange != null) {
            int maxAe = aeRange.getUpper();
            int minAe = aeRange.getLower();
            int span = maxAe - minAe;
            // 不支持曝光补偿时范围为 [0,0]，避免除零
            if (span > 0 && span <= 100) {
                int percent = 50;
                int percentRegion = 100 / span;
                // For the range -12..12: span 24, percentRegion = 100 / 24 = 4, and expectAe = 50
                // / 4 - 12 = 12 - 12 = 0, which is in range and kept.
                int expectAe = percent / percentRegion - maxAe;
                // 夹取在设备支持范围内
                if (expectAe <= maxAe) {
                    expectAe = Math.max(expectAe, minAe);
                } else {
                    expectAe = maxAe;
                }
                previewRequestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, expectAe);
            }
        }

        // 应用曝光时间
        Range<Long> timeRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
        if (timeRange != null) {
            long maxTime = timeRange.getUpper();
            long minTime = timeRange.getLower();
            long span = maxTime - minTime;
            int percent = 40;
            // Takes 40% of the way through the range: 100000 to 1000000000 ns gives 999900000 * 40
            // / 100 + 100000 = 400060000 ns.
            long expectTime = span * percent / 100 + minTime;
            previewRequestBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, expectTime);
        }

        // 应用成像灵敏度
        Range<Integer> sensitivityRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
        if (sensitivityRange != null) {
            int maxSensitivity = sensitivityRange.getUpper();
            int minSensitivity = sensitivityRange.getLower();
            int span = maxSensitivity - minSensitivity;
            int percent = 60;
            // Takes 60% of the way through the range: 100..3200 gives 3100 * 60 / 100 + 100 =
            // 1960.
            int expectSensitivity = span * percent / 100 + minSensitivity;
            previewRequestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, expectSensitivity);
        }
    }

    /** 开启预览 */
    private void startPreview() {
        // Builds a new preview session: it closes any old session, creates a fresh builder,
        // applies fps, focus, exposure and flash, and opens a session with both the preview and
        // reader surfaces. It needs an available SurfaceTexture and an open device and returns
        // without change otherwise. It runs on open, on a repeated open and on each flash toggle.
        try {
            if (this.previewView == null) {
                return;
            }
            SurfaceTexture texture = this.previewView.getSurfaceTexture();
            if (texture == null || cameraDevice == null) {
                return;
            }
            hideFocusFrame();
            if (captureSession != null) {
                captureSession.abortCaptures();
                captureSession.stopRepeating();
                captureSession.close();
                captureSession = null;
            }
            //Configure output
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            previewSurface = new Surface(texture);
            //Configure CaptureRequest
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            Range<Integer> chooseFpsRange = CameraUtils.getInstance().chooseFpsRange(cameraId);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, chooseFpsRange);
            // Each new session starts with focus retries allowed and the AF state reset, so the
            // first real AF state counts as a change.
            focusPaused = false;
            lastAfState = CameraMetadata.CONTROL_AF_STATE_INACTIVE;
            applyDefaultCaptureSettings();
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            applyExposureSettings();
            applyFlashMode();
            // The reader must exist before the session is created, because its surface is one of
            // the session outputs.
            setupImageReader();

            //创建一个会话
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, readerSurface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    // The device may have been released while the session was configuring.
                    if (null == cameraDevice) {
                        return;
                    }
                    captureSession = session;
                    try {
                        if (captureSession == null) {
                            return;
                        }
                        applyDefaultCaptureSettings();
                        // The repeating request targets only the preview surface; the reader
                        // surface is added only in takePicture.
                        previewRequestBuilder.addTarget(previewSurface);
                        captureSession.setRepeatingRequest(previewRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                            @Override
                            public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                                           @NonNull CaptureRequest request,
                                                           @NonNull TotalCaptureResult result) {
                                super.onCaptureCompleted(session, request, result);
                                if (null == session || null == cameraDevice || null == captureSession
                                        || null == previewRequestBuilder || null == mFocusImage) {
                                    return;
                                }
                                // Each preview result feeds its AF state to the focus-frame logic.
                                onFocusStateChanged(result.get(CaptureResult.CONTROL_AF_STATE));
                            }
                        }, backgroundHandler);
                        // One START trigger is sent 200 ms after the repeating request begins,
                        // unless focus has been paused in between.
                        getMessageHandler().postDelayed(() -> triggerAutoFocusOnce(), 200);
                    } catch (Exception e) {
                        logError("startPreviewOrRestartPreview--->" + e.toString());
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    ErrorLogger.log("会话注册失败");
                }

                private void triggerAutoFocusOnce() {
                    if (previewView == null) {
                        return;
                    }
                    if (focusPaused) {
                        return;
                    }
                    try {
                        if (captureSession == null) {
                            return;
                        }
                        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                                CameraMetadata.CONTROL_AF_TRIGGER_START);
                        captureSession.capture(previewRequestBuilder.build(), null, backgroundHandler);
                    } catch (CameraAccessException ignored) {
                    }
                }

            }, backgroundHandler);
        } catch (Exception e) {
            logError("startPreviewOrRestartPreview--->" + e.toString());
        }
    }

    private void takePicture() {
        try {
            // The portrait configuration value 1 maps to 0, so the JPEG rotation becomes 90.
            jpegOrientation = ORIENTATION_DEGREES.get(displayOrientation) + 90;
            previewRequestBuilder.set(CaptureRequest.JPEG_ORIENTATION, jpegOrientation);
            previewRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            // The reader target goes onto the shared preview builder; after the save,
            // releaseCamera runs and the next startPreview creates a new builder.
            previewRequestBuilder.addTarget(readerSurface);

            // 预捕获曝光触发置为空闲
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);

            // 对焦触发置为空闲
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            if (null != captureSession) {
                // The repeating preview is stopped first, so this single request delivers the
                // frame to the reader; it has no callback, and the result arrives through the
                // reader listener.
                captureSession.stopRepeating();
                if (null != previewRequestBuilder && null != captureSession) {
                    captureSession.capture(previewRequestBuilder.build(), null, null);
                    capturing = true;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log("doTakePicAction--->>>" + e.toString());
        }
    }

    /**
     * 初始化布局控件
     */
    @Override
    public void initCropView() {
        // Scales the focus frame from twice its size down to normal size around its center over
        // 200 ms.
        focusAnimation = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        focusAnimation.setDuration(200);
        mFocusImage.setVisibility(View.INVISIBLE);

        mFocusImage.setmMainHandler(focusHandler);
        mFocusImage.setmAnimation(focusAnimation);

        registerOrientationSensor();

        if (!hasFlashFeature()) {
            mBtnFlash.setVisibility(View.GONE);
        }

        {
            // The frame starts centered in its FrameLayout until a tap moves it.
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER;
            mFocusImage.setLayoutParams(param);
        }
        mFocusImage.showFocusing();

        requestCameraPermissions();
        CameraUtils.getInstance().init(this);
        // The camera opens only after the preview surface exists and permission is granted,
        // because startPreview returns early without a SurfaceTexture.
        previewView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                try {
                    // Records the surface's size as the final picture size that savePicture passes
                    // to CameraUtils.
                    previewView.setFinalPicSize(width, height);
                    requestCameraPermission(true, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onResult(int requestCode) {
                            openCamera();
                        }
                    });
                }catch (Exception e){
                    finish();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                try {
                    if (surfaceTexture != null){
                        surfaceTexture.release();
                    }
                }catch (Exception e){
                    ErrorLogger.log(e.toString());
                }
                // Returning true tells TextureView that no further frames will be drawn into this
                // texture.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });

        // Touches on the preview go to onPreviewTouch for tap-to-focus.
        previewView.setCallBack((e)->onPreviewTouch(e));
    }

    /**
     * Checks the device-wide flash feature, not the selected camera.
     */
    public boolean hasFlashFeature() {
        return getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // On first creation doType comes from the DO_TYPE extra, with 5000 as the default; on
        // re-creation it is read from the doPtType key written in onSaveInstanceState.
        if (firstCreate) {
            Intent extra = getIntent();
            if (extra != null) {
                int doType = extra.getIntExtra("DO_TYPE", 5000);
                this.doType = doType;
            }
        } else {
            /** 重建时从保存状态读取 */
            int doType = savedInstanceState.getInt("doPtType");
            this.doType = doType;
        }

    }

    // 闪光灯状态：1 开启，2 关闭
    private int flashMode = 2;

    /**
     * 改变闪光灯状态
     */
    public void toggleFlash(ImageView flashImageView) {
        // Any other flashMode value is left unchanged. Preview then restarts so that
        // applyFlashMode writes the new FLASH_MODE into a rebuilt request.
        if (flashMode == 2) {
            flashMode = 1;
            flashImageView.setImageResource(R.mipmap.btn_flash_on);
        } else if (flashMode == 1) {
            flashMode = 2;
            flashImageView.setImageResource(R.mipmap.btn_flash_off);
        }
        startPreview();
    }

    /**
     * Called inside startPreview before the session is created; both modes keep AE on and differ
     * only in torch versus off.
     */
    public void applyFlashMode() {
        if (!hasFlashFeature()) {
            ErrorLogger.log("不支持闪光灯");
            runOnUiThread(() -> hideFlashButton());
            return;
        }
        if (1 == flashMode) {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
        } else {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the album started from onViewClick.
        if (requestCode == 0) {
            // No data means the user came back without picking; the camera was released before
            // leaving, so it is reopened after 500 ms.
            if (data == null) {
                if (previewView == null) {
                    return;
                }
                getMessageHandler().postDelayed(() -> retryOpenCamera(), 500);
            } else {
                ArrayList<ImageInfo> parcelableArrayListExtra = data.getParcelableArrayListExtra("selectImgList");
                // Only the first selected image is forwarded, flagged as coming from the album;
                // the screen then goes back whether or not an image was found.
                if (parcelableArrayListExtra != null && !parcelableArrayListExtra.isEmpty()) {
                    Intent intent = new Intent(activity, PtCameraCropActivity.class);
                    intent.putExtra("imgPath", parcelableArrayListExtra.get(0).getImageFile().getPath());
                    intent.putExtra("DO_TYPE", doType);
                    intent.putExtra("DO_TYPE_FROM_ALBUM", true);
                    activity.startActivity(intent);
                }
                activity.onBackPressed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The camera and sensor are released before the activity goes back; onDestroy repeats the
        // same cleanup, and the null check on orientationListener keeps the unregister from
        // running twice.
        releaseCamera();
        backgroundHandler.removeCallbacks(null);
        if (orientationListener != null) {
            sensorManager.unregisterListener(orientationListener);
            orientationListener = null;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSystemUiFlags();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();

        if (orientationListener != null) {
            sensorManager.unregisterListener(orientationListener);
            orientationListener = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        /** 记录当前跳转类型 */
        outState.putInt("doPtType", doType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_new_camera;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // System UI flags are reapplied on every focus change as well as on creation.
        setSystemUiFlags();
    }

    // 取景界面广角镜头的引导提示
    public void popCamOrgGuid(View anchor) {
        // orientationListener is null before initCropView registers it and after back or destroy,
        // so no guide is shown then.
        if (null == orientationListener) {
            return;
        }
        View contentView = null;
        // The popup and its animation are built once and reused; a call while the popup is showing
        // does nothing.
        if (guidePopup == null) {
            contentView = LayoutInflater.from(CurrentActivityHolder.getInstance().getActivity())
                    .inflate(com.pritarel.labelgo.R.layout.pop_cam_guid, null);
            guidePopup = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, true);
            guidePopup.setContentView(contentView);
            guideAnimationView = contentView.findViewById(com.pritarel.labelgo.R.id.cam_preview_lottieAnimationView);
            guideAnimationView.setImageAssetsFolder("images");
            guideAnimationView.setAnimation("lottie/lottie_cam_guide_preview.json");
            guideAnimationView.loop(true);
            contentView.findViewById(com.pritarel.labelgo.R.id.cam_preview_know).setOnClickListener(this::dismissGuidePopup);
        } else if (guidePopup.isShowing()) {
            return;
        }

        /* 窗口监听 */
        BaseActivity.setWindowAlpha(activity, 0.6f);
        guidePopup.setOnDismissListener(this::onGuideDismissed);
        guidePopup.setTouchable(true);
        guidePopup.setBackgroundDrawable(new ColorDrawable(0));

        guidePopup.setOutsideTouchable(false);
        guidePopup.setTouchInterceptor(this::onGuideTouch);
        guideAnimationView.playAnimation();
        try {
            // showAtLocation is skipped once the activity is finishing.
            if (null != guidePopup && null != activity && !activity.isFinishing()) {
                guidePopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
            }
        } catch (Exception e) {
            ErrorLogger.log("popGuidWindow-->>" + e.toString());
        }
    }
}
