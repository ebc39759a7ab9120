/*
 * Loads the image at the path passed in, shrinks it if it is too large, shows it in the eraser
 * view and, half a second later, opens the crop screen with automatic recognition on. The cropped
 * result comes back as a Bitmap event, which resets the state and then switches to a
 * black-and-white sketch built with OpenCV. The flag showingOriginal and the cached sketch decide
 * what the flip button shows and what save writes. Share and edit use whichever bitmap is on
 * screen. Saving writes a file, announces its path on the EventBus and goes back to
 * MyDrawWorksActivity.
 */
package com.pritarel.labelgo.ui.draw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.DialogHelper;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.ui.main.device.activity.MyDrawWorksActivity;
import com.pritarel.labelgo.util.BitmapUtil;
import com.pritarel.labelgo.util.ThreadPoolUtils;
import com.pritarel.labelgo.widget.EraserImage;
import com.pritarel.labelgo.widget.customviews.ShareDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class FlipPhotoActivity extends BaseActivity{

    @BindView(R.id.crop_flip_image)
    ImageView flipImageView;

    @BindView(R.id.crop_croped_image)
    EraserImage cropedImage;

    private String imagePath;
    private int imageType;

    private Bitmap originalBitmap;
    /**
     * Cached sketch of originalBitmap. Null means it has not been built for the current image, so
     * the next switch to sketch runs toSketch.
     */
    private Bitmap flippedBitmap = null;
    /**
     * The bitmap on screen; share and edit write this one to disk.
     */
    private Bitmap currentBitmap;
    private String savedPath;
    /**
     * True while the original is shown. It picks the branch in toggleFlip and the bitmap that
     * saveFlippedImage writes.
     */
    private boolean showingOriginal = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_flop_photo;
    }

    @Override
    public boolean isFullScreenMode() {
        return true;
    }

    @Override
    public void initOpenCv() {
        OpenCVLoader.initDebug();
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // On first creation the inputs come from the launching intent; on recreation they come
        // from the bundle that onSaveInstanceState wrote.
        if (firstCreate) {
            Intent intent = getIntent();
            if (intent != null) {
                showToastWithFlag(activity, getString(R.string.crop_image_auto_reco), true);
                imageType = intent.getIntExtra("imageType", 0);
                imagePath = intent.getStringExtra("imagePath");
            }
        } else {

            imageType = savedInstanceState.getInt("imageType", 0);
            imagePath = savedInstanceState.getString("imagePath");
        }

        currentBitmap = BitmapUtil.loadCorrectedBitmap(this, imagePath);
        // On a failed load this returns before the crop screen is scheduled, so originalBitmap
        // stays null.
        if (currentBitmap == null) {
            showToast(activity, getString(R.string.albumPreview_at_picinfos_error));
            return;
        }
        currentBitmap = BitmapUtil.downscaleIfTooLarge(currentBitmap);
        cropedImage.setImageBitmap(currentBitmap);
        // The original and the current bitmap start as the same downscaled object.
        originalBitmap = currentBitmap;
        onResumeHook();

        // Posting with a delay lets this screen finish showing the image before the crop activity
        // starts with auto_recognize set to true.
        getMessageHandler().postDelayed(this::startCropActivity, 500);
    }

    /**
     * Takes the cropped bitmap as the new original and clears the cached sketch. Because
     * showingOriginal is set to true here, the toggle 300 ms later takes the sketch branch and
     * rebuilds the sketch from the new image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bitmap bitmap) {
        originalBitmap = bitmap;
        currentBitmap = bitmap;
        flippedBitmap = null;
        showingOriginal = true;
        cropedImage.setImageBitmap(bitmap);
        getMessageHandler().postDelayed(this::toggleFlipDelayed, 300);
    }


    /**
     * Back asks for confirmation first; only OK dismisses the dialogs and runs the normal back
     * handling.
     */
    @Override
    public void onLeftClick(View view) {
        DialogHelper dialogHelper = new DialogHelper((Activity) context);
        dialogHelper.runCustomDialog("", getString(R.string.flip_photo_back_hint),
            getString(R.string.string_cancel), clickView -> dialogHelper.dismissAll(),
            getString(R.string.string_ok), clickView -> confirmExit(dialogHelper, clickView),
            false);
    }

    @Override
    public void onRightClick(View view) {
        saveFlippedImage();
    }

    /**
     * Only the type and path are kept; the bitmaps are reloaded from the path in onViewReady.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("imageType", imageType);
        outState.putString("imagePath", imagePath);
        super.onSaveInstanceState(outState);
    }

    @OnClick({R.id.crop_flip_image, R.id.crop_share_image, R.id.crop_edit_image, R.id.crop_crop_image})
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.crop_share_image:
                String path = BitmapUtil.saveToAppCamera(this, "labelgoshare", true, currentBitmap);
                new ShareDialog(this, getString(R.string.app_name), path).show();
                break;
            case R.id.crop_flip_image:
                toggleFlip();
                break;
            case R.id.crop_edit_image:
                // The file write runs on a pool thread so the UI stays responsive; the screen
                // change is posted back through the message handler.
                showToastWithFlagDelayed(activity, "", false, 1500);
                ThreadPoolUtils.executeTask(this::saveAndOpenDrawActivity);
                break;
            // Same extras as the automatic crop launch, but with recognition turned off.
            case R.id.crop_crop_image:
                Intent intent = new Intent(this, FlipCropImageActivity.class);
                intent.putExtra("imageType", imageType);
                intent.putExtra("imagePath", imagePath);
                intent.putExtra("auto_recognize", false);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Turns originalBitmap into a single-channel image whose pixels are only 0 or 255. In the
     * adaptive step each pixel of the inverted gray image is compared with its 13x13 neighbourhood
     * mean minus 5. For example, with a mean of 110 the cutoff is 105: a value of 100 ends up
     * black after the inversion below, and a value of 108 ends up white.
     */
    private Bitmap toSketch(){
        Mat src = new Mat(originalBitmap.getWidth(), originalBitmap.getHeight(), CvType.CV_8UC4);
        BitmapUtil.bitmapToMat(originalBitmap, src);

        // 转化成灰度图
        Mat gray = new Mat();
        Imgproc.cvtColor(src, gray, Imgproc.COLOR_RGBA2GRAY);

        // 模糊
        Mat imgGaussianBlur = gray;
        Imgproc.blur(gray, imgGaussianBlur, new Size(1, 1));

        // 图像取反
        Mat imageInvert = new Mat(imgGaussianBlur.cols(),imgGaussianBlur.rows(), CvType.CV_8UC1);
        Core.bitwise_not(imgGaussianBlur,imageInvert);

        //自适应阀值二值化
        Mat imageAdapti = new Mat();
        Imgproc.adaptiveThreshold(imageInvert, imageAdapti, 255.0, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY_INV, 13, 5);

        // 黑白反转
        Core.bitwise_not(imageAdapti, imageAdapti);

        // 二值化
        Imgproc.threshold(imageAdapti, imageAdapti,254, 255,Imgproc.THRESH_BINARY);
        // The output bitmap has the original's size, and matToBitmap spreads the one gray channel
        // into ARGB.
        Bitmap dstBmp = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(imageAdapti, dstBmp);
        return dstBmp;
    }

    private void startCropActivity() {
        Intent intent = new Intent(FlipPhotoActivity.this, FlipCropImageActivity.class);
        intent.putExtra("imageType", imageType);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("auto_recognize", true);
        startActivity(intent);
    }

    /**
     * Hands the saved path to FlipDrawActivity and closes this screen.
     */
    private void openDrawActivity(String path) {
        BitmapUtil.shareImage(context, FlipDrawActivity.class, path);
        finish();
    }

    private void toggleFlipDelayed() {
        toggleFlip();
    }

    private void confirmExit(DialogHelper dialogHelper, View clickView) {
        dialogHelper.dismissAll();
        onBackPressed();
    }

    private void saveAndOpenDrawActivity() {
        String  editFilePath =  BitmapUtil.saveToExternalCache(context, "labelgoedit", true, currentBitmap);
        getMessageHandler().post(() -> openDrawActivity(editFilePath));
    }

    /**
     * Frees the original's pixels before leaving for the works list.
     */
    private void returnToDrawWorks() {
        if (originalBitmap != null) {
            originalBitmap.recycle();
        }
        startActivityAndFinish(MyDrawWorksActivity.class);
    }

    /**
     * Saves whichever version is shown, scaled to the eraser view's current size. For example, if
     * the view is 720x960, the file is 720x960 whatever the source size was. The scaled copy
     * replaces the field.
     */
    private void saveFlippedImage() {
        try {
            if (!showingOriginal) {
                flippedBitmap = Bitmap.createScaledBitmap(flippedBitmap, cropedImage.getWidth(),
                    cropedImage.getHeight(), true);
                savedPath = BitmapUtil.saveBitmap(this, BitmapUtil.generateImageFileName(), flippedBitmap);
            } else {
                originalBitmap = Bitmap.createScaledBitmap(originalBitmap, cropedImage.getWidth(),
                    cropedImage.getHeight(), true);
                savedPath = BitmapUtil.saveBitmap(this, BitmapUtil.generateImageFileName(), originalBitmap);
            }
        } catch (Exception e) {
            // On failure the error is shown and nothing below is posted.
            showToastMessage(e.toString());
            return;
        }

        // Subscribers get a two-item array, the tag "PIC_main.add" and the saved file path.
        EventBus.getDefault().post(new String[]{"PIC_main.add", savedPath});
        showToast(activity, getString(R.string.save_success));

        // The one-second delay leaves the success toast visible before this screen closes.
        getMessageHandler().postDelayed(this::returnToDrawWorks, 1000L);
    }

    /**
     * The first switch to sketch builds it on the calling thread, disables the flip button, tags
     * the eraser view with that button and gives startErase both bitmaps. Later switches only swap
     * the shown bitmap. Nothing here makes the flip button clickable again.
     */
    private void toggleFlip() {
        if (showingOriginal) {
            showingOriginal = false;
            if (flippedBitmap == null) {
                showToastWithFlagDelayed(activity, "", false, Constant.DELAY_MS);
                flippedBitmap = toSketch();
                currentBitmap = flippedBitmap;
                flipImageView.setClickable(false);
                cropedImage.setTag(flipImageView);
                cropedImage.startErase(flippedBitmap, originalBitmap);
            } else {
                currentBitmap = flippedBitmap;
                cropedImage.setImageBitmap(flippedBitmap);
            }
        } else {
            showingOriginal = true;
            currentBitmap = originalBitmap;
            cropedImage.setImageBitmap(originalBitmap);
        }
    }
}
