/*
 * Shows a bitmap received over EventBus as a thresholded image in a PrinterEditSketchView and lets
 * the user change the threshold with a seek bar or erase strokes. It then sends a print-ready
 * snapshot on to PrinterFtErrorEditActivity. Heavy bitmap work runs on ThreadPoolUtils workers,
 * and results come back to the UI thread through runOnUiThread or the message handler.
 * originalBitmap holds the screen-width copy and editBitmap the filtered result, and every filter
 * pass starts again from originalBitmap with the current threshold. Eraser mode records the pen
 * count on entry so the top back button can roll the strokes back to it.
 */
package com.pritarel.labelgo.ui.printer.errors;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.util.BitmapUtil;
import com.pritarel.labelgo.util.ScreenUtils;
import com.pritarel.labelgo.util.ThreadPoolUtils;
import com.pritarel.labelgo.widget.drawpadview.PrinterEditSketchView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrinterCropEditActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Intent extra key that is set to true when the editor opens, and is also broadcast inside a
     * String array over EventBus just before the editor starts.
     */
    public final static String EXTRA_ADD_KEY = "PT_CROP_EDIT_ADD";

    @BindView(R.id.pt_cam_crop_edit_img)
    PrinterEditSketchView mImageView;

    @BindView(R.id.pt_cam_crop_bottom_layout)
    LinearLayout mainBottomLayout;

    @BindView(R.id.pt_cam_crop_bottom_adjust_layout)
    RelativeLayout adjustLayout;
    @BindView(R.id.pt_cam_crop_bottom_adjust_sb)
    SeekBar seekbar;

    @BindView(R.id.pt_cam_crop_bottom_eraser_layout)
    RelativeLayout eraserLayout;

    @BindView(R.id.pt_cam_crop_edit_top_back)
    ImageView topBackImg;

    @BindView(R.id.pt_cam_crop_edit_top_done)
    ImageView topDoneImg;

    @BindView(R.id.pt_cam_crop_bottom_eraser_size_sb)
    SeekBar sizeSb;

    private Bitmap originalBitmap;  // 原始图片
    /**
     * Result of applyColorFilter on originalBitmap, and the bitmap the sketch view displays.
     */
    private Bitmap editBitmap;
    /**
     * Threshold for both applyColorFilter and binarizeForPrintBold; it starts at 160 and is
     * replaced by the adjust seek bar's progress when the user lets go of the bar.
     */
    private int threshold = 160;
    /**
     * Set in openFtErrorEditor and cleared by the next Bitmap event, which is dropped; a null
     * bitmap also clears it.
     */
    private boolean ignoreNextResult = false; // 打开编辑页后忽略下一次收到的 bitmap
    /**
     * Pen count in the sketch view's undo/redo stack when eraser mode was entered; the top back
     * button rolls the stack back to this size.
     */
    private int undoBaseline = 0;

    /**
     * Gives the drawing canvas the view's own size; initViews posts this so it runs after layout,
     * because width and height are 0 before then.
     */
    private void syncCanvasSize() {
        mImageView.setBtDrawCanvasWh(mImageView.getWidth(), mImageView.getHeight());
    }

    /** UI 线程：关 toast → 降采 → 喂给控件 */
    private void showProcessedBitmap() {
        cancelPendingToast();
        if (mImageView != null && editBitmap != null) {
            // Only the first load passes through downscaleIfTooLarge, and editBitmap is replaced
            // by its result, so later reads see the downscaled bitmap.
            editBitmap = BitmapUtil.downscaleIfTooLarge(editBitmap);
            mImageView.setEditBitmap(editBitmap);
        }
    }

    /** 通过 EventBus 发送 bitmap 并关闭页面 */
    private void postResultAndFinish(Bitmap bitmap) {
        // The bitmap goes to every registered Bitmap subscriber before this activity finishes.
        EventBus.getDefault().post(bitmap);
        finish();
    }

    /** UI 线程：打开 ft_error_edit 接着编辑该截图，再退出 */
    private void openFtErrorEditor(Bitmap bitmap) {
        cancelPendingToast();
        ignoreNextResult = true; // 忽略 handler 延迟返回的旧结果
        Intent intent = new Intent(activity, PrinterFtErrorEditActivity.class);
        intent.putExtra(EXTRA_ADD_KEY, true);
        // Subscribers of String[] events receive the key before the new activity is started.
        EventBus.getDefault().post(new String[]{EXTRA_ADD_KEY});
        activity.startActivity(intent);
        // 延迟 200ms 后回传截图并关闭
        getMessageHandler().postDelayed(() -> postResultAndFinish(bitmap), 200L);
    }

    /**
     * Puts a reprocessed editBitmap into the view as it is, without the downscale step used for
     * the first load, and dismisses the pending toast.
     */
    private void restoreEditBitmap() {
        cancelPendingToast();
        if (mImageView != null && editBitmap != null) {
            mImageView.setEditBitmap(editBitmap);
        }
    }

    /**
     * Worker-thread step that scales the incoming bitmap to screen width, keeping its aspect
     * ratio, and then filters it. Multiplying before dividing keeps the integer ratio exact: a
     * 2000x3000 image on a 1080-wide screen gets height 3000*1080/2000 = 1620, where 1080/2000
     * alone would truncate to 0.
     */
    private void loadScaledBitmap(Bitmap originalBmp) {
        originalBitmap = Bitmap.createScaledBitmap(originalBmp,
                ScreenUtils.getScreenWidth(activity),
                originalBmp.getHeight() * ScreenUtils.getScreenWidth(activity) / originalBmp.getWidth(),
                true);
        editBitmap = BitmapUtil.applyColorFilter(originalBitmap, threshold, true, false, false, false);
        runOnUiThread(() -> showProcessedBitmap());
    }

    /**
     * Worker-thread step for a threshold change. It filters originalBitmap rather than the
     * previous editBitmap, so each threshold is applied to the same unfiltered input. It relies on
     * originalBitmap already being set by loadScaledBitmap.
     */
    private void reprocessBitmap() {
        editBitmap = BitmapUtil.applyColorFilter(originalBitmap, threshold, true, false, false, false);
        runOnUiThread(() -> restoreEditBitmap());
    }

    /**
     * Worker-thread step that binarizes the view's final canvas snapshot with the current
     * threshold and a first argument of 576. It then hands the result to openFtErrorEditor through
     * the message handler.
     */
    private void captureSnapshotAndOpen() {
        Bitmap result = BitmapUtil.binarizeForPrintBold(576, mImageView.getFinalCanvasSnapshot(), threshold, false);
        getMessageHandler().post(() -> openFtErrorEditor(result));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_function_crop_edit;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    protected boolean useDefaultStatusBar() {
        return true;
    }

    @Override
    public void initViews() {
        // Both bars get their starting values before the listeners are attached, so these
        // setProgress calls never reach onProgressChanged.
        sizeSb.setProgress(mImageView.getmMarkeDrawPenSize());
        seekbar.setProgress(threshold);
        sizeSb.setOnSeekBarChangeListener(this);
        seekbar.setOnSeekBarChangeListener(this);
        // The view starts locked; only the eraser branch of onViewClick unlocks it.
        mImageView.setLocked(true);
        mImageView.post(this::syncCanvasSize);
        mImageView.setStrokeType(6, false);
    }

    /**
     * Entry point for the image. A null bitmap, or the one delivery after openFtErrorEditor, is
     * dropped and clears the flag; otherwise scaling and filtering run on a pool thread and the
     * result appears through showProcessedBitmap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bitmap bitmap) {
        if (bitmap == null || ignoreNextResult) {
            ignoreNextResult = false;
            return;
        }
        showToastWithFlag(activity, "", false);
        ThreadPoolUtils.executeTask(() -> loadScaledBitmap(bitmap));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the eraser size bar acts while it is dragged; the threshold bar waits for
        // onStopTrackingTouch, because each change reruns the filter on a worker thread.
        if (seekBar.getId() == R.id.pt_cam_crop_bottom_eraser_size_sb) {
            mImageView.setStrokeSize(progress, 6);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Any bar other than the eraser size bar is treated as the threshold bar.
        if (seekBar.getId() != R.id.pt_cam_crop_bottom_eraser_size_sb) {
            threshold = seekBar.getProgress();
            showToastWithFlag(activity, "", false);
            ThreadPoolUtils.executeTask(this::reprocessBitmap);
        }
    }

    @OnClick({
            R.id.pt_cam_crop_edit_back,
            R.id.pt_cam_crop_edit_bottom_adjust,
            R.id.pt_cam_crop_edit_bottom_print,
            R.id.pt_cam_crop_edit_bottom_eraser,
            R.id.pt_cam_crop_edit_top_back,
            R.id.pt_cam_crop_edit_top_done,
            R.id.pt_cam_crop_bottom_eraser_undo
    })
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.pt_cam_crop_edit_back:
                onBackPressed();
                break;
            case R.id.pt_cam_crop_bottom_eraser_undo:
                // The undo button calls redo on the sketch view, the same call that the top back
                // branch repeats to roll strokes back.
                mImageView.redo();
                break;
            case R.id.pt_cam_crop_edit_bottom_adjust:
                // The view is locked again here, as in every branch except the eraser one, and the
                // threshold panel toggles between visible and gone.
                mImageView.setLocked(true);
                adjustLayout.setVisibility(adjustLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.pt_cam_crop_edit_bottom_eraser:
                mImageView.setLocked(false);
                adjustLayout.setVisibility(View.GONE);
                mainBottomLayout.setVisibility(View.GONE);
                // Baseline pen count taken before any erasing, used by the rollback in the top
                // back branch.
                undoBaseline = mImageView.getmUndoRedoStack().getAllPens().size();
                eraserLayout.setVisibility(View.VISIBLE);
                topBackImg.setVisibility(View.VISIBLE);
                topDoneImg.setVisibility(View.VISIBLE);
                break;
            case R.id.pt_cam_crop_edit_bottom_print:
                mImageView.setLocked(true);
                adjustLayout.setVisibility(View.GONE);
                showToastWithFlag(activity, "", false);
                // The snapshot is taken and binarized off the UI thread; the editor opens once the
                // result is posted back.
                ThreadPoolUtils.executeTask(this::captureSnapshotAndOpen);
                break;
            case R.id.pt_cam_crop_edit_top_back:
                mImageView.setLocked(true);
                topBackImg.setVisibility(View.GONE);
                topDoneImg.setVisibility(View.GONE);
                eraserLayout.setVisibility(View.GONE);
                mainBottomLayout.setVisibility(View.VISIBLE);
                // 撤销到进入橡皮擦前的步数
                int currentSize = mImageView.getmUndoRedoStack().getAllPens().size();
                // Calls redo once for each pen added since eraser mode began: a baseline of 3 and
                // a current size of 5 give two calls. A size at or below the baseline does
                // nothing.
                if (currentSize > undoBaseline) {
                    for (int i = 0; i < currentSize - undoBaseline; i++) {
                        mImageView.redo();
                    }
                }
                break;
            // Keeps the erased strokes and only switches the layout back to the main bottom bar.
            case R.id.pt_cam_crop_edit_top_done:
                mImageView.setLocked(true);
                topBackImg.setVisibility(View.GONE);
                topDoneImg.setVisibility(View.GONE);
                eraserLayout.setVisibility(View.GONE);
                mainBottomLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
