/*
 * Replays a recorded drawing on a SketchpadView and lets the user print the rendered result. Pens
 * arrive as an EventBus List<DrawPerPen> event and go to the sketchpad's undo/redo stack together
 * with the source drawing size, which comes from the intent on first creation or from the saved
 * state. Playback is then started or paused through showPreview. Bitmap events keep the latest
 * rendering in mTmpBitmap, and the print-check String[] events hand it to
 * PrintConfig.previewBitmap before opening either the print settings or the printer connection
 * screen. onPause, onRestart and onResume share two flags, so that only one path restarts the draw
 * thread when the screen comes back.
 */
package com.pritarel.labelgo.ui.draw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.DialogHelper;
import com.pritarel.labelgo.commons.base.CurrentActivityHolder;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.ui.bt.ConnectPrinterActivity;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labelgo.util.DensityUtils;
import com.pritarel.labelgo.util.NetworkUtils;
import com.pritarel.labelgo.util.ScreenUtils;
import com.pritarel.labelgo.widget.drawpadview.DrawPerPen;
import com.pritarel.labelgo.widget.drawpadview.SketchpadView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 回放笔迹
 */

public class PlayDrawActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Intent extra keys read by initPlayData. Width and height give the size the pens were
     * recorded at. EXTRA_NO_SHARE defaults to true, and false hides the save, share and print
     * buttons.
     */
    public static final String EXTRA_DRAW_WIDTH = "com.pritarel.labelgo.activity.btDraw.PlayDrawActivity.w";
    public static final String EXTRA_DRAW_HEIGHT = "com.pritarel.labelgo.activity.btDraw.PlayDrawActivity.h";
    public static final String EXTRA_NO_SHARE = "com.pritarel.labelgo.activity.btDraw.PlayDrawActivity.PLAY_PENS_NO_SHARE";
    public static final String EXTRA_PEN_MODE = "com.pritarel.labelgo.activity.btDraw.PlayDrawActivity.pm";

    @BindView(R.id.play_title_layout)   RelativeLayout titleLayout;
    @BindView(R.id.play_draw_title_txt) TextView txtTitle;
    @BindView(R.id.play_draw_back_img)  ImageView imgBack;
    @BindView(R.id.play_draw_image)     SketchpadView mSketchpadView;
    @BindView(R.id.play_draw_play_pb)   ProgressBar mProgressBar;
    @BindView(R.id.play_draw_play_play) ImageView mPlayOrPauseImg;
    @BindView(R.id.play_draw_title_save_img)    ImageView saveImageview;
    @BindView(R.id.play_draw_title_share_img)   ImageView shareImageview;
    @BindView(R.id.play_draw_title_print_img)   ImageView printImageview;

    /**
     * Latest bitmap received over the event bus. While it is still null, a print request only
     * shows a hint toast.
     */
    private Bitmap mTmpBitmap;
    /**
     * Source drawing size passed to setPens next to the view size. It falls back to the current
     * canvas size when no extra or saved value exists.
     */
    private int draw_w = 0, draw_h = 0;
    private boolean noShare;
    /**
     * Canvas size: the view width, and the screen height minus 120 dp. The pens handler later
     * replaces both with the sketchpad's own reported size.
     */
    private int viewWidth = 0, viewHeight = 0;
    private int pm = Constant.maxPageCount;
    /**
     * Set after opening the print settings screen, so that the next Bitmap event is dropped
     * instead of overwriting mTmpBitmap; that event also clears the flag.
     */
    private boolean startDraw = false;
    /**
     * Set in onPause, and read and cleared by resumeIfNeeded.
     */
    private boolean drawOnResume = false;
    /**
     * Set in onRestart, so that resumeIfNeeded does not restart the draw thread a second time.
     */
    private boolean activityRestart = false;

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_play_draw;
    }

    /**
     * Runs posted from onViewReady, so getWidth is read from the view's queue rather than during
     * setup. It sizes the canvas first, then loads the settings.
     */
    private void initPlayData(Bundle savedInstanceState) {
        viewWidth = mSketchpadView.getWidth();
        // For example, on a 1920 px tall screen where 120 dp is 360 px, the canvas height becomes
        // 1560.
        viewHeight = ScreenUtils.getScreenHeight(activity) - DensityUtils.dp2px(context, 120.0F);
        mSketchpadView.setBtDrawCanvasWh(viewWidth, viewHeight);

        if (firstCreate) {
            Intent intent = getIntent();
            if (intent != null) {
                draw_w = intent.getIntExtra(EXTRA_DRAW_WIDTH, viewWidth);
                draw_h = intent.getIntExtra(EXTRA_DRAW_HEIGHT, viewHeight);
                noShare = intent.getBooleanExtra(EXTRA_NO_SHARE, true);
                pm = intent.getIntExtra(EXTRA_PEN_MODE, Constant.maxPageCount);
            }
        } else {
            // These keys must match the ones written in onSaveInstanceState; the key "showShare"
            // holds noShare.
            draw_w = savedInstanceState.getInt("drawW", viewWidth);
            draw_h = savedInstanceState.getInt("drawH", viewHeight);
            noShare = savedInstanceState.getBoolean("showShare", true);
            pm = savedInstanceState.getInt("drawPM", Constant.maxPageCount);
        }
        // 不可以分享
        if (!noShare) {
            shareImageview.setVisibility(View.INVISIBLE);
            saveImageview.setVisibility(View.INVISIBLE);
            // The print button is removed from layout rather than just made invisible, and through
            // a further post, so this runs after initView made it visible.
            mSketchpadView.post(() -> printImageview.setVisibility(View.GONE));
        }
    }

    @Override
    public void initView() {
        printImageview.setVisibility(View.VISIBLE);
        txtTitle.setText(R.string.play_draw_tv_title);
        imgBack.setVisibility(View.VISIBLE);
        // Every touch on the sketchpad goes to onTouch, which only toggles the title bar.
        mSketchpadView.setOnTouchListener(this);
        mSketchpadView.setLocked(false);
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        mSketchpadView.post(() -> initPlayData(savedInstanceState));
    }

    @Override
    public void onBackPressed() {
        // Stops both the sketchpad's draw thread and the undo/redo stack's thread before the
        // activity is left.
        this.mSketchpadView.stopDrawThread();
        if (this.mSketchpadView != null && this.mSketchpadView.getmUndoRedoStack() != null) {
            this.mSketchpadView.getmUndoRedoStack().setStopThread(true);
        }
        System.gc();
        super.onBackPressed();
    }

    // Destroy Method
    @Override
    protected void onDestroy() {
        if (this.mSketchpadView != null) {
            this.mSketchpadView.stopDrawThread();
        }
        // Dropping the reference makes any later touch of mSketchpadView in this activity throw a
        // NullPointerException.
        this.mSketchpadView = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] strEvent) {
        // The OK and NG events run the same guard. Both are ignored when the activity holder names
        // a different running activity; an empty name lets them through.
        if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(strEvent[0])) {
            String running = CurrentActivityHolder.getInstance().getActivityName();
            if (!TextUtils.isEmpty(running)) {
                if (!simpleName.equals(running)) {
                    return;
                }
            }
            finishing = true;
            if (mTmpBitmap == null) {
                showToast(activity, getString(R.string.connect_printer_pic_null_hint));
            } else {
                // OK opens the print settings screen with the current rendering as preview. NG,
                // below, opens the printer connection screen instead.
                PrintConfig.previewBitmap = mTmpBitmap;
                startActivityCompat(PrinterPrintSetActivity.class);
                // Makes the next Bitmap event be ignored, keeping this preview in mTmpBitmap.
                startDraw = true;
            }
        } else if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(strEvent[0])) {
            String running = CurrentActivityHolder.getInstance().getActivityName();
            if (!TextUtils.isEmpty(running)) {
                if (!simpleName.equals(running)) {
                    return;
                }
            }
            finishing = true;
            if (mTmpBitmap == null) {
                showToast(activity, getString(R.string.connect_printer_pic_null_hint));
            } else {
                PrintConfig.previewBitmap = mTmpBitmap;
                startActivityCompat(ConnectPrinterActivity.class);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<DrawPerPen> pens) {
        /* 接收数据 */
        if (!BaseActivity.isListEmpty(pens) && !(pens.get(0) instanceof DrawPerPen)) {
            return;
        }
        // A non-empty list is loaded with pm, an empty string, the source size and the current
        // view size, and playback is then toggled. A null or empty list shows a toast and finishes
        // the activity, both after 1500 ms.
        if (pens != null && pens.size() > 0) {
            viewWidth = mSketchpadView.getmViewWith();
            viewHeight = mSketchpadView.getmViewHeight();
            mSketchpadView.getmUndoRedoStack().setPens(pm, "", draw_w, draw_h, viewWidth, viewHeight, pens);
            mSketchpadView.post(this::togglePlayback);
        } else {
            showToastDelayed(activity, getString(R.string.play_draw_no_record_play), 1500L);
            mSketchpadView.postDelayed(this::finishActivity, 1500);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bitmap bitmap) {
        /* 接收数据 */
        if (startDraw) {
            startDraw = false;
            return;
        }
        mTmpBitmap = bitmap;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        /* 触摸事件 */
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN flips the title bar between GONE and VISIBLE, so each tap toggles
            // it once.
            titleLayout.setVisibility(titleLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        }
        // Returning true consumes every event, so the sketchpad's own touch handling never runs on
        // this screen.
        return true;
    }

    private void togglePlayback() {
        mSketchpadView.showPreview(titleLayout, mProgressBar, mPlayOrPauseImg);
    }

    private void finishActivity() {
        finish();
    }

    private void resumePlayback() {
        // Clears the canvas and starts the draw thread again; posted from onRestart.
        mSketchpadView.resetCanvas(true);
        mSketchpadView.startDrawThread();
    }

    private void resumeIfNeeded() {
        // Trace after a stop: onRestart posts resumePlayback at once, and onResume posts this
        // method 60 ms later, which then finds activityRestart true and skips. After a pause
        // without a stop, only drawOnResume is true, so this method does the restart. Both flags
        // are cleared in either case.
        if (drawOnResume && !activityRestart) {
            mSketchpadView.resetCanvas(true);
            mSketchpadView.startDrawThread();
        }
        drawOnResume = false;
        activityRestart = false;
    }

    private void resetClickTime() {
        lastClickTime = 0;
    }

    @OnClick({R.id.play_draw_play_slow, R.id.play_draw_play_play, R.id.play_draw_play_quick, R.id.play_draw_back_img,
              R.id.play_draw_title_txt, R.id.play_draw_title_save_img, R.id.play_draw_title_share_img,
              R.id.play_draw_title_print_img})
    protected void onViewClick(View v) {
        /* 处理单击事件 */
        switch (v.getId()) {
            case R.id.play_draw_play_quick:
                mSketchpadView.undo2();
                break;

            case R.id.play_draw_play_play:
                /* 播放 */
                mSketchpadView.showPreview(titleLayout, mProgressBar, mPlayOrPauseImg);
                break;

            case R.id.play_draw_play_slow:
                mSketchpadView.redo2();
                break;

            case R.id.play_draw_back_img:
                /* 退出播放 */
                onBackPressed();
                break;

            case R.id.play_draw_title_txt:
                /* 判断点击间隔 */
                if (lastClickTime == 0) {
                    lastClickTime = System.currentTimeMillis();
                    getMessageHandler().postDelayed(this::resetClickTime, 5000L);
                }
                break;

            case R.id.play_draw_title_print_img:
                startPrintCheckDefault();
                break;

            case R.id.play_draw_title_share_img:
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    Context activityContext = context;
                    DialogHelper.showMessageDialog((Activity) activityContext, context.getString(R.string.no_network));
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Records that a pause happened, so that resumeIfNeeded may restart drawing.
        drawOnResume = true;
        this.mSketchpadView.stopDrawThread();
        if (this.mSketchpadView != null) {
            if (this.mSketchpadView.getmUndoRedoStack().isPlaying()) {
                // A running playback is toggled through the same showPreview call the play button
                // uses, so it is not still marked as playing on return.
                this.mSketchpadView.showPreview(titleLayout, mProgressBar, mPlayOrPauseImg);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        activityRestart = true;
        this.mSketchpadView.post(this::resumePlayback);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The 60 ms delay puts resumeIfNeeded after any resumePlayback posted by onRestart,
            // while activityRestart is still true.
            mSketchpadView.postDelayed(this::resumeIfNeeded, 60);
        }catch (Exception e){
            logError("---onResume--->"+e.toString());
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Restored in initPlayData whenever firstCreate is false.
        outState.putInt("drawW", draw_w);
        outState.putInt("drawH", draw_h);
        outState.putBoolean("showShare", noShare);
        outState.putInt("drawPM", pm);
        super.onSaveInstanceState(outState);
    }

}
