/*
 * Hosts a CropImageView that loads an image, lets the user rotate and crop it, and returns the
 * outcome to the caller as an activity result. The source Uri and CropImageOptions come from a
 * launch bundle, or from the saved-state copy after recreation. A missing source leads to the
 * camera permission request or the image picker, and a source that needs storage permission waits
 * for onRequestPermissionsResult. Loading and saving run asynchronously in the view and report
 * back through the two listener interfaces, which are attached only between onStart and onStop.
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
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.widget.printeredit.crop.CropImage;
import com.pritarel.labelgo.widget.printeredit.crop.CropImageOptions;
import com.pritarel.labelgo.widget.printeredit.crop.CropImageView;

import java.io.File;
import java.io.IOException;

public class PrinterErrorImgCropActivity extends BaseActivity implements CropImageView.OnSetImageUriCompleteListener,
        CropImageView.OnCropImageCompleteListener {

    @BindView(R.id.printer_error_crop_img)
    CropImageView mCropImageView;

    /**
     * Image to crop; the picker's result replaces it, and it is saved with the state so a
     * recreated activity reloads the same image.
     */
    private Uri sourceUri;
    private CropImageOptions cropOptions;
    /**
     * Launch bundle holding the source and the options; onSaveInstanceState copies it into the
     * saved state.
     */
    private Bundle cropBundle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_error_img_crop;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public boolean isFullScreenMode() {
        return true;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // The first creation reads the intent; after recreation the saved bundle is read instead,
        // so savedInstanceState must be non-null in that case.
        if (firstCreate){
            cropBundle = getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        }else {
            cropBundle = savedInstanceState.getBundle("bundle");
        }
        sourceUri = cropBundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE");
        cropOptions = cropBundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");

        // A null or empty source means there is no image yet. If CropImage says the camera
        // permission is needed, it is requested, and the picker opens once the 2011 result
        // arrives; otherwise the picker opens at once.
        if (sourceUri == null || sourceUri.equals(Uri.EMPTY)) {
            if (CropImage.isExplicitCameraPermissionRequired(this)) {
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA},
                        2011);
            } else {
                CropImage.startPickImageActivity(this);
            }
        } else if (CropImage.isReadExternalStoragePermissionsRequired(this, sourceUri)) {
            //request permissions and handle the result in onRequestPermissionsResult()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        201);
            }
        } else {
            mCropImageView.setImageUriAsync(sourceUri);
        }

    }

    @Override
    public void onSetImageUriComplete(Exception error) {
        // On success the initial crop rect and rotation from the options are applied. A rotation
        // of -1 or less means none, while 0 is applied. A load error ends the activity with result
        // code 204 and sample size 1.
        if (error == null) {
            Rect initialCropRect = cropOptions.initialCropRect;
            if (initialCropRect != null) {
                mCropImageView.setCropRect(initialCropRect);
            }
            int initialRotation = cropOptions.initialRotation;
            if (initialRotation > -1) {
                mCropImageView.setRotatedDegrees(initialRotation);
            }
        } else {
            setResultAndFinish(null, error, 1);
        }
    }

    protected void performCrop() {
        // With noOutputImage set, the activity finishes with RESULT_OK and no output Uri,
        // reporting only the view's current crop state.
        if (cropOptions.noOutputImage) {
            // Bypass crop window
            setResultAndFinish(null, null, 1);
        } else {
            Uri outputUri = createOutputUri();
            // Saving runs asynchronously, and the outcome arrives in onCropImageComplete.
            mCropImageView.saveCroppedImageAsync(outputUri, cropOptions.outputCompressFormat,
                    cropOptions.outputCompressQuality, cropOptions.outputRequestWidth,
                    cropOptions.outputRequestHeight, cropOptions.outputRequestSizeOptions);
        }
    }

    @Override
    public void onCropImageComplete(CropImageView.CropResult result) {
        // Passes the saved Uri, any error and the sample size through, so a failed save finishes
        // with code 204.
        setResultAndFinish(result.getUri(), result.getError(), result.getSampleSize());
    }

    /**
     * Uses the caller's outputUri when one is given. Otherwise it creates a temp file in the cache
     * dir with the prefix cropped and an extension chosen by format: JPEG gives .jpg, PNG gives
     * .png and any other format gives .webp. A failure to create the file is rethrown as a
     * RuntimeException.
     */
    protected Uri createOutputUri() {
        Uri outputUri = cropOptions.outputUri;
        if (outputUri == null || outputUri.equals(Uri.EMPTY)) {
            try {
                String ext =
                        cropOptions.outputCompressFormat == Bitmap.CompressFormat.JPEG
                                ? ".jpg"
                                : cropOptions.outputCompressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
                outputUri = Uri.fromFile(File.createTempFile("cropped", ext, getCacheDir()));
            } catch (IOException e) {
                throw new RuntimeException("Failed to create temp file for output image", e);
            }
        }
        return outputUri;
    }

    /**
     * Reads the crop state from the view at finish time, including crop points, crop rect,
     * rotation and the whole image rect. It copies the launching intent's extras into the result
     * before adding the result under CROP_IMAGE_EXTRA_RESULT.
     */
    protected Intent buildResultIntent(Uri uri, Exception error, int sampleSize) {
        CropImage.ActivityResult result =
                new CropImage.ActivityResult(
                        mCropImageView.getImageUri(),
                        uri,
                        error,
                        mCropImageView.getCropPoints(),
                        mCropImageView.getCropRect(),
                        mCropImageView.getRotatedDegrees(),
                        mCropImageView.getWholeImageRect(),
                        sampleSize);
        Intent intent = new Intent();
        intent.putExtras(getIntent());
        intent.putExtra("CROP_IMAGE_EXTRA_RESULT", result);
        return intent;
    }

    /**
     * Rotate the image in the crop image view.
     */
    protected void rotateImage(int degrees) {
        mCropImageView.rotateImage(degrees);
    }

    protected void setResultAndFinish(Uri uri, Exception error, int sampleSize) {
        // Any non-null error turns the result code into 204.
        int resultCode = error == null ? Activity.RESULT_OK : 204;
        setResult(resultCode, buildResultIntent(uri, error, sampleSize));
        finish();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code 200 is handled. RESULT_CANCELED finishes; RESULT_OK
        // resolves the picked Uri and loads it, asking for storage permission first when that is
        // needed.
        if (requestCode == 200) {

            if (resultCode == Activity.RESULT_CANCELED) {
                cancelAndFinish();
            }

            if (resultCode == Activity.RESULT_OK) {
                sourceUri = CropImage.getPickImageResultUri(this, data);
                if (CropImage.isReadExternalStoragePermissionsRequired(this, sourceUri)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            201);
                } else {
                    //no permissions required or already granted, load the image
                    mCropImageView.setImageUriAsync(sourceUri);
                }
            }
        }
    }

    @OnClick({R.id.printer_error_crop_cancel_tv, R.id.printer_error_crop_done_tv, R.id.printer_error_crop_rotate_left,
            R.id.printer_error_crop_rotate_restore, R.id.printer_error_crop_rotate_right})
    protected void onViewClick(View view){
        switch (view.getId()){
            case R.id.printer_error_crop_cancel_tv:
                onBackPressed();
                break;
            case R.id.printer_error_crop_done_tv:
                performCrop();
                break;
            case R.id.printer_error_crop_rotate_left:
                // Left and right rotate by the same step from the options, with left using the
                // negated value.
                rotateImage(-cropOptions.rotationDegrees);
                break;
            case R.id.printer_error_crop_rotate_right:
                rotateImage(cropOptions.rotationDegrees);
                break;
            case R.id.printer_error_crop_rotate_restore:
                mCropImageView.resetCropRect();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the result is set to RESULT_CANCELED and the activity
        // finishes.
        super.onBackPressed();
        cancelAndFinish();
    }

    protected void cancelAndFinish() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage request: the image loads only if a source exists and the first permission was
        // granted; any other outcome shows a toast and cancels.
        if (requestCode == 201) {
            if (sourceUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //required permissions granted, load the image
                mCropImageView.setImageUriAsync(sourceUri);
            } else {
                Toast.makeText(this, R.string.crop_image_activity_no_permissions, Toast.LENGTH_LONG).show();
                cancelAndFinish();
            }
        }

        // After the camera permission prompt the picker opens, whatever was granted.
        if (requestCode == 2011) {
            CropImage.startPickImageActivity(this);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Keeps the launch bundle, with the current source, so onViewReady can rebuild the source
        // and options after recreation.
        Bundle state = new Bundle(cropBundle);
        // Writing into a copy leaves cropBundle itself unchanged.
        state.putParcelable("CROP_IMAGE_EXTRA_SOURCE", sourceUri);
        outState.putBundle("bundle", state);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are attached here and cleared in onStop, so load and crop completions are
        // delivered only while the activity is started.
        mCropImageView.setOnSetImageUriCompleteListener(this);
        mCropImageView.setOnCropImageCompleteListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mCropImageView.setOnSetImageUriCompleteListener(null);
        mCropImageView.setOnCropImageCompleteListener(null);
    }
}
