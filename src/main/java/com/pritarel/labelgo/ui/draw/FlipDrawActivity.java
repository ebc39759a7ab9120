/*
 * Hosts a drawing pad that either edits a shared or stored picture or reloads a recorded stroke
 * list, then saves the result as an image and, for recorded drawings, as stroke data. onViewReady
 * takes the stream URI from the intent or from saved state, and loadDrawTable looks it up on a
 * worker thread. onDrawTableLoaded then picks one of two modes: stroke mode, where filePath is
 * cleared and auto-save starts, or picture mode. Toolbar clicks, the radio group and int[]
 * EventBus events change the pad's stroke type, color and size. saveSnapshot writes the bitmap,
 * announces it on EventBus, stores the strokes in stroke mode and finishes after a one-second
 * delay.
 */
package com.pritarel.labelgo.ui.draw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.DrawTable;
import com.pritarel.labelgo.commons.base.AppPreferences;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.DialogHelper;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.ui.main.device.activity.MyDrawWorksActivity;
import com.pritarel.labelgo.util.BitmapUtil;
import com.pritarel.labelgo.util.FileUtil;
import com.pritarel.labelgo.util.ScreenUtils;
import com.pritarel.labelgo.util.ThreadPoolUtils;
import com.pritarel.labelgo.widget.drawpadview.DrawPerPen;
import com.pritarel.labelgo.widget.drawpadview.SketchpadView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlipDrawActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnLongClickListener {
    @BindView(R.id.draw_image)
    SketchpadView mImageView;
    @BindView(R.id.draw_fun_rgs)
    RadioGroup mFunRgs;
    @BindView(R.id.draw_eraser_img)
    ImageView eraserImage;
    @BindView(R.id.draw_undo_image)
    ImageView mUndoImage;

    /**
     * Launch inputs, written in onSaveInstanceState and read back in onViewReady when the activity
     * is recreated.
     */
    private String action;
    private String mimeType;
    private Uri streamUri;
    private Bitmap editBitmap;
    /**
     * isFromTable is set when stored strokes were loaded, and it gates playback, auto-save and
     * stroke saving. penSettingOpened marks a radio check change so the click that follows it does
     * not open the settings screen. fromWorks sends the finish to MyDrawWorksActivity.
     */
    private boolean isFromTable = false, playing = false, penSettingOpened = false, fromWorks = false;
    /**
     * Starts as the stream URI string, is emptied in stroke mode, and after saveSnapshot holds the
     * path returned by BitmapUtil.saveBitmap.
     */
    private String filePath = null;
    /**
     * Number of pens loaded from storage; onBackPressed treats a different current count as
     * unsaved work.
     */
    private int recordCount = 0;
    /**
     * Non-null only while auto-save is scheduled; cancelAutoSave shuts it down and clears it.
     */
    private ScheduledThreadPoolExecutor autoSaveExecutor;

    @Override
    public int getLayoutId() {
        return R.layout.activity_flip_draw;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void initView() {
        setStrokeColor(Color.BLACK);
        eraserImage.setOnLongClickListener(this);
        mFunRgs.setOnCheckedChangeListener(this);
    }

    private void autoSaveTask() {
        // mImageView is nulled in onDestroy, so a tick that fires after destruction stops here;
        // the write itself runs on a worker thread.
        if (mImageView == null) return;
        ThreadPoolUtils.executeTask(this::saveCacheFile);
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // On first creation the inputs come from the launching intent; otherwise they come from
        // the keys written in onSaveInstanceState.
        if (firstCreate) {
            Intent intent = getIntent();
            if (intent != null) {
                action = intent.getAction();
                mimeType = intent.getType();
                streamUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
        } else {
            action = savedInstanceState.getString("action");
            mimeType = savedInstanceState.getString("type");
            streamUri = (Uri) savedInstanceState.getParcelable("uri");
        }
        // Without a stream URI nothing is loaded and the pad stays blank.
        if (streamUri == null) return;
        filePath = streamUri.toString();
        // A URI string containing labelgoedit marks a launch from the works list, which
        // finishAfterSave and finishAfterUpdate return to.
        if (TextUtils.isEmpty(filePath) || filePath.contains("labelgoedit")) {
            fromWorks = true;
        }
        showToastWithFlag(activity, "", true);
        // The table lookup runs off the UI thread, and the toast started just above is cancelled
        // once loading ends in onDrawTableLoaded.
        ThreadPoolUtils.executeTask(this::loadDrawTable);
    }

    public void scheduleAutoSave() {
        // Runs only in stroke mode, where onDrawTableLoaded has set filePath to the empty string,
        // so a picture being edited is never auto-saved. Any earlier schedule is shut down first,
        // so only one executor ticks, at a fixed 30-second rate.
        if (!TextUtils.isEmpty(filePath)) {
            return;
        }
        cancelAutoSave();
        autoSaveExecutor = ThreadPoolUtils.scheduleAtFixedRate(this::autoSaveTask, 30L, TimeUnit.SECONDS);
    }

    @Override
    public void onBackPressed() {
        // Asks to save only when the pad has pens and their count differs from the loaded count.
        // For example, 40 loaded and 42 now prompts, while 40 and 40 finishes at once. Confirming
        // saves and finishes later; cancelling discards and finishes. Both paths stop auto-save.
        if (mImageView.getmUndoRedoStack().getAllPens().size() > 0 && recordCount != mImageView.getmUndoRedoStack().getAllPens().size()) {
            DialogHelper dialogHelper = new DialogHelper(activity);
            dialogHelper.runCustomDialog("", getString(R.string.upload_imgs_save_hint), getString(R.string.string_ok), v -> {
                dialogHelper.dismissAll();
                saveSnapshot();
                cancelAutoSave();
            }, getString(R.string.string_cancel), v -> {
                dialogHelper.dismissAll();
                cancelAutoSave();
                activity.finish();
            }, Boolean.FALSE);
        } else {
            cancelAutoSave();
            activity.finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A radio button's check change fires before its click, so penSettingOpened tells
        // onViewClick to skip the settings screen for this tap, while a tap on the already checked
        // button fires no check change and opens it. Because the eraser pairs types 1 with 5 and 4
        // with 6, fun1 picks 4, or 6 when the current type is 5, and fun2 picks 1, or 5 when it is
        // 6.
        switch (checkedId) {
            case R.id.draw_fun1:
                penSettingOpened = true;
                if (5 == mImageView.getmStrokeType()) {
                    mImageView.setStrokeType(6, false);
                } else {
                    mImageView.setStrokeType(4, false);
                }
                break;
            case R.id.draw_fun2:
                penSettingOpened = true;
                if (6 == mImageView.getmStrokeType()) {
                    mImageView.setStrokeType(5, false);
                } else {
                    mImageView.setStrokeType(1, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing and nulling the pad makes the null checks in autoSaveTask and
        // onDrawTableLoaded stop late background callbacks.
        super.onDestroy();
        if (mImageView != null) {
            mImageView.releaseResources();
            mImageView = null;
        }
        cancelAutoSave();
        System.gc();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(int[] option) {
        // option[0] is a command code and option[1] its value: 2001 sets the stroke color, 2002
        // calls setMarkePenAlpha, and 2003 sets the size for the current stroke type. Other codes
        // are ignored, and the array needs at least two entries.
        if (option[0] == 2001) {
            setStrokeColor(option[1]);
        } else if (option[0] == 2002) {
            mImageView.setMarkePenAlpha(option[1]);
        } else if (option[0] == 2003) {
            mImageView.setStrokeSize(option[1], mImageView.getmStrokeType());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so the eraser's normal click toggle does not
        // also run; confirming the dialog calls recycle on the pad.
        if (v.getId() == R.id.draw_eraser_img) {
            DialogHelper dialogHelper = new DialogHelper(activity);
            dialogHelper.runCustomDialog("", getString(R.string.bt_draw_clear_tv), getString(R.string.string_ok), v12 -> {
                if (mImageView != null) {
                    mImageView.recycle();
                }
                dialogHelper.dismissAll();
            }, getString(R.string.string_cancel), v1 -> dialogHelper.dismissAll(), Boolean.FALSE);
        }
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Posted to the pad's message queue, so the canvas reset runs on a later pass of the UI
        // loop, after onRestart returns.
        mImageView.post(() -> mImageView.resetCanvas(true));
    }


    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // These keys must match the ones read in onViewReady.
        outState.putString("action", action);
        outState.putString("type", mimeType);
        outState.putParcelable("uri", streamUri);
        super.onSaveInstanceState(outState);
    }

    @OnClick({R.id.bt_draw_add_color_image,
            R.id.draw_eraser_img, R.id.draw_undo_image,
            R.id.draw_dismiss_image, R.id.draw_save_image,
            R.id.draw_play_image,
            R.id.draw_fun1, R.id.draw_fun2})
    protected void onViewClick(View v) {
        switch (v.getId()) {
            // Toggles between each stroke type and its eraser pair and swaps the icon; types other
            // than 1, 4, 5 and 6 leave everything unchanged.
            case R.id.draw_eraser_img: {
                switch (mImageView.getmStrokeType()) {
                    case 1:
                        eraserImage.setImageResource(R.mipmap.btn_eraser_on);
                        mImageView.setStrokeType(5, false);
                        break;
                    case 4:
                        eraserImage.setImageResource(R.mipmap.btn_eraser_on);
                        mImageView.setStrokeType(6, false);
                        break;
                    case 5:
                        eraserImage.setImageResource(R.mipmap.btn_eraser_off);
                        mImageView.setStrokeType(1, false);
                        break;
                    case 6:
                        eraserImage.setImageResource(R.mipmap.btn_eraser_off);
                        mImageView.setStrokeType(4, false);
                        break;
                }
            }
            break;
            case R.id.draw_undo_image:
                // The button is disabled for 500 ms to spread out rapid taps; the null check
                // covers a view cleared before the delay ends.
                mUndoImage.setEnabled(false);
                getMessageHandler().postDelayed(() -> {
                    if (mUndoImage != null) {
                        mUndoImage.setEnabled(true);
                    }
                }, 500);
                mImageView.redo();
                break;
            case R.id.draw_save_image:
                // lastClickTime acts as a one-second lock: zero means free, and any other value
                // blocks further saves until the delayed reset.
                if (lastClickTime == 0) {
                    lastClickTime = System.currentTimeMillis();
                    saveSnapshot();
                    getMessageHandler().postDelayed(() -> lastClickTime = 0, 1000);
                }
                break;
            case R.id.draw_play_image:
                // Playback needs loaded stroke data; a picture being edited, or an empty pad, only
                // shows a toast.
                if (isFromTable && !mImageView.getmUndoRedoStack().getAllPens().isEmpty()) {
                    ThreadPoolUtils.executeTask(this::playDrawingRecord);
                } else {
                    showToastDelayed(activity, getString(R.string.play_draw_no_record_play), 1500);
                }
                break;
            case R.id.bt_draw_add_color_image:
                Intent colorIntent;
                colorIntent = new Intent(context, DrawAddColorHSVActivity.class);
                colorIntent.putExtra("currentDrawColor", mImageView.getmStrokeColor());
                context.startActivity(colorIntent);
                break;
            case R.id.draw_fun1:
                // Opens the settings screen only for a tap on the already checked button (see
                // onCheckedChanged); the flag is then reset for the next tap.
                if (!penSettingOpened) {
                    Intent intent = new Intent(context, DrawPenSetActivity.class);
                    intent.putExtra("penType", true);// 马克笔
                    intent.putExtra("penColor", mImageView.getmStrokeColor());
                    intent.putExtra("penSize", mImageView.getmMarkeDrawPenSize());
                    intent.putExtra("penAlpha", mImageView.getMarkePenAlpha());
                    context.startActivity(intent);
                }
                penSettingOpened = false;
                break;
            case R.id.draw_fun2:
                if (!penSettingOpened) {
                    Intent intent = new Intent(context, DrawPenSetActivity.class);
                    intent.putExtra("penColor", mImageView.getmStrokeColor());
                    intent.putExtra("penSize", mImageView.getmDrawPenSize());
                    context.startActivity(intent);
                }
                penSettingOpened = false;
                break;
            case R.id.draw_dismiss_image:
                // Same one-second lock as the save button, so a quick double tap cannot run
                // onBackPressed twice.
                if (lastClickTime == 0) {
                    lastClickTime = System.currentTimeMillis();
                    onBackPressed();
                    getMessageHandler().postDelayed(() -> lastClickTime = 0, 1000);
                }
                break;
        }
    }

    private void loadDrawTable() {
        // filePath is still the URI string here and serves as the picture-name key.
        DrawTable drawTable = DbUtils.getDrawTableByPicName(filePath);
        if (drawTable != null) {
            // A record whose getI() equals its picture name is read again from AppPreferences,
            // where saveEditedDrawing puts the pen JSON when there are more than 100 pens.
            if (!TextUtils.isEmpty(drawTable.getI()) && drawTable.getI().equals(drawTable.getPicName())) {
                drawTable = AppPreferences.getDrawTable(context, drawTable.getPicName());
            }
            mImageView.setPressureMax(drawTable.getPm());
        }
        // drawTable may still be null here; the table and its pens are handed to
        // onDrawTableLoaded.
        DbUtils.loadDrawPens(drawTable, this::onDrawTableLoaded);
    }

    private void onDrawTableLoaded(DrawTable drawTable, List<DrawPerPen> drawPens) {
        // Stops if the activity was destroyed while loading.
        if (mImageView == null) return;
        // A shared image is first opened as if the URI string were a file path; if that throws,
        // the URI is resolved through FileUtil and decoded scaled to the screen width.
        if (Intent.ACTION_SEND.equals(action) && "image/*".equals(mimeType) && streamUri != null) {
            try {
                editBitmap = BitmapFactory.decodeStream(new FileInputStream(new File(streamUri.toString())));
            } catch (FileNotFoundException e) {
                String filePathFromUri = FileUtil.getPathFromUri(activity, streamUri);
                if (!TextUtils.isEmpty(filePathFromUri)) {
                    editBitmap = BitmapUtil.decodeScaledToWidth(filePathFromUri, ScreenUtils.getScreenWidth(activity));
                }
            }
        }
        runOnUiThread(() -> {
            // Stroke mode: clearing filePath makes saveSnapshot create a new file and lets
            // scheduleAutoSave run, while recordCount stores the baseline for onBackPressed.
            if (!drawPens.isEmpty() && drawPens.size() > 0) {
                isFromTable = true;
                filePath = "";
                int btDrawCanvasW = drawTable.getW();
                int btDrawCanvasH = drawTable.getH();
                recordCount = drawPens.size();
                mImageView.setBtDrawCanvasWh(btDrawCanvasW, btDrawCanvasH);
                mImageView.setDrawMode(1001);
                ThreadPoolUtils.executeTask(() -> {
                    // Rescales the pens from the stored canvas size to the current one on a worker
                    // thread, then ends the loading toast.
                    mImageView.getmUndoRedoStack().applyLayout(mImageView.getPressureMax(), btDrawCanvasW, btDrawCanvasH, mImageView.getCanvasWith(), mImageView.getCanvasHeight(), drawPens);
                    cancelPendingToast();
                });
            } else {
                cancelPendingToast();
                isFromTable = false;
                // Picture mode: with no shared bitmap, filePath is decoded as a file; if that also
                // fails, the pad gets no background image.
                if (editBitmap == null) {
                    editBitmap = BitmapFactory.decodeFile(filePath);
                }
                if (editBitmap != null) {
                    mImageView.setEditBitmap(editBitmap);
                }
            }
            // Auto-save starts three seconds after loading, and only in stroke mode.
            if (isFromTable) {
                if (mImageView != null) {
                    mImageView.postDelayed(FlipDrawActivity.this::scheduleAutoSave, 3000);
                }
            }
        });
    }

    private void saveCacheFile() {
        // Writes nothing for an empty pad. duration is the sum of each pen's getS value, so pens
        // of 120, 80 and 300 give 500. The table is built only to read getE() back for the cache
        // entry stored under a fixed preferences key.
        if (mImageView.getmUndoRedoStack().getAllPens().size() > 0) {
            List<DrawPerPen> drawPens = mImageView.getmUndoRedoStack().getAllPens();
            long duration = 0;
            for (int i = 0; i < drawPens.size(); i++) {
                duration += drawPens.get(i).getS();
            }
            DrawTable drawTable;
            drawTable = new DrawTable(mImageView.getCanvasWith(), mImageView.getCanvasHeight(), duration, filePath, filePath, Constant.maxPageCount);
            AppPreferences.saveDrawTableByName(context, "labelgo_DRAW_CACHE_FLIP_DRAW_FILE", drawTable.getE(), mImageView.getCanvasWith(), mImageView.getCanvasHeight(), JSON.toJSONString(drawPens, SerializerFeature.DisableCircularReferenceDetect), filePath, Constant.maxPageCount);
        }
    }

    private void setStrokeColor(int strokeColor) {
        mImageView.setStrokeColor(strokeColor);
    }

    private void saveSnapshot() {
        try {
            Bitmap bitmap = mImageView.getFinalCanvasSnapshot();
            boolean isRefresh;
            // A new file name is generated when there is no path or in stroke mode, so a stroke
            // drawing never overwrites its source. Otherwise the edited picture is saved over
            // filePath, and the event says refresh instead of add.
            if (TextUtils.isEmpty(filePath) || isFromTable) {
                isRefresh = false;
                filePath = BitmapUtil.generateImageFileName();
            } else {
                isRefresh = true;
            }
            filePath = BitmapUtil.saveBitmap(this, filePath, bitmap);
            EventBus.getDefault().post(new String[]{isRefresh ? "PIC_main.refresh" : "PIC_main.add", filePath});
            // Stroke mode stores the pens on a worker thread and finishes from onUpdateSuccess
            // instead of here.
            if (isFromTable) {
                ThreadPoolUtils.executeTask(() -> saveEditedDrawing(bitmap));
            } else {
                showToast(activity, getString(R.string.save_success));
                mImageView.postDelayed(() -> finishAfterSave(bitmap), 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToastMessage(e.toString());
        }
    }

    private void saveEditedDrawing(final Bitmap bitmap) {
        List<DrawPerPen> drawPens = mImageView.getmUndoRedoStack().getAllPens();
        long duration = 0;
        for (int i = 0; i < drawPens.size(); i++) {
            duration += drawPens.get(i).getS();
        }
        DrawTable drawTable;
        // With more than 100 pens, the JSON goes to AppPreferences and the table carries filePath
        // in its place; with 100 or fewer, the JSON stays in the table itself. For example, 150
        // pens take the first branch and 100 pens the second.
        if (drawPens.size() > 100) {
            drawTable = new DrawTable(mImageView.getCanvasWith(), mImageView.getCanvasHeight(), duration, filePath, filePath, mImageView.getPressureMax());
            AppPreferences.saveDrawTable(context, drawTable.getE(), mImageView.getCanvasWith(), mImageView.getCanvasHeight(), JSON.toJSONString(drawPens, SerializerFeature.DisableCircularReferenceDetect), filePath, mImageView.getPressureMax());
        } else {
            drawTable = new DrawTable(mImageView.getCanvasWith(), mImageView.getCanvasHeight(), duration, JSON.toJSONString(drawPens, SerializerFeature.DisableCircularReferenceDetect), filePath, mImageView.getPressureMax());
        }
        // The database insert runs on this worker thread, and the UI work is posted back.
        DbUtils.insertObject(drawTable);
        runOnUiThread(() -> onUpdateSuccess(bitmap, drawTable));

    }

    private void onUpdateSuccess(final Bitmap bitmap, DrawTable drawTable) {
        showToast(activity, getString(R.string.flip_draw_update_pic_success));
        // The delayed finish is what recycles the snapshot.
        mImageView.postDelayed(() -> finishAfterUpdate(bitmap, drawTable), 1000);
    }

    private void finishAfterSave(Bitmap bitmap) {
        if (bitmap != null) {
            // Recycled only after the save and its one-second delay are done.
            bitmap.recycle();
        }
        if (fromWorks) {
            startActivityAndFinish(MyDrawWorksActivity.class);
        } else {
            finish();
        }
    }

    private void finishAfterUpdate(Bitmap bitmap, DrawTable drawTable) {
        if (bitmap != null) {
            bitmap.recycle();
        }
        // Overwrites the auto-save cache entry with empty pen JSON, because the drawing is now
        // stored in the database.
        AppPreferences.saveDrawTableByName(context, "labelgo_DRAW_CACHE_FLIP_DRAW_FILE", drawTable.getE(), mImageView.getCanvasWith(), mImageView.getCanvasHeight(), "", filePath, drawTable.getPm());
        if (fromWorks) {
            startActivityAndFinish(MyDrawWorksActivity.class);
        } else {
            finish();
        }
    }

    private void playDrawingRecord() {
        // Each pen is copied with the pad's current pressure maximum, so the played list is
        // separate from the undo stack's list.
        List<DrawPerPen> tempDrawPens = mImageView.getmUndoRedoStack().getAllPens();
        final List<DrawPerPen> drawPens = new ArrayList<>();
        for (int i = 0; i < tempDrawPens.size(); i++) {
            drawPens.add(new DrawPerPen(tempDrawPens.get(i).getT(), tempDrawPens.get(i).getW(), tempDrawPens.get(i).getS(), tempDrawPens.get(i).getC(), tempDrawPens.get(i).getI(), mImageView.getPressureMax()));
        }
        runOnUiThread(() -> startPlayback(drawPens));
    }

    private void startPlayback(final List<DrawPerPen> drawPens) {
        playing = true;
        Intent intent = new Intent(context, PlayDrawActivity.class);
        intent.putExtra("com.pritarel.labelgo.activity.btDraw.PlayDrawActivity.w", mImageView.getCanvasWith());
        intent.putExtra("com.pritarel.labelgo.activity.btDraw.PlayDrawActivity.pm", mImageView.getPressureMax());
        intent.putExtra("com.pritarel.labelgo.activity.btDraw.PlayDrawActivity.h", mImageView.getCanvasHeight());
        context.startActivity(intent);
        // EventBus delivers a plain post only to subscribers registered at that moment, so the
        // snapshot and then the pen list are posted 500 ms after PlayDrawActivity is started.
        getMessageHandler().postDelayed(() -> {
            EventBus.getDefault().post(mImageView.getFinalCanvasSnapshot());
            EventBus.getDefault().post(drawPens);
        }, 500);
    }

    private void cancelAutoSave() {
        // shutdown stops further periodic runs, and clearing the field lets scheduleAutoSave
        // create a new executor.
        if (autoSaveExecutor != null && !autoSaveExecutor.isShutdown()) {
            autoSaveExecutor.shutdown();
        }
        autoSaveExecutor = null;
    }

}
