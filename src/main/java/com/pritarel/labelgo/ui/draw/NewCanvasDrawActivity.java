/*
 * Runs a freehand drawing screen on a SketchpadView whose undo/redo stack holds every pen stroke,
 * and that stroke list is what gets cached, saved, replayed and recovered. One second after
 * initView it looks for a cached draft and offers to recover it, which starts the reload on a
 * worker thread and applies the pens with the current canvas size, or to discard it. Either
 * choice, or no draft at all, starts the periodic cache job through scheduleCacheClear. Saving
 * writes a bitmap file, then on a worker thread stores a DrawTable row and updates the cache
 * entry, and returns to the main thread to either finish or begin a fresh canvas. The cache job is
 * stopped before the save/exit dialog and in onDestroy, and restarted after recovery, discard or a
 * non-exiting save.
 */
package com.pritarel.labelgo.ui.draw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.DrawTable;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.DialogHelper;
import com.pritarel.labelgo.commons.base.AppPreferences;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.ui.main.device.activity.MyDrawWorksActivity;
import com.pritarel.labelgo.util.ThreadPoolUtils;
import com.pritarel.labelgo.util.BitmapUtil;
import com.pritarel.labelgo.widget.drawpadview.DrawPerPen;
import com.pritarel.labelgo.widget.drawpadview.SketchpadView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the radio-group and long-click listeners itself; initView registers it on mFunRgs and
 * on the eraser button.
 */
public class NewCanvasDrawActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnLongClickListener {

    /**
     * Set by onCheckedChanged and cleared by the next fun1/fun2 click. A tap that changes the
     * selected radio button therefore only switches stroke type, while a tap on the
     * already-selected one opens DrawPenSetActivity, because the checked-change callback runs
     * before the click handler during the same tap.
     */
    private boolean skipPenSetOpen = false;


    @BindView(R.id.c_draw_image)
    SketchpadView mImageView;
    @BindView(R.id.c_draw_fun_rgs)
    RadioGroup mFunRgs;
    @BindView(R.id.c_draw_undo_image)
    ImageView mUndoImage;
    @BindView(R.id.c_draw_eraser_img)
    ImageView eraserImage;


    /**
     * Name under which the next save writes its bitmap and DrawTable: generated in initView,
     * replaced by the draft's name on recovery, and regenerated after each non-exiting save so the
     * next save does not reuse it.
     */
    private String pictureName = null;

    /**
     * Holds the periodic cache job; null means no caching is scheduled, and scheduleCacheClear
     * cancels any previous job before creating one.
     */
    private ScheduledThreadPoolExecutor cacheClearExecutor;

    /**
     * Runs on the main thread after the background save; the one-second delay keeps the toast up
     * before onSaveFinished recycles the bitmap and possibly leaves the screen.
     */
    private void showSaveSuccessAndFinish(Bitmap saveBitmap, boolean isFinish) {
        showToast(activity, getString(R.string.save_success));
        mImageView.postDelayed(() -> onSaveFinished(saveBitmap, isFinish), 1000);
    }

    /**
     * Runs on a worker thread from the periodic job and writes nothing when there are no pens,
     * leaving the previous cache entry as it was. Duration is the sum of each pen's getS(): pens
     * with 120, 80 and 300 store 500. DisableCircularReferenceDetect makes fastjson write repeated
     * objects in full rather than as $ref paths.
     */
    private void saveDrawCache() {
        if (mImageView.getmUndoRedoStack().getAllPens().size() > 0) {
            List<DrawPerPen> mlist = mImageView.getmUndoRedoStack().getAllPens();
            long duration = 0;
            for (int i = 0; i < mlist.size(); i++) {
                duration = duration + mlist.get(i).getS();
            }
            DrawTable drawtable = new DrawTable(mImageView.getCanvasWith(),
                    mImageView.getCanvasHeight(), duration,
                    pictureName, pictureName, Constant.maxPageCount);
            AppPreferences.saveDrawTableByName(context,
                    "labelgo_DRAW_CACHE_NEW_CANVAS_FILE",
                    drawtable.getPicName(), mImageView.getCanvasWith(), mImageView.getCanvasHeight(),
                    JSON.toJSONString(mlist, SerializerFeature.DisableCircularReferenceDetect),
                    pictureName, Constant.maxPageCount);
        }
    }

    /**
     * Applies a cached DrawTable and pen list to the pad. applyLayout is given the cached width,
     * height and pm together with the current canvas size, and afterwards the cache entry's name
     * and pens are emptied.
     */
    private void restoreCanvas(String forPic, DrawTable drawTable, List mlist) {
        // The load finishes asynchronously, so onDestroy may already have cleared mImageView.
        if (null == mImageView) return;
        if (!mlist.isEmpty() && mlist.size() > 0) {
            int originWidth = drawTable.getW();
            int originHeight = drawTable.getH();
            pictureName = forPic;
            mImageView.setDrawMode(1001);
            mImageView.getmUndoRedoStack().applyLayout(drawTable.getPm(), originWidth, originHeight, mImageView.getCanvasWith(),
                    mImageView.getCanvasHeight(), mlist);
            cancelPendingToast();
            AppPreferences.saveDrawTableByName(context, "labelgo_DRAW_CACHE_NEW_CANVAS_FILE",
                    "", mImageView.getCanvasWith(), mImageView.getCanvasHeight(),
                    "",
                    forPic, Constant.maxPageCount);
        }
        // Posted to the main thread since the load was started from a worker thread; it runs for
        // an empty list too, so the finished dialog still appears and the cache job restarts.
        runOnUiThread(() -> onRecoverFinished());
    }

    private void loadCachedCanvas(String forPic) {
        DbUtils.loadDrawPens(
                AppPreferences.getDrawTableIfMatch(context, "labelgo_DRAW_CACHE_NEW_CANVAS_FILE", forPic),
                (drawTable, mlist) -> restoreCanvas(forPic, drawTable, mlist));
    }

    /**
     * OK branch of the recovery dialog. The cache job is not started here but by onRecoverFinished
     * once the pens have been applied.
     */
    private void onRecoverConfirmed(DialogHelper dialog, String forPic, View b) {
        dialog.dismissAll();
        showToastWithFlag(activity, getString(R.string.draw_recovering_hint), false);
        ThreadPoolUtils.executeTask(() -> loadCachedCanvas(forPic));
    }

    /**
     * Cancel branch: empties the cached name and pens for forPic and starts the periodic cache job
     * for the new drawing.
     */
    private void onRecoverDiscarded(DialogHelper dialog, String forPic, View b) {
        dialog.dismissAll();
        AppPreferences.saveDrawTableByName(context, "labelgo_DRAW_CACHE_NEW_CANVAS_FILE",
                "", mImageView.getCanvasWith(), mImageView.getCanvasHeight(),
                "",
                forPic, Constant.maxPageCount);
        scheduleCacheClear();
    }

    /**
     * onBackPressed already cancelled the job; calling cancelCacheClear again is harmless because
     * it accepts a null executor.
     */
    private void onSaveExitConfirmed(DialogHelper dialog, View b) {
        dialog.dismissAll();
        cancelCacheClear();
        saveCanvas(true);
    }

    /**
     * Nothing here touches the cache entry, so whatever the last periodic write stored stays in
     * place.
     */
    private void exitWithoutSaving(DialogHelper dialog, View b) {
        dialog.dismissAll();
        finish();
    }

    /**
     * Confirm branch of the eraser long-press dialog; recycle is the same call onSaveFinished uses
     * before starting a new drawing.
     */
    private void clearCanvas(DialogHelper dialog, View v) {
        if (mImageView != null) {
            mImageView.recycle();
        }
        dialog.dismissAll();
    }

    private void resumeDrawing() {
        mImageView.resetCanvas(true);
    }

    /**
     * Runs on a worker thread. Each pen is copied into a new DrawPerPen carrying the view's
     * current pressure maximum, so playback gets new objects rather than the stack's own.
     */
    private void playDrawing() {
        List<DrawPerPen> mlist = mImageView.getmUndoRedoStack().getAllPens();
        List list = new ArrayList<>();
        for (int i = 0; i < mlist.size(); i++) {
            list.add(new DrawPerPen(mlist.get(i).getT(), mlist.get(i).getW(),
                    mlist.get(i).getS(), mlist.get(i).getC(),
                    mlist.get(i).getI(), mImageView.getPressureMax()));
        }
        runOnUiThread(() -> startPlayActivity(list));
    }

    /**
     * Both guards zero the lastClickTime shared by the dismiss and save buttons. Example: tap
     * dismiss at 0 s, tap save at 0.6 s and nothing happens; at 1 s the guard resets and taps work
     * again.
     */
    private void resetDismissGuard() {
        lastClickTime = 0;
    }

    private void resetSaveGuard() {
        lastClickTime = 0;
    }

    /**
     * Runs 500 ms after the tap, by which time unbind may have set mUndoImage to null.
     */
    private void enableUndoButton() {
        if (null != mUndoImage) {
            mUndoImage.setEnabled(true);
        }
    }

    /**
     * Runs on a worker thread after the bitmap file is written. With more than 100 pens the JSON
     * goes through saveDrawTable and the table's fourth argument is the picture name; otherwise
     * the JSON itself goes there, so 101 pens go to preferences and exactly 100 stay inline.
     */
    private void saveCanvasSnapshot(String picName, Bitmap saveBitmap, boolean withExit) {
        List<DrawPerPen> mlist = mImageView.getmUndoRedoStack().getAllPens();
        long duration = 0;
        for (int i = 0; i < mlist.size(); i++) {
            duration = duration + mlist.get(i).getS();
        }
        DrawTable drawtable;
        // large drawings keep their pens outside the table
        if (mlist.size() > 100) {
            drawtable = new DrawTable(mImageView.getCanvasWith(),
                    mImageView.getCanvasHeight(), duration,
                    picName, picName, Constant.maxPageCount);
            AppPreferences.saveDrawTable(context,
                    drawtable.getPicName(), mImageView.getCanvasWith(), mImageView.getCanvasHeight(),
                    JSON.toJSONString(mlist, SerializerFeature.DisableCircularReferenceDetect),
                    picName, Constant.maxPageCount);
        } else {
            drawtable = new DrawTable(mImageView.getCanvasWith(),
                    mImageView.getCanvasHeight(), duration,
                    JSON.toJSONString(mlist, SerializerFeature.DisableCircularReferenceDetect),
                    picName, Constant.maxPageCount);
        }


        DbUtils.insertObject(drawtable);
        // Unlike the recover and discard paths, the cached name is kept here while the cached pens
        // are emptied.
        AppPreferences.saveDrawTableByName(context, "labelgo_DRAW_CACHE_NEW_CANVAS_FILE",
                drawtable.getPicName(), mImageView.getCanvasWith(), mImageView.getCanvasHeight(),
                "",
                picName, Constant.maxPageCount);

        runOnUiThread(() -> showSaveSuccessAndFinish(saveBitmap, withExit));
    }

    /**
     * Runs on the main thread up to the file write and refresh event; the database work then moves
     * to a worker thread. Any exception before that point is shown as a toast and no table row is
     * written.
     */
    private void saveCanvas(boolean withExit) {
        try {
            Bitmap saveBitmap = mImageView.getFinalCanvasSnapshot();
            if (TextUtils.isEmpty(pictureName)) {
                pictureName = BitmapUtil.generateImageFileName();
            }
            String picName = BitmapUtil.saveBitmap(this, pictureName, saveBitmap);
            EventBus.getDefault().post(new String[]{"PIC_main.refresh", picName});
            ThreadPoolUtils.executeTask(() -> saveCanvasSnapshot(picName, saveBitmap, withExit));
        } catch (Exception e) {
            showToastMessage(e.toString());
        }
    }

    private void setPenColor(int newColor) {
        mImageView.setStrokeColor(newColor);
    }


    /**
     * shutdown stops further periodic runs but lets a run already in progress finish; nulling the
     * field makes repeat calls a no-op.
     */
    private void cancelCacheClear() {
        if (cacheClearExecutor != null && !cacheClearExecutor.isShutdown()) {
            cacheClearExecutor.shutdown();
        }
        cacheClearExecutor = null;
    }


    /**
     * Tick of the periodic job; returns early once onDestroy has cleared mImageView, since a tick
     * may already be queued. The cache write is handed to a separate worker task.
     */
    private void scheduleCacheSave() {
        if (null == mImageView) return;
        ThreadPoolUtils.executeTask(() -> {
            saveDrawCache();
        });
    }

    private void updateCanvasSize() {
        // 根据控件宽高,适配canvas的宽高
        mImageView.setBtDrawCanvasWh(mImageView.getWidth(), mImageView.getHeight());
    }


    /**
     * A non-empty cached name opens the recover/discard dialog, whose choice decides when the
     * cache job starts; with no name the job starts at once.
     */
    private void checkRecoverableDraft() {
        String forPic = AppPreferences.getPicName(context, "labelgo_DRAW_CACHE_NEW_CANVAS_FILE");
        if (!TextUtils.isEmpty(forPic)) {
            DialogHelper dialog = new DialogHelper(activity);
            dialog.runCustomDialog("",
                    getString(R.string.draw_recover_pens_hint),
                    getString(R.string.string_ok), v -> onRecoverConfirmed(dialog, forPic, v),
                    getString(R.string.string_cancel), v -> onRecoverDiscarded(dialog, forPic, v),
                    false
            );
        } else {
            scheduleCacheClear();
        }
    }

    private void onRecoverFinished() {
        DialogHelper.showMessageDialog(activity, getString(R.string.draw_recover_finished_hint));
        scheduleCacheClear();
    }

    /**
     * EventBus.post only reaches subscribers registered at that moment, so the 500 ms delay gives
     * PlayDrawActivity time to register for the snapshot bitmap and the pen list.
     */
    private void postPlayData(List list) {
        EventBus.getDefault().post(mImageView.getFinalCanvasSnapshot());
        EventBus.getDefault().post(list);
    }

    /**
     * Canvas width, height and pressure maximum travel as intent extras; the bitmap and pens
     * follow later through EventBus.
     */
    private void startPlayActivity(List list) {
        Intent intent = new Intent(context, PlayDrawActivity.class);
        intent.putExtra("com.pritarel.labelgo.activity.btDraw.PlayDrawActivity.w", mImageView.getCanvasWith());
        intent.putExtra("com.pritarel.labelgo.activity.btDraw.PlayDrawActivity.pm", mImageView.getPressureMax());
        intent.putExtra("com.pritarel.labelgo.activity.btDraw.PlayDrawActivity.h", mImageView.getCanvasHeight());

        context.startActivity(intent);
        getMessageHandler().postDelayed(() -> postPlayData(list), 500);
    }

    /**
     * Called only after the file and table work are done, so recycling the snapshot here cannot
     * affect the save. With withExit it opens the works list and finishes; otherwise it starts a
     * new drawing under a fresh name and restarts the cache job.
     */
    private void onSaveFinished(Bitmap saveBitmap, boolean withExit) {
        if (saveBitmap != null) {
            saveBitmap.recycle();
        }
        if (withExit) {
            startActivityAndFinish(MyDrawWorksActivity.class);
        } else {
            pictureName = BitmapUtil.generateImageFileName();
            mImageView.recycle();
            scheduleCacheClear();
        }
    }

    @Override
    public void initView() {
        setPenColor(Color.BLACK);
        mImageView.setLocked(false);

        // Posted so the pad has been laid out before its width and height are read.
        mImageView.post(this::updateCanvasSize);

        eraserImage.setOnLongClickListener(this);

        mFunRgs.setOnCheckedChangeListener(this);
        pictureName = BitmapUtil.generateImageFileName();
        mImageView.postDelayed(this::checkRecoverableDraft, 1000);


    }


    // caches the current pens every 30 seconds
    public void scheduleCacheClear() {
        // Cancelling first keeps a single periodic job alive.
        cancelCacheClear();
        cacheClearExecutor = ThreadPoolUtils.scheduleAtFixedRate(this::scheduleCacheSave, 30, TimeUnit.SECONDS);
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_canvas_draw;
    }

    @Override
    public void onBackPressed() {
        // With at least one pen, stops the cache job and asks whether to save; both dialog buttons
        // end up leaving the screen. With no pens the activity closes normally.
        if (mImageView.getmUndoRedoStack().getAllPens().size() > 0) {
            cancelCacheClear();
            DialogHelper dialog = new DialogHelper(activity);
            dialog.runCustomDialog("",
                    getString(R.string.upload_imgs_save_hint),
                    getString(R.string.string_ok), v -> onSaveExitConfirmed(dialog, v),
                    getString(R.string.string_cancel), v -> exitWithoutSaving(dialog, v),
                    false
            );
        } else {
            super.onBackPressed();
        }
    }


    @OnClick({R.id.c_draw_undo_image, R.id.c_draw_dismiss_image, R.id.c_draw_save_image, R.id.c_draw_play_image,
            R.id.c_draw_add_color_image, R.id.c_draw_fun1, R.id.c_draw_fun2, R.id.c_draw_eraser_img})
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.c_draw_dismiss_image:
                // Zero only when neither dismiss nor save was tapped within the last second.
                if (lastClickTime == 0) {
                    lastClickTime = System.currentTimeMillis();
                    onBackPressed();
                    getMessageHandler().postDelayed(this::resetDismissGuard, 1000L);
                }
                break;

            case R.id.c_draw_undo_image:
                // The button stays disabled for 500 ms, so redo runs at most once per that
                // interval from this button.
                mUndoImage.setEnabled(false);
                mUndoImage.postDelayed(this::enableUndoButton, 500);
                mImageView.redo();
                break;
            case R.id.c_draw_eraser_img:
                // toggles between a pen (1, 4) and its eraser (5, 6)
                switch (mImageView.getmStrokeType()) {
                    case 5:
                        eraserImage.setImageResource(R.mipmap.btn_eraser_off);
                        mImageView.setStrokeType(1, false);

                        break;
                    case 6:
                        eraserImage.setImageResource(R.mipmap.btn_eraser_off);
                        mImageView.setStrokeType(4, false);

                        break;
                    case 1:
                        eraserImage.setImageResource(R.mipmap.btn_eraser_on);
                        mImageView.setStrokeType(5, false);
                        break;
                    case 4:
                        eraserImage.setImageResource(R.mipmap.btn_eraser_on);
                        mImageView.setStrokeType(6, false);
                        break;
                    default:
                        break;

                }
                break;
            case R.id.c_draw_save_image:
                if (lastClickTime == 0) {
                    lastClickTime = System.currentTimeMillis();
                    saveCanvas(false);
                    getMessageHandler().postDelayed(this::resetSaveGuard, 1000L);
                }
                break;

            case R.id.c_draw_play_image:
                if ((mImageView.getmUndoRedoStack().getAllPens().isEmpty())) {
                    showToastDelayed(activity, getString(R.string.play_draw_no_record_play), 1500);
                    return;
                }
                // Copying the pens runs on a worker thread; playDrawing starts the playback screen
                // back on the main thread.
                ThreadPoolUtils.executeTask(this::playDrawing);
                break;
            case R.id.c_draw_fun1:
                if (!skipPenSetOpen) {
                    Intent markePIntent = new Intent(context, DrawPenSetActivity.class);
                    // penType and penAlpha are sent only for fun1; fun2 passes the colour and the
                    // getmDrawPenSize value.
                    markePIntent.putExtra("penType", true);
                    markePIntent.putExtra("penColor", mImageView.getmStrokeColor());
                    markePIntent.putExtra("penSize", mImageView.getmMarkeDrawPenSize());
                    markePIntent.putExtra("penAlpha", mImageView.getMarkePenAlpha());
                    context.startActivity(markePIntent);
                }
                // Cleared on every click, so only the click paired with a selection change is
                // skipped.
                skipPenSetOpen = false;
                break;
            case R.id.c_draw_fun2:
                if (!skipPenSetOpen) {
                    Intent drawPIntent = new Intent(context, DrawPenSetActivity.class);
                    drawPIntent.putExtra("penColor", mImageView.getmStrokeColor());
                    drawPIntent.putExtra("penSize", mImageView.getmDrawPenSize());
                    context.startActivity(drawPIntent);
                }

                skipPenSetOpen = false;
                break;
            case R.id.c_draw_add_color_image:
                Intent addColorIntent = new Intent(context, DrawAddColorHSVActivity.class);
                addColorIntent.putExtra("currentDrawColor", mImageView.getmStrokeColor());
                context.startActivity(addColorIntent);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Picking fun1 sets type 4, or 6 if eraser type 5 is on, so eraser mode survives the
        // switch; fun2 mirrors this with 1 and 5. Example: type 5, user picks fun1, type becomes 6
        // and the eraser icon stays on.
        switch (i) {
            case R.id.c_draw_fun1:
                skipPenSetOpen = true;
                switch (mImageView.getmStrokeType()) {
                    case 5:
                        mImageView.setStrokeType(6, false);
                        break;
                    default:
                        mImageView.setStrokeType(4, false);
                        break;
                }
                break;
            case R.id.c_draw_fun2:
                skipPenSetOpen = true;
                switch (mImageView.getmStrokeType()) {
                    case 6:
                        mImageView.setStrokeType(5, false);
                        break;
                    default:
                        mImageView.setStrokeType(1, false);
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // mImageView is nulled so late callbacks such as restoreCanvas and scheduleCacheSave see
        // null and stop; the cache job is then cancelled.
        super.onDestroy();
        if (mImageView != null) {
            mImageView.releaseResources();
            mImageView = null;
        }
        cancelCacheClear();
        System.gc();
    }

    // event[0]: 2001 pen color, 2002 marker alpha, 2003 stroke size
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(int[] event) {
        // event[1] carries the value; the size applies to whichever stroke type is current, and
        // other codes are ignored.
        if (event[0] == 2001) {
            setPenColor(event[1]);
        } else if (event[0] == 2002) {
            mImageView.setMarkePenAlpha(event[1]);
        } else if (event[0] == 2003) {
            mImageView.setStrokeSize(event[1], mImageView.getmStrokeType());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()){
            case R.id.c_draw_eraser_img:
                DialogHelper eraser = new DialogHelper(activity);
                eraser.runCustomDialog(
                        "",
                        getString(R.string.bt_draw_clear_tv),
                        getString(R.string.string_ok),
                        v -> clearCanvas(eraser, v),
                        getString(R.string.string_cancel),
                        v -> eraser.dismissAll(),
                        false);
                break;
        }


        // Returning true consumes the long press, so the eraser's click toggle does not also run
        // when the finger lifts.
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the user returns from another screen such as DrawPenSetActivity or
        // PlayDrawActivity; posted so it runs on the pad's message queue.
        mImageView.post(this::resumeDrawing);
    }

}
