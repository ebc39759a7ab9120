/*
 * Runs an image-editing screen that loads a picture from a path passed in the intent, or builds a
 * white canvas sized to the editing view. The picture sits in a zoomable frame that also holds
 * text stickers, and the user can adjust contrast, brightness and saturation, crop, rotate, and
 * add or style text. Color adjustment keeps an unfiltered baseBitmap and repaints a mutable
 * displayBitmap copy through a combined ColorMatrix on a worker thread, then shows it again on the
 * UI thread. Bitmaps and string messages arrive over EventBus, and confirmation dialogs come
 * before exit, save, reset and committing edits. Saving renders the view's final bitmap, writes it
 * off the UI thread, posts the path on the bus and opens the works list.
 */
package com.pritarel.labelgo.ui.main.device.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.util.BitmapUtil;
import com.pritarel.labelgo.util.ScreenUtils;
import com.pritarel.labelgo.util.ThreadPoolUtils;
import com.pritarel.labelgo.widget.printeredit.LPStickerTextView;
import com.pritarel.labelgo.widget.printeredit.ZoomFramelayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the shared listener for the three color sliders, as the keyboard show/hide callback, and
 * as a dialog show/dismiss listener whose two methods do nothing here.
 */
public class LpEditImgActivity extends BaseActivity implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener, ScreenUtils.LayoutCallback, SeekBar.OnSeekBarChangeListener {
    /**
     * Intent extra key for the source image path; an empty or absent value makes loadImage build a
     * blank white canvas instead.
     */
    public final static String EXTRA_SAVE_PATH_KEY = "EXTRA_IMAGE_SAVE_PATH";
    /**
     * Request code for the HSV color picker; onActivityResult applies a color only when this code
     * and RESULT_OK both match.
     */
    private final static int REQUEST_COLOR_PICKER = 20004;
    @BindView(R.id.lp360_root_layout)
    FrameLayout rootView;
    @BindView(R.id.zf_le_image_canvas)
    ZoomFramelayout mImgView;
    @BindView(R.id.rg_functions)
    RadioGroup mBottomRg;
    @BindView(R.id.rg_edit_text)
    RadioGroup mRgEditText; //编辑文本的菜单
    @BindView(R.id.rg_edit_move)
    RadioGroup changePositionRg; //移动文本的菜单
    @BindView(R.id.rl_edit_done)
    RelativeLayout doneRg; // 编辑文本，完成后的菜单

    /**
     * Passed to the canvas view on every load and kept across recreation under the key
     * canStickerEditAgain.
     */
    private boolean canStickerEditAgain = false;
    /**
     * Rebuilt each time the typeface popup opens, and kept so the done button and outside touches
     * can dismiss it.
     */
    private PopupWindow typefacePopup;
    /**
     * Built on first use and then reused, so its slider listeners and label views stay bound.
     */
    private PopupWindow colorPopup;
    /**
     * Assigned only when the color popup is first built; the sliders that read it exist only from
     * then on, so it is set before any of their callbacks run.
     */
    private DecimalFormat valueFormat;
    private List<String> typefaces = new ArrayList<>();
    /**
     * Unfiltered source pixels; every color redraw starts from these, so adjustments replace each
     * other rather than stack.
     */
    private Bitmap baseBitmap = null;
    /**
     * Mutable copy of baseBitmap that the canvas paints into and the view displays.
     */
    private Bitmap displayBitmap = null;
    private Bitmap alphaBitmap = null;
    private String savePath;
    private Canvas canvas;
    /**
     * The bitmap the canvas was last bound to, compared by identity to detect that displayBitmap
     * has been replaced.
     */
    private Bitmap canvasBitmap;
    private Paint paint;
    /**
     * saturationMatrix, shiftMatrix and scaleMatrix each hold one slider's effect; finalMatrix is
     * rebuilt from all three on every redraw.
     */
    private ColorMatrix finalMatrix, scaleMatrix, shiftMatrix, saturationMatrix;
    /**
     * Set while the crop screen is being opened, so the Bitmap this activity posts to the bus is
     * not loaded back in as a new image.
     */
    private boolean ignoreNextEvent = false;
    /**
     * When set, the next Bitmap event goes to the foreground sticker instead of replacing the
     * picture, and a crop-cancel message clears that sticker image.
     */
    private boolean cropPending = false;
    /**
     * Last values computed from the contrast, brightness and saturation sliders.
     */
    float sacleValue = 1, shiftValue = 1, saturationValue = 1;
    /**
     * Text sticker the text tools act on; it is refreshed from the foreground sticker when that is
     * a text sticker, and otherwise the last one found is kept.
     */
    private LPStickerTextView selectedText;
    private String imageFilePath;
    private String tempPath;
    /**
     * Updated by the keyboard callbacks so the color popup can be placed above the keyboard.
     */
    private boolean keyboardShown = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lp360_edit_img;
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    @OnClick({R.id.iv_le_edit_back, R.id.iv_le_edit_done, R.id.rg_edit_cancel, R.id.rg_edit_ok, R.id.rg_functions_1, R.id.rg_functions_2, R.id.rg_functions_3, R.id.rg_functions_4, R.id.rg_functions_5, R.id.rb_text_color, R.id.rb_text_typeface, R.id.rb_text_left, R.id.rb_text_center, R.id.rb_text_right, R.id.rb_text_vertical, R.id.rb_move_up, R.id.rb_move_down, R.id.rb_move_left, R.id.rb_move_right, R.id.rb_move_big, R.id.rb_move_small, R.id.rb_move_rotate_left, R.id.rb_move_rotate_right, R.id.rb_close, R.id.rb_add})
    protected void onViewClick(View v) {
        // Most top-level tools first call showBottomMenu, so the text and move bars are hidden
        // before a dialog or popup appears.
        switch (v.getId()) {
            case R.id.iv_le_edit_back:
                onBackPressed();
                break;
            case R.id.iv_le_edit_done: {
                showBottomMenu();
                // Confirming saves and leaves; cancelling only closes the dialog.
                getToastHelperState().runCustomDialog("",
                        getString(R.string.lp_edit_done_msg),
                        getString(R.string.lp_edit_done_pos_txt), this::onDoneConfirmed,
                        getString(R.string.lp_edit_done_neg_txt), this::onDoneCancelled, false);
                break;
            }
            case R.id.rg_edit_cancel:
                mImgView.revertEdit();
                break;
            case R.id.rg_edit_ok:
                // While the canvas view reports edit mode, the commit waits for the user to
                // confirm the message the view supplies; otherwise it commits at once.
                if (mImgView.isInEditMode()) {
                    getToastHelperState().runCustomDialog("",
                            mImgView.getShowTypeMsg(),
                            getString(R.string.rg_edit_ok_pos_txt), this::onOkConfirmed,
                            getString(R.string.rg_edit_ok_neg_txt), this::onOkCancelled, false);
                    break;
                }
                mImgView.commitEdit();
                break;
            case R.id.rg_functions_1:
                showBottomMenu();
                // Reset asks first because confirming drops the current bitmap and stickers and
                // reloads from imageFilePath.
                getToastHelperState().runCustomDialog("",
                        getString(R.string.rg_functions_1_msg),
                        getString(R.string.rg_functions_1_pos_txt), this::onResetConfirmed,
                        getString(R.string.rg_functions_1_neg_txt), this::onResetCancelled, false);
                break;
            case R.id.rg_functions_2: {
                showBottomMenu();
                showColorPopup(mImgView);
                break;
            }
            case R.id.rg_functions_3: {
                showBottomMenu();
                mImgView.rotateMubanCounterClockwise();
                break;
            }
            case R.id.rg_functions_4: {
                showBottomMenu();
                startActivityCompat(LpImgCropActivity.class);
                // The crop screen gets the current picture over EventBus: displayBitmap is posted
                // 200 ms after launch, and this flag stops this activity's own Bitmap subscriber
                // from loading that same post as a new image.
                ignoreNextEvent = true;
                getMessageHandler().postDelayed(this::resendDisplayBitmap, 200);
                break;
            }
            case R.id.rg_functions_5:
                // The text tools replace the main bar, and the move bar is hidden as well.
                mRgEditText.setVisibility(View.VISIBLE);
                mBottomRg.setVisibility(View.GONE);
                changePositionRg.setVisibility(View.GONE);
                break;
            case R.id.rb_text_color:
                openColorPicker();
                break;
            case R.id.rb_text_typeface: {
                showTypefacePopup(v);
                break;
            }
            case R.id.rb_text_left:
                // Each text tool first re-reads the foreground sticker, so a sticker picked on the
                // canvas since the last tool use becomes the target.
                if (mImgView.getmForeSticker() instanceof LPStickerTextView)
                    selectedText = (LPStickerTextView) mImgView.getmForeSticker();
                if (selectedText != null) {
                    selectedText.setGravity(Gravity.LEFT);
                }
                break;
            case R.id.rb_text_center:
                if (mImgView.getmForeSticker() instanceof LPStickerTextView)
                    selectedText = (LPStickerTextView) mImgView.getmForeSticker();
                if (selectedText != null) {
                    selectedText.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                break;
            case R.id.rb_text_right: {
                if (mImgView.getmForeSticker() instanceof LPStickerTextView)
                    selectedText = (LPStickerTextView) mImgView.getmForeSticker();
                if (selectedText != null) {
                    selectedText.setGravity(Gravity.RIGHT);
                }
                break;
            }
            case R.id.rb_text_vertical: {
                if (mImgView.getmForeSticker() instanceof LPStickerTextView)
                    selectedText = (LPStickerTextView) mImgView.getmForeSticker();
                if (selectedText != null) {
                    selectedText.setVertical();
                }
                break;
            }
            // The move-bar buttons map straight onto transform calls on the canvas view; this
            // activity keeps no record of their combined effect.
            case R.id.rb_move_up: {
                mImgView.rotateLeft();
                break;
            }
            case R.id.rb_move_down: {
                mImgView.rotateRight();
                break;
            }
            case R.id.rb_move_left:
                mImgView.skewLeft();
                break;
            case R.id.rb_move_right:
                mImgView.skewRight();
                break;
            case R.id.rb_move_big:
                mImgView.zoomIn();
                break;
            case R.id.rb_move_small:
                mImgView.zoomOut();
                break;
            case R.id.rb_move_rotate_left:
                mImgView.nudgeBackward();
                break;
            case R.id.rb_move_rotate_right:
                mImgView.nudgeForward();
                break;
            case R.id.rb_close:
                // As with the OK button, closing in edit mode asks before committing; outside edit
                // mode it only deselects the text.
                if (mImgView.isInEditMode()) {
                    getToastHelperState().runCustomDialog("",
                            mImgView.getShowTypeMsg(),
                            getString(R.string.rb_close_pos_txt), this::onCloseConfirmed,
                            getString(R.string.rb_close_neg_txt), this::onCloseCancelled, false);
                    break;
                }
                mImgView.deselectText();
                break;
            case R.id.rb_add:
                mImgView.addBlankTextSticker();
                break;
        }
    }

    // ── Palette color matrices ────────────────────────────────────
    // ColorMatrix layout: 4 rows × 5 columns = 20 floats
    //
    //   R' = m[0]*R + m[1]*G + m[2]*B + m[3]*A  + m[4]
    //   G' = m[5]*R + m[6]*G + m[7]*B + m[8]*A  + m[9]
    //   B' = m[10]*R + m[11]*G + m[12]*B + m[13]*A + m[14]
    //   A' = m[15]*R + m[16]*G + m[17]*B + m[18]*A + m[19]
    //
    // Indices 0/6/12 = per-channel multiplier (contrast scale 0..4×)
    // Indices 4/9/14 = additive offsets (brightness shift, contrast centering around 128)
    // setSaturation  = saturation adjust (0=grey … 1=normal … 2×=vivid)

    @Override
    public void setupViews() {
        // Registers for keyboard show/hide callbacks on the root layout; these drive keyboardShown
        // and so the color popup's offset.
        ScreenUtils.addKeyboardListener(rootView, this);
        // Hands all four menu bars to the canvas view so it can switch between them itself.
        mImgView.setAddTextLayout(mRgEditText, mBottomRg, doneRg, changePositionRg);
        sbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the raw progress as a percentage, so progress 40 reads as the
                // alpha text followed by 40%.
                tvAlpha.setText(getString(R.string.lp_edit_alpha_txt) + progress + "%");
                if (alphaBitmap == null) {
                    if (displayBitmap != null) {
                        alphaBitmap = Bitmap.createBitmap(displayBitmap.getWidth(), displayBitmap.getHeight(),
                                displayBitmap.getConfig());
                    }
                }
                // Opacity is applied by the canvas view, not by the color-matrix pipeline used for
                // the other sliders.
                mImgView.setUserChangeAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Fills the typeface names, restores the path and sticker flag, then defers the image load
     * until the view has been attached. The order of the typeface list matters because the wheel's
     * selected index is used directly as an index into it.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // 1. Create fonts typeface list
        typefaces.add("noraml");
        typefaces.add("sans");
        typefaces.add("serif");
        typefaces.add("monospace");

        // 2. Get extra data from intent
        if (firstCreate) {
            // On first creation the path and flag come from the launching intent.
            Intent intent = getIntent();
            if (intent != null) {
                canStickerEditAgain = intent.getBooleanExtra("canStickerEditAgain", false);
                imageFilePath = intent.getStringExtra(EXTRA_SAVE_PATH_KEY);
            }
        } else {
            // After recreation they come from the bundle, under the same keys that
            // onSaveInstanceState writes.
            canStickerEditAgain = savedInstanceState.getBoolean("canStickerEditAgain", false);
            imageFilePath = savedInstanceState.getString("filePath");
        }
        // 3. Schedule reload once the view is laid out
        mImgView.post(this::reloadImage);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Only the path and flag survive recreation; color slider values and stickers are not
        // written here, so a recreated screen loads the file again through initData.
        outState.putBoolean("canStickerEditAgain", canStickerEditAgain);
        outState.putString("filePath", imageFilePath);
        super.onSaveInstanceState(outState);
    }

    // Handle confirm-exit button
    private void onExitConfirmed(View btn) {
        // Each dialog callback calls cancelPendingToast, and the confirm variants then carry out
        // their action.
        cancelPendingToast();
        finish();
    }

    // Handle cancel-exit button
    private void onExitCancelled(View btn) {
        cancelPendingToast();
    }

    // Handle confirm-done button
    private void onDoneConfirmed(View btn) {
        cancelPendingToast();
        // Saving can finish the activity straight away when no file name can be generated.
        saveAndExit();
    }

    // Handle cancel-done button
    private void onDoneCancelled(View btn) {
        cancelPendingToast();
    }

    // Handle confirm-reset button
    private void onResetConfirmed(View btn) {
        // The view's image is cleared first, then loadImage decodes the file again or posts a
        // blank canvas, and the stickers are cleared last.
        mImgView.setMubanImageBitmap(null );
        loadImage();
        mImgView.clearMubanStickers();
        cancelPendingToast();
    }

    // Handle cancel-reset button
    private void onResetCancelled(View btn) {
        cancelPendingToast();
    }

    // Resend bitmap to crop activity
    private void resendDisplayBitmap() {
        // EventBus delivers MAIN-mode events at once when they are posted from the main thread, so
        // when this runs there a registered subscriber here sees ignoreNextEvent still set and
        // skips the event.
        EventBus.getDefault().post(displayBitmap);
        ignoreNextEvent = false;
    }

    // Handle confirm-close
    private void onCloseConfirmed(View btn) {
        mImgView.commitEdit();
        cancelPendingToast();
    }

    // Handle cancel-close
    private void onCloseCancelled(View btn) {
        cancelPendingToast();
    }

    // Handle confirm-ok
    private void onOkConfirmed(View btn) {
        mImgView.commitEdit();
        cancelPendingToast();
    }

    // Handle cancel-ok
    private void onOkCancelled(View btn) {
        cancelPendingToast();
    }

    // Activity result after color picker closes
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must pass; a missing extra gives color 0, and the color goes to
        // whichever text sticker openColorPicker last chose.
        if (resultCode == RESULT_OK && requestCode == REQUEST_COLOR_PICKER && data != null) {
            int pickedColor = data.getIntExtra("current_color", 0);
            if (selectedText != null) {
                selectedText.setTextColor(pickedColor);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never exits directly: it restores the main bar and asks, and only the confirm
        // button finishes the activity.
        showBottomMenu();
        getToastHelperState().runCustomDialog("",
                getString(R.string.lp_edit_exit_hint_msg),
                getString(R.string.lp_edit_exit_hint_pos_txt), this::onExitConfirmed,
                getString(R.string.lp_edit_exit_hint_neg_txt), this::onExitCancelled, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bitmap bmp) {
        // Skips this activity's own post made while opening the crop screen; the flag is cleared
        // so that only one event is skipped.
        if (ignoreNextEvent) {
            ignoreNextEvent = false;
            return;
        }
        if (bmp == null) return;
        // A pending sticker crop sends the bitmap to the sticker and leaves the main picture as it
        // is.
        if (cropPending) {
            mImgView.updateStickerImage(bmp);
            cropPending = false;
            return;
        }
        // Any other bitmap replaces the picture: it becomes the unfiltered source, stickers are
        // cleared, and earlier color filtering is dropped.
        baseBitmap = bmp;
        // The copy keeps the sender's bitmap out of the canvas writes made in applyColorFilter;
        // the canvas is bound to it again on the next slider change.
        displayBitmap = bmp.copy(bmp.getConfig(), true);
        mImgView.clearMubanStickers();
        mImgView.setImageBitmap(displayBitmap);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Serves all three color sliders: it updates the matrix and label for the slider that moved,
     * then queues a full redraw. It is synchronized on the activity like applyColorFilter, so a
     * matrix is never changed while a draw is reading it.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public synchronized void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The canvas draws straight into displayBitmap, and it is rebound whenever displayBitmap
        // has been swapped since the canvas was created.
        if (canvas == null || canvasBitmap != displayBitmap) {
            canvas = new Canvas(displayBitmap);
            canvasBitmap = displayBitmap;
            // Each new canvas gets a fresh anti-aliased paint; its color filter is replaced before
            // every draw.
            paint = new Paint();
            paint.setAntiAlias(true);
        }
        // New ColorMatrix objects are identity matrices, so sliders not yet touched leave pixels
        // unchanged.
        if (finalMatrix == null) {
            finalMatrix = new ColorMatrix();
        }
        if (saturationMatrix == null) {
            saturationMatrix = new ColorMatrix();
        }
        if (scaleMatrix == null) {
            scaleMatrix = new ColorMatrix();
        }
        if (shiftMatrix == null) {
            shiftMatrix = new ColorMatrix();
        }
        switch (seekBar.getId()) {
            case R.id.sb_le_one:  //对比度 0倍~4倍
                // At half the maximum, sacleValue is 2 and the offset is 128*(1-2) = -128, so a
                // channel of 200 becomes 272, clamped to 255, and 64 becomes 0. A channel of 128
                // stays 128 at every scale.
                sacleValue = progress * 4.0f / seekBar.getMax();
                float scale = 128 * (1 - sacleValue);
                tvLeOne.setText(valueFormat.format(sacleValue));
                scaleMatrix.set(new float[]{
                        sacleValue, 0, 0, 0, scale,
                        0, sacleValue, 0, 0, scale,
                        0, 0, sacleValue, 0, scale,
                        0, 0, 0, 1, 0
                });
                break;
            case R.id.sb_le_two:  //亮度调整 -128~128
                // Progress 128 gives no shift; progress 192 adds 64 to each color channel and the
                // label shows 64/128 as 0.50. Alpha is not changed.
                shiftValue = progress - 128;
                tvLeTwo.setText(valueFormat.format(shiftValue / 128f));
                shiftMatrix.set(new float[]{
                        1, 0, 0, 0, shiftValue,
                        0, 1, 0, 0, shiftValue,
                        0, 0, 1, 0, shiftValue,
                        0, 0, 0, 1, 0
                });
                break;
            case R.id.sb_le_three:  //饱和度 0(黑白)~1(原图)~2(两倍饱和度)
                // Half the maximum gives 1, the unchanged image; zero gives greyscale.
                saturationValue = progress * 2.0F / seekBar.getMax();
                tvLeThree.setText(valueFormat.format(saturationValue));
                saturationMatrix.setSaturation(saturationValue);
                break;
        }
        // Filtering runs off the UI thread. Every slider tick queues its own full redraw, and
        // these run one at a time on the activity lock because they share the canvas and paint.
        ThreadPoolUtils.executeTask(this::applyColorFilter);
    }


    /**
     * postConcat multiplies on the left, so finalMatrix becomes scale × shift × saturation, and
     * pixels are desaturated, then shifted, then contrast-scaled around 128. Drawing baseBitmap
     * afresh each time makes the result depend only on the current slider values. This needs
     * canvas and paint, which onProgressChanged creates before queueing, and the view update goes
     * back to the UI thread.
     */
    private synchronized void applyColorFilter() {
        finalMatrix.reset();
        finalMatrix.postConcat(saturationMatrix);
        finalMatrix.postConcat(shiftMatrix);
        finalMatrix.postConcat(scaleMatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(finalMatrix));
        canvas.drawBitmap(baseBitmap, 0, 0, paint);
        runOnUiThread(this::refreshImageView);
    }


    // Save final image then exit via thread pool
    public void saveAndExit() {
        // An empty name skips saving and only finishes the activity.
        savePath = BitmapUtil.generateImageFileName();
        if (!TextUtils.isEmpty(savePath)) {
            showToastWithFlag(activity, getString(R.string.lp_edit_saving_hint), false);
            // The final bitmap is taken here on the UI thread before the worker starts, so only
            // the file write runs in the background.
            Bitmap finalBitmap = mImgView.getFinalBitmap();
            ThreadPoolUtils.executeTask(() -> saveFinalImage(finalBitmap));
        } else {
            finish();
        }
    }

    private void saveFinalImage(Bitmap outBmp) {
        if (outBmp != null) {
            // savePath is replaced by what saveBitmap returns, and that value is posted on the bus
            // with the PIC_main.add tag.
            savePath = BitmapUtil.saveBitmap(this, savePath, outBmp);
            EventBus.getDefault().post(new String[]{"PIC_main.add", savePath});
            // One second later the saving toast is cancelled and the works list replaces this
            // screen; with a null bitmap none of this happens.
            mImgView.postDelayed(this::goToDrawWorks, 1000);
        }
    }

    // Navigate to the works list
    private void goToDrawWorks() {
        cancelPendingToast();
        startActivityAndFinish(MyDrawWorksActivity.class);
    }

    @Override
    public void hide() {
        keyboardShown = false;
    }

    // Show attribute menu
    private void showBottomMenu() {
        // Returns to the main bar by hiding both the text and move bars.
        mRgEditText.setVisibility(View.GONE);
        changePositionRg.setVisibility(View.GONE);
        mBottomRg.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        // Opening the keyboard also calls clearMubanStickers on the view, the same call used on
        // reset and when a new bitmap arrives.
        keyboardShown = true;
        if (mImgView != null) mImgView.clearMubanStickers();
    }

    // Open text color picker
    private void openColorPicker() {
        // Starts from colorPrimaryBefore and switches to the selected text's color when there is
        // one; the picker gets it under currentDrawColor and returns its choice under
        // current_color.
        int initColor = getResources().getColor(R.color.colorPrimaryBefore);
        if (mImgView.getmForeSticker() instanceof LPStickerTextView)
            selectedText = (LPStickerTextView) mImgView.getmForeSticker();
        if (selectedText != null) initColor = selectedText.getTextColor();
        Bundle bundle = new Bundle();
        bundle.putInt("currentDrawColor", initColor);
        startActivityForResultWithBundle(LpEditColorHSVActivity.class, REQUEST_COLOR_PICKER, bundle);
    }

    // Calculate sample size
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;
        if (width > reqWidth || height > reqHeight) {
            final float widthScale = width * 1.0f / reqWidth;
            final float heightScale = height * 1.0f / reqHeight;
            inSampleSize = Math.round(Math.max(widthScale, heightScale));
        }
        return inSampleSize;
    }

    // Load image into ImageView
    private void loadImage() {
        // The flag reaches the view before any image does.
        mImgView.setCanStickerEditAgain(canStickerEditAgain);
        if (TextUtils.isEmpty(imageFilePath)) {
            // No image → create blank bitmap
            getMessageHandler().post(this::createBlankBitmap);
        } else {
            // This runs on the UI thread, posted from initData or from the reset dialog. The file
            // is decoded scaled to the screen width, then downscaled again if still too large.
            baseBitmap = BitmapUtil.decodeScaledToWidth(imageFilePath, ScreenUtils.getScreenWidth(this));
            // If decoding returns null, nothing is shown and baseBitmap stays null.
            if (baseBitmap != null) {
                baseBitmap = BitmapUtil.downscaleIfTooLarge(baseBitmap);
                baseBitmap.setHasAlpha(true);
                displayBitmap = baseBitmap.copy(baseBitmap.getConfig(), true);
                getMessageHandler().post(this::showDisplayBitmap);
            }
        }
    }

    /**
     * Posted from initData so the load waits until the view has been attached.
     */
    private void reloadImage() {
        loadImage();
    }

    // Create blank bitmap when no image
    private void createBlankBitmap() {
        // Sized from the view, so it must run after layout; a zero width or height makes
        // createBitmap throw.
        baseBitmap = Bitmap.createBitmap(mImgView.getWidth(), mImgView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(baseBitmap);
        // Filled white so the blank canvas is opaque even though it is flagged as having alpha.
        canvas.drawColor(Color.WHITE);
        baseBitmap.setHasAlpha(true);
        displayBitmap = baseBitmap.copy(baseBitmap.getConfig(), true);
        mImgView.setImageBitmap(displayBitmap);
    }

    // Display bitmap in ImageView
    private void showDisplayBitmap() {
        mImgView.setImageBitmap(displayBitmap);
    }

    // Show the color-adjusted bitmap after filtering
    private void refreshImageView() {
        mImgView.setImageBitmap(displayBitmap);
    }

    // Show typeface/text-size popup
    private void showTypefacePopup(View btn) {
        // English symbols keep a dot as the decimal separator on any device locale, and the
        // pattern gives one decimal place, for example 12.5.
        DecimalFormat sizeFormat = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.ENGLISH));
        if (mImgView.getmForeSticker() instanceof LPStickerTextView)
            selectedText = (LPStickerTextView) mImgView.getmForeSticker();
        // With no text sticker found, no popup is shown.
        if (selectedText != null) {
            float textSize = selectedText.getTextSize();
            // Maps text size to slider progress as size*20 - 100, the inverse of the listener
            // below: size 10 gives progress 100, progress 0 gives size 5.0, and each step adds
            // 0.05.
            int progress = (int) ((textSize * 20.0f) - 100);
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.typeface_select_dialog, null);
            typefacePopup = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // The activity is dimmed to half opacity while the popup is open; restoreWindowAlpha
            // undoes this on dismiss, however the popup closes.
            setWindowAlpha(activity, 0.5f);
            typefacePopup.setBackgroundDrawable(new BitmapDrawable());
            // Allow defocusing when touching outside
            typefacePopup.setOutsideTouchable(true);
            typefacePopup.setFocusable(true);
            // Let the popup receive touch events
            typefacePopup.setTouchable(true);
            // Update the popup
            typefacePopup.update();
            // Outside taps are caught here and dismiss the popup explicitly.
            typefacePopup.setTouchInterceptor((v, event) -> onPopupTouch(v, event));
            TextView doneTxt = (TextView) dialogView.findViewById(R.id.tv_confirm);
            SeekBar sb_change_size = (SeekBar) dialogView.findViewById(R.id.sb_text_size);
            TextView tv_size = (TextView) dialogView.findViewById(R.id.tv_text_size);
            WheelView wheelView = (WheelView) dialogView.findViewById(R.id.wv_typeface);
            wheelView.setCyclic(false);
            // The wheel shows the typefaces list in order, and onTypefaceSelected maps the index
            // back into it.
            WheelAdapter<String> arr_adapter = new com.bigkoo.pickerview.adapter.ArrayWheelAdapter<>(typefaces);
            wheelView.setAdapter(arr_adapter);
            wheelView.setOnItemSelectedListener(this::onTypefaceSelected);
            sb_change_size.setProgress(progress);
            tv_size.setText(sizeFormat.format(textSize));
            sb_change_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    float size = (progress + 100) / 20.0f;
                    tv_size.setText(sizeFormat.format(size));
                    if (selectedText != null) {
                        // Size changes apply live while the slider moves, and nothing reverts them
                        // on dismiss.
                        selectedText.setTextSize(size);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            doneTxt.setOnClickListener(this::dismissTextSizePopup);
            typefacePopup.setOnDismissListener(this::restoreWindowAlpha);
            typefacePopup.showAtLocation(btn, Gravity.BOTTOM, 0, 0);
        }
    }

    // Handle typeface wheel selection
    private void onTypefaceSelected(int index) {
        if (selectedText != null) {
            // The chosen name string is passed to the sticker unchanged.
            selectedText.setTextTypeface(typefaces.get(index));
        }
    }

    // Dismiss the popup when touched outside of it
    private boolean onPopupTouch(View v, MotionEvent event) {
        // Only ACTION_OUTSIDE is consumed; other touches go on to the popup.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            typefacePopup.dismiss();
            return true;
        }
        return false;
    }

    // Dismiss typeface popup
    private void dismissTextSizePopup(View btn) {
        if (typefacePopup != null) {
            typefacePopup.dismiss();
        }
    }

    // Restore window alpha when popup closes
    private void restoreWindowAlpha() {
        BaseActivity.setWindowAlpha(activity, 1f); //popup window关闭后，恢复活动透明度
    }

    // Show 3-slider color adjust popup
    @SuppressLint("InflateParams")
    private void showColorPopup(View btn) {
        // Built once: the slider and label fields and valueFormat are assigned only here, and this
        // activity becomes the listener for all three sliders.
        if (colorPopup == null) {
            colorPopup = new PopupWindow();
            //加载布局文件
            View popupRegion = LayoutInflater.from(this).inflate(R.layout.pop_lp360_edit_color_sb, null);
            //设置弹窗的布局界面
            colorPopup = new PopupWindow(popupRegion, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            colorPopup.setContentView(popupRegion);
            seekBarOne = (SeekBar) popupRegion.findViewById(R.id.sb_le_one);
            tvLeOne = (TextView) popupRegion.findViewById(R.id.tv_le_one_);
            seekBarTwo = (SeekBar) popupRegion.findViewById(R.id.sb_le_two);
            tvLeTwo = (TextView) popupRegion.findViewById(R.id.tv_le_two_);
            seekBarThree = (SeekBar) popupRegion.findViewById(R.id.sb_le_three);
            tvLeThree = (TextView) popupRegion.findViewById(R.id.tv_le_three_);
            valueFormat = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.ENGLISH));
            seekBarOne.setOnSeekBarChangeListener(this);
            seekBarTwo.setOnSeekBarChangeListener(this);
            seekBarThree.setOnSeekBarChangeListener(this);
        }
        // These settings are applied again on every show.
        colorPopup.setTouchable(true);
        colorPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //点击外部消失
        colorPopup.setOutsideTouchable(true);
        //设置弹窗的位置
        if (keyboardShown) {
            // With the keyboard up, the popup is raised by the keyboard height as well as the main
            // bar height, so it sits above both.
            colorPopup.showAtLocation(btn, Gravity.BOTTOM, 0, mBottomRg.getHeight() + ScreenUtils.getKeyboardHeight(activity));
        } else {
            colorPopup.showAtLocation(btn, Gravity.BOTTOM, 0, mBottomRg.getHeight());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] msg) {
        // The base class handles the message first; a crop-cancel then clears the sticker image
        // only when a sticker crop was pending.
        super.onEventMainThread(msg);
        if ("LP_CANCEL_CROP_IMG".equals(msg[0]) && cropPending) {
            mImgView.updateStickerImage(null);
            cropPending = false;
        }
    }

    // ── Views ──────────────────────────────────────────────────
    @BindView(R.id.sb_alpha)
    SeekBar sbAlpha;

    @BindView(R.id.tv_alpha)
    TextView tvAlpha;

    /**
     * These come from the color popup layout rather than ButterKnife binding, so they stay null
     * until showColorPopup first runs.
     */
    private SeekBar seekBarOne;
    private TextView tvLeOne;
    private SeekBar seekBarTwo;
    private TextView tvLeTwo;
    private SeekBar seekBarThree;
    private TextView tvLeThree;

}
