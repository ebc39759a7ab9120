/*
 * Lets the user crop, tone-adjust and erase parts of a photo whose file path arrives in the
 * "imgPath" extra, then passes the result on for printing. The image is decoded and filtered on a
 * worker pool and shown in a CropImageView. Every level or channel change rebuilds editBitmap from
 * originalBitmap off the main thread, then puts the crop rectangle back. The eraser and print
 * buttons both go through saveCropResult, and the forEraser flag set just before decides what
 * onCropImageComplete does with the crop. It either loads the crop into the sketch view for
 * erasing, or binarizes it and sends it to PrinterFtErrorEditActivity over EventBus.
 */
package com.pritarel.labelgo.ui.printer.errors;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.util.BitmapUtil;
import com.pritarel.labelgo.util.FileUtil;
import com.pritarel.labelgo.util.ScreenUtils;
import com.pritarel.labelgo.util.ThreadPoolUtils;
import com.pritarel.labelgo.widget.drawpadview.PrinterEditSketchView;
import com.pritarel.labelgo.widget.printeredit.crop.CropImage;
import com.pritarel.labelgo.widget.printeredit.crop.CropImageOptions;
import com.pritarel.labelgo.widget.printeredit.crop.CropImageView;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PtCameraCropActivity extends BaseActivity implements
        CropImageView.OnSetImageUriCompleteListener,
        CropImageView.OnCropImageCompleteListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Sent as a boolean extra to the edit screen. A String[] event whose first element equals this
     * value closes this screen.
     */
    public static final String EDIT_ADD_TAG = "PT_CROP_EDIT_ADD";

    private boolean editLaunched = false;
    private int initialUndoCount = 0; // baseline after cropped-image load

    /**
     * The back key is swallowed here. Leaving goes through the back icon, which cancels and
     * deletes the camera capture.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Source for every filter pass. An eraser crop replaces it, so later adjustments start from
     * the cropped area only.
     */
    private Bitmap originalBitmap;
    /**
     * The image currently shown. It is rebuilt by each filter pass and replaced by the sketch
     * snapshot when an eraser session is confirmed.
     */
    private Bitmap editBitmap;
    /**
     * Crop window reapplied whenever the displayed bitmap is swapped, so the user's selection
     * survives the swap.
     */
    private Rect cropRect;

    @BindView(R.id.ci_pt_camera_crop_done)
    CropImageView mCropImageView;
    @BindView(R.id.iv_pt_camera_crop_back)
    ImageView mainTopBackImg;
    @BindView(R.id.pt_cam_crop_edit_bottom_print)
    ImageView mCropImgDone;
    @BindView(R.id.pt_cam_crop_bottom_layout)
    LinearLayout mainBottomLayout;

    @BindView(R.id.pt_cam_crop_edit_top_back)
    ImageView topBackImg;
    @BindView(R.id.pt_cam_crop_edit_top_done)
    ImageView topDoneImg;
    @BindView(R.id.pt_cam_crop_edit_img)
    PrinterEditSketchView editSketchView;
    @BindView(R.id.pt_cam_crop_bottom_eraser_layout)
    RelativeLayout eraserLayout;

    @BindView(R.id.pt_cam_crop_bottom_adjust_layout)
    RelativeLayout adjustLayout;
    @BindView(R.id.pt_cam_crop_bottom_color_layout)
    RelativeLayout colorLayout;

    @BindView(R.id.pt_cam_crop_bottom_adjust_sb)
    SeekBar seekbar;
    @BindView(R.id.pt_cam_crop_bottom_eraser_size_sb)
    SeekBar sizeSb;

    @BindView(R.id.pt_cam_crop_bottom_color_all)
    TextView colorAllTxt;
    @BindView(R.id.pt_cam_crop_bottom_color_red)
    TextView colorRedTxt;
    @BindView(R.id.pt_cam_crop_bottom_color_blue)
    TextView colorBlueTxt;

    /**
     * Level passed both to applyColorFilter and to binarizeForPrintBold. It also seeds the adjust
     * seekbar and changes only when that seekbar is released.
     */
    private int adjustValue = 180;
    /**
     * These mirror the selected state of the three color text views and feed every filter pass.
     */
    private boolean redSelected;
    private boolean blueSelected;
    private boolean allSelected;

    /**
     * Set by the eraser button and cleared by the print button and by setCroppedBitmap.
     * onCropImageComplete branches on it to choose between eraser mode and printing.
     */
    private boolean forEraser;

    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_camera_img_crop;
    }

    @Override
    public boolean isFullScreenMode() {
        return true;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    /**
     * Comes from the "DO_TYPE" extra or from saved state. 5000 picks one done icon, and with 5000
     * a non-eraser crop does nothing further.
     */
    private int doType = 5000;
    private boolean fromAlbum;

    private CropImageOptions cropOptions;

    private Uri imageUri;


    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 200 is the image-picker result. Cancel ends the screen. OK resolves the picked
        // URI and either asks for storage permission under code 201 or loads the URI straight
        // away.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finishWithCancel();
            }
            if (resultCode == Activity.RESULT_OK) {
                imageUri = CropImage.getPickImageResultUri(this, data);
                if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                    requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            201);
                } else {
                    mCropImageView.setImageUriAsync(imageUri);
                }
            }
        }
    }

    @Override
    public void initCropView() {
        // Of these options, only initialCropRect, initialRotation, noOutputImage and the output
        // fields are read later in this class.
        cropOptions = new CropImageOptions();

        cropOptions.guidelines = CropImageView.Guidelines.ON_TOUCH;
        cropOptions.cropShape = CropImageView.CropShape.RECTANGLE;
        cropOptions.minCropRatio = 0.16f;
        cropOptions.showCropOverlay = true;
        cropOptions.showProgressBar = true;
        cropOptions.allowRotation = false;
        cropOptions.allowFlipping = false;
        cropOptions.allowCounterRotation = false;
        // The same extra is read again in deleteTempPhoto to decide whether the file is a camera
        // capture.
        String leXieImg = getIntent().getStringExtra("imgPath");
        if (TextUtils.isEmpty(leXieImg)) {
            onBackPressed();
            return;
        }
        imageUri = Uri.fromFile(new File(leXieImg));
        mCropImageView.setVisibility(View.VISIBLE);
        mCropImageView.setAutoZoomEnabled(false);
        // Both seekbars are seeded before their listeners are attached, so these setProgress calls
        // reach no listener.
        sizeSb.setProgress(editSketchView.getmMarkeDrawPenSize());
        seekbar.setProgress(adjustValue);
        sizeSb.setOnSeekBarChangeListener(this);
        seekbar.setOnSeekBarChangeListener(this);
        // The sketch view stays locked and hidden until an eraser crop is loaded in
        // showEditableImage.
        editSketchView.setLocked(true);
        editSketchView.setVisibility(View.INVISIBLE);
        editSketchView.setStrokeType(1, false);
        // This loading state is dismissed either in setDefaultCropRect or in hideLoadingOnError.
        getPageHelper().showLoading();
        ThreadPoolUtils.executeTask(() -> decodeImage(leXieImg));
    }

    private void decodeImage(String path) {
        // Decoding runs on a pool thread and writes both bitmap fields before handing off to the
        // UI thread. A null result ends with only the loading state dismissed.
        originalBitmap = BitmapUtil.loadScaledToWidth(path, ScreenUtils.getScreenWidth(activity));
        if (originalBitmap == null) {
            runOnUiThread(this::hideLoadingOnError);
            return;
        }
        originalBitmap = BitmapUtil.downscaleIfTooLarge(originalBitmap);
        // The first display already reflects the current level (180) and channel toggles.
        editBitmap = BitmapUtil.applyColorFilter(originalBitmap, adjustValue, true,
                redSelected, blueSelected, allSelected);
        runOnUiThread(this::setDefaultCropRect);
    }

    private void hideLoadingOnError() {
        getPageHelper().dismissProgress();
    }

    private void setDefaultCropRect() {
        mCropImageView.setImageBitmap(editBitmap);
        getPageHelper().dismissProgress();
        Rect rect = mCropImageView.getWholeImageRect();
        if (rect == null) return;
        // The window is inset from the image rectangle. For a whole-image rect of (0, 0, 1080,
        // 800) this gives left 270, top 100, right 810, bottom 700. Left and right come from the
        // width alone, not from rect.left.
        cropRect = new Rect(rect.width() / 4, rect.top + 100, rect.width() * 3 / 4, rect.bottom - 100);
        mCropImageView.setCropRect(cropRect);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 201 follows the storage request in onActivityResult. A grant loads the picked URI;
        // a denial or an empty result shows a toast and cancels.
        if (requestCode == 201) {
            if (imageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mCropImageView.setImageUriAsync(imageUri);
            } else {
                Toast.makeText(
                        this,
                        R.string.crop_image_activity_no_permissions,
                        Toast.LENGTH_LONG)
                        .show();
                finishWithCancel();
            }
        }
        // Code 2011 opens the image picker, whose result returns as request 200.
        if (requestCode == 2011) {
            CropImage.startPickImageActivity(this);
        }
    }

    /**
     * Reports RESULT_CANCELED and deletes the source file if it is a camera capture before
     * closing.
     */
    protected void finishWithCancel() {
        setResult(Activity.RESULT_CANCELED);
        deleteTempPhoto();
        finish();
    }

    @Override
    public void onViewReady(Bundle instance) {
        // A first creation reads the intent extras. A recreation reads the bundle written in
        // onSaveInstanceState, so the keys here must stay in sync with those.
        if (firstCreate) {
            Intent intent = getIntent();
            if (intent != null) {
                doType = intent.getIntExtra("DO_TYPE", 5000);
                fromAlbum = intent.getBooleanExtra("DO_TYPE_FROM_ALBUM", false);
            }
        } else {
            doType = instance.getInt("doType");
            fromAlbum = instance.getBoolean("doFromAlbum", false);
        }
        if (doType == 5000) {
            mCropImgDone.setImageResource(R.mipmap.icon_pt_function_crop_souti);
        } else {
            mCropImgDone.setImageResource(R.mipmap.icon_pt_function_crop_print);
        }
    }

    @Override
    public void onSetImageUriComplete(Exception error) {
        // Runs only after setImageUriAsync, which is used on the picker path. A successful load
        // applies any initial crop rect and rotation from cropOptions, and any load error cancels
        // the screen.
        if (error == null) {
            if (cropOptions.initialCropRect != null) {
                mCropImageView.setCropRect(cropOptions.initialCropRect);
            }
            if (cropOptions.initialRotation > -1) {
                mCropImageView.setRotatedDegrees(cropOptions.initialRotation);
            }
        } else {
            finishWithCancel();
        }
    }

    @Override
    public void onCropImageComplete(CropImageView.CropResult result) {
        // The crop is read back from the view rather than from result. A null crop is ignored,
        // leaving the screen as it was.
        Bitmap bitmap = mCropImageView.getCroppedImage();
        if (bitmap == null)
            return;
        if (forEraser) {
            setCroppedBitmap(bitmap);
        } else {
            // Print path: the sketch view is locked, the adjust panel hidden and the camera
            // capture deleted before binarizing in the background.
            if (doType != 5000) {
                editSketchView.setLocked(true);
                adjustLayout.setVisibility(View.GONE);
                deleteTempPhoto();
                showToastWithFlag(activity, "", false);
                ThreadPoolUtils.executeTask(() -> prepareAndStartEdit(bitmap));
            }
        }
    }

    private void prepareAndStartEdit(Bitmap crop) {
        // The heavy binarization runs on the pool thread, with 576 passed as the first argument.
        // The activity start is then posted back through the message handler.
        Bitmap bitmap = BitmapUtil.binarizeForPrintBold(576, crop, adjustValue, false);
        getMessageHandler().post(() -> startEditActivity(bitmap));
    }

    private void startEditActivity(Bitmap bitmap) {
        // Cancels the toast shown in onCropImageComplete. The bitmap is posted 200 ms after the
        // start request, so the edit screen has to be subscribed to EventBus by then to receive
        // it.
        cancelPendingToast();
        editLaunched = true;
        Intent intent = new Intent(activity, PrinterFtErrorEditActivity.class);
        intent.putExtra(EDIT_ADD_TAG, true);
        activity.startActivity(intent);
        getMessageHandler().postDelayed(() -> postBitmapAndFinish(bitmap), 200L);
    }

    private void setCroppedBitmap(Bitmap croppedBitmap) {
        // The crop becomes both the filter source and the displayed image, so the old full-size
        // originalBitmap is no longer referenced here.
        originalBitmap = croppedBitmap;
        editBitmap = croppedBitmap;
        forEraser = false;
        // The UI switch is posted to the main thread because this may be reached from a crop
        // callback.
        runOnUiThread(this::showEditableImage);
    }

    private void applyColorEffects() {
        // Rebuilds from originalBitmap each time, so toggles and levels never stack on an already
        // filtered image.
        editBitmap = BitmapUtil.applyColorFilter(originalBitmap, adjustValue, true,
                redSelected, blueSelected, allSelected);
        runOnUiThread(this::restoreEditSketch);
    }

    private void restoreEditSketch() {
        // Ends the toast started by refreshPreview. The current crop rect is read before the
        // bitmap swap and then reapplied after it.
        cancelPendingToast();
        if (editSketchView == null || editBitmap == null) return;
        cropRect = mCropImageView.getCropRect();
        mCropImageView.setImageBitmap(editBitmap);
        mCropImageView.setCropRect(cropRect);
    }

    private void refreshPreview() {
        // Every level or channel change goes through here: a toast is shown, then the filter runs
        // on the pool.
        showToastWithFlag(activity, "", false);
        ThreadPoolUtils.executeTask(this::applyColorEffects);
    }

    private void saveCropResult() {
        // With noOutputImage set, the screen just finishes without saving or calling back.
        if (cropOptions.noOutputImage) {
            finish();
            return;
        }
        Uri outputUri = cropOptions.outputUri;
        // Without a usable output URI, a temp file in the cache dir is created, with its extension
        // matching outputCompressFormat. Formats other than JPEG and PNG get ".webp". Failure to
        // create it is rethrown unchecked.
        if (outputUri == null || outputUri.equals(Uri.EMPTY)) {
            try {
                String ext = cropOptions.outputCompressFormat == Bitmap.CompressFormat.JPEG ? ".jpg"
                        : cropOptions.outputCompressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
                outputUri = Uri.fromFile(File.createTempFile("cropped", ext, getCacheDir()));
            } catch (IOException e) {
                throw new RuntimeException("Failed to create temp file for output image", e);
            }
        }
        // The save completes asynchronously in onCropImageComplete, but only while the listener
        // set in onStart is attached.
        mCropImageView.saveCroppedImageAsync(
                outputUri,
                cropOptions.outputCompressFormat,
                cropOptions.outputCompressQuality,
                cropOptions.outputRequestWidth,
                cropOptions.outputRequestHeight,
                cropOptions.outputRequestSizeOptions);
    }

    /**
     * Enters eraser mode. The crop window spans the whole crop, the sketch view is reset and given
     * editBitmap, and the main bars are swapped for the eraser bar.
     */
    private void showEditableImage() {
        mCropImageView.setImageBitmap(editBitmap);
        getPageHelper().dismissProgress();
        Rect rect = mCropImageView.getWholeImageRect();
        if (rect == null) return;
        cropRect = rect;
        mCropImageView.setCropRect(cropRect);
        editSketchView.setVisibility(View.VISIBLE);
        editSketchView.recycle();
        editSketchView.setEditBitmap(editBitmap);
        editSketchView.setLocked(false);
        adjustLayout.setVisibility(View.GONE);
        mainTopBackImg.setVisibility(View.GONE);
        mainBottomLayout.setVisibility(View.GONE);
        // Baseline pen count after loading, used by the top back button to roll back this
        // session's strokes.
        initialUndoCount = editSketchView.getmUndoRedoStack().getAllPens().size();
        colorLayout.setVisibility(View.GONE);
        eraserLayout.setVisibility(View.VISIBLE);
        topBackImg.setVisibility(View.VISIBLE);
        topDoneImg.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.iv_pt_camera_crop_back, R.id.iv_pt_camera_crop_color,
            R.id.pt_cam_crop_edit_bottom_adjust, R.id.pt_cam_crop_bottom_color_red,
            R.id.pt_cam_crop_bottom_color_blue, R.id.iv_pt_camera_crop_rotate, R.id.pt_cam_crop_bottom_eraser_undo,
            R.id.pt_cam_crop_edit_bottom_eraser, R.id.pt_cam_crop_bottom_color_all,
            R.id.pt_cam_crop_edit_bottom_print,
            R.id.pt_cam_crop_edit_top_back, R.id.pt_cam_crop_edit_top_done
    })
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.pt_cam_crop_edit_top_done://保存
                // Confirms erasing: the sketch's final canvas becomes editBitmap and is shown in
                // the crop view with the saved cropRect, and the main controls return.
                editBitmap = editSketchView.getFinalCanvasSnapshot();
                mCropImageView.setImageBitmap(editBitmap);
                mCropImageView.setCropRect(cropRect);
                editSketchView.setLocked(true);
                topBackImg.setVisibility(View.GONE);
                topDoneImg.setVisibility(View.GONE);
                eraserLayout.setVisibility(View.GONE);
                mainTopBackImg.setVisibility(View.VISIBLE);
                mainBottomLayout.setVisibility(View.VISIBLE);
                mCropImageView.setVisibility(View.VISIBLE);
                editSketchView.setVisibility(View.GONE);
                break;
            case R.id.pt_cam_crop_edit_top_back:
                // Leaves eraser mode without taking a snapshot, so editBitmap keeps its pre-erase
                // content.
                editSketchView.setLocked(true);
                topBackImg.setVisibility(View.GONE);
                topDoneImg.setVisibility(View.GONE);
                eraserLayout.setVisibility(View.GONE);
                mainTopBackImg.setVisibility(View.VISIBLE);
                mainBottomLayout.setVisibility(View.VISIBLE);
                mCropImageView.setVisibility(View.VISIBLE);
                editSketchView.setVisibility(View.GONE);

                // Undo any edits made after this crop/edit session started
                int currentUndoCount = editSketchView.getmUndoRedoStack().getAllPens().size();
                // redo() runs once per pen added since the session began. For example, a baseline
                // of 3 and a current count of 5 gives two calls.
                if (currentUndoCount > initialUndoCount) {
                    for (int i = 0; i < currentUndoCount - initialUndoCount; i++) {
                        editSketchView.redo();
                    }
                }
                break;
            case R.id.pt_cam_crop_edit_bottom_print://打印
                forEraser = false;
                saveCropResult();
                break;
            case R.id.pt_cam_crop_edit_bottom_eraser://确定裁剪
                forEraser = true;
                saveCropResult();
                break;
            case R.id.pt_cam_crop_edit_bottom_adjust://色阶调整
                editSketchView.setLocked(true);
                colorLayout.setVisibility(View.GONE);
                // The adjust panel toggles open and closed and always closes the color panel. The
                // color icon does the reverse.
                adjustLayout.setVisibility(adjustLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.pt_cam_crop_bottom_color_all:
                // Each channel button flips its own selected state, copies it into the matching
                // flag and refreshes the preview.
                colorAllTxt.setSelected(!colorAllTxt.isSelected());
                allSelected = colorAllTxt.isSelected();
                refreshPreview();
                break;
            case R.id.pt_cam_crop_bottom_color_red:
                colorRedTxt.setSelected(!colorRedTxt.isSelected());
                redSelected = colorRedTxt.isSelected();
                refreshPreview();
                break;
            case R.id.pt_cam_crop_bottom_color_blue:
                colorBlueTxt.setSelected(!colorBlueTxt.isSelected());
                blueSelected = colorBlueTxt.isSelected();
                refreshPreview();
                break;

            case R.id.iv_pt_camera_crop_back:
                finishWithCancel();
                finish();
                break;
            case R.id.iv_pt_camera_crop_color:
                adjustLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(colorLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.iv_pt_camera_crop_rotate:
                // Rotation is applied by the view, independent of the allowRotation option set in
                // initCropView.
                mCropImageView.rotateImage(90);
                break;
            case R.id.pt_cam_crop_bottom_eraser_undo:
                // The eraser undo button calls redo() once per tap.
                editSketchView.redo();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // These keys are read back in onViewReady when the activity is recreated.
        outState.putInt("doType", doType);
        outState.putBoolean("doFromAlbum", fromAlbum);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are attached only while started, so crop and load results arriving after
        // onStop are dropped.
        mCropImageView.setOnSetImageUriCompleteListener(this);
        mCropImageView.setOnCropImageCompleteListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mCropImageView.setOnSetImageUriCompleteListener(null);
        mCropImageView.setOnCropImageCompleteListener(null);
    }

    private void postBitmapAndFinish(Bitmap bitmap) {
        // The bitmap is posted as an event object of type Bitmap, then this screen closes.
        EventBus.getDefault().post(bitmap);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(String[] s) {
        // Only the first element of the event array is compared with the tag.
        if (EDIT_ADD_TAG.equals(s[0])) {
            finish();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The eraser size seekbar updates the stroke live while dragging. The adjust seekbar waits
        // for release in onStopTrackingTouch.
        if (seekBar.getId() == R.id.pt_cam_crop_bottom_eraser_size_sb) {
            editSketchView.setStrokeSize(progress, 1);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the adjust seekbar stores its progress as the new level and re-filters once,
        // not on every drag step.
        if (seekBar.getId() == R.id.pt_cam_crop_bottom_eraser_size_sb)
            return;
        adjustValue = seekBar.getProgress();
        refreshPreview();
    }

    private void deleteTempPhoto() {
        try {
            // A missing path ends the check quietly, and any exception is only logged, so cleanup
            // never interrupts the flow.
            String srcPath = getIntent().getStringExtra("imgPath");
            if (TextUtils.isEmpty(srcPath))
                return;
            // Only the camera screen's captures (appCamera/IMG_LE_*) are deleted, so images chosen
            // from elsewhere are left in place.
            if (!srcPath.contains(new File(getExternalFilesDir(null), "appCamera").getPath() + File.separator + "IMG_LE_"))
                return;
            File srcFile = new File(srcPath);
            FileUtil.getInstance().deleteAll(srcFile);
        } catch (Exception e) {
            logError("deleteLeXiePhoto--->>>>" + e.toString());
        }
    }
}
