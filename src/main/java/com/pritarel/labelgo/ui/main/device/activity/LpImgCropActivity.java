/*
 * Crop screen that trades pictures with the editor over the default EventBus: a Bitmap event loads
 * the crop view, OK posts the crop, and cancel or back posts a cancel marker. The answered flag
 * lets each opening send at most one reply and stops the screen from loading its own posted crop.
 */
package com.pritarel.labelgo.ui.main.device.activity;

import android.graphics.Bitmap;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.widget.printeredit.crop.CropImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Crops the photo editor's picture. The editor posts the picture as an EventBus Bitmap after this
 * screen has started; crop posts the cropped Bitmap back (the editor takes it as its new picture),
 * cancel or back posts "LP_CANCEL_CROP_IMG". Both close the screen.
 */
public class LpImgCropActivity extends BaseActivity {
    private CropImageView cropView;
    /**
     * Set once a reply has gone out; after that, back sends no cancel and incoming Bitmaps are
     * ignored.
     */
    private boolean answered;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lp_img_crop;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void initViews() {
        cropView = findViewById(R.id.civ_lp_img_crop);
        findViewById(R.id.tv_lp_img_crop_cancel).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.tv_lp_img_crop_ok).setOnClickListener(v -> {
            Bitmap cropped = cropView.getCroppedImage();
            if (cropped != null) {
                // Set before posting, since the posted Bitmap also comes back to this screen's
                // subscriber, which must ignore it.
                answered = true;
                EventBus.getDefault().post(cropped);
            }
            onBackPressed();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bitmap bitmap) {
        // The cropped picture posted above reaches this screen too; only the editor's counts.
        if (!answered) {
            cropView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onBackPressed() {
        if (!answered) {
            answered = true;
            EventBus.getDefault().post(new String[]{"LP_CANCEL_CROP_IMG"});
        }
        super.onBackPressed();
    }
}
