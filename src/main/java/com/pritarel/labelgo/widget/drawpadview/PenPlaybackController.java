/*
 * Keeps the undo and redo history of pen strokes on a SketchpadView and replays a loaded stroke
 * list with timing. setPens, or applyLayout through layoutPens, first fits the recorded document
 * size into the view and stores a scale and centering offsets that are handed to the pens.
 * layoutPens draws pens at once, while startPlayback runs playPens on a pool thread that sleeps
 * between points. Drawn pens enter allPens and drawnPens through addPenRecord; undo moves the
 * newest drawn pen onto undonePens and redraws the rest, and redo moves it back. The playing,
 * paused, isStart and stopThread flags are plain fields read by the playback thread and written by
 * callers such as togglePlay.
 */
package com.pritarel.labelgo.widget.drawpadview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.DialogHelper;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.util.ThreadPoolUtils;

import debug.helper.base.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

public class PenPlaybackController {
    SketchpadView sketchpad = null;

    /**
     * Pens currently on the canvas, in drawing order; the last entry is the one undo removes.
     */
    private ArrayList<DrawPerPen> drawnPens = new ArrayList<DrawPerPen>();
    /**
     * Redo stack: undo pushes onto its end and redo pops from its end.
     */
    private ArrayList<DrawPerPen> undonePens = new ArrayList<DrawPerPen>();
    /**
     * Every recorded pen, used by redrawAll; undo removes a pen from it by equality and redo adds
     * it back.
     */
    private List<DrawPerPen> allPens = new ArrayList<DrawPerPen>();
    /**
     * Private copy of the list handed to setPens, which playPens replays; clearAll leaves it
     * untouched.
     */
    private List<DrawPerPen> setPens = new ArrayList<DrawPerPen>();
    /**
     * playing flips on each togglePlay and is cleared when playback ends; paused holds the worker
     * in its wait loops; isStart is true only between a play toggle and the next pause or the end
     * of playback, and gates speedUp and speedDown.
     */
    private boolean playing = false;
    private boolean paused = false;
    private boolean isStart = false;
    /**
     * Speed divides the recorded durations: from the default 8 it can double up to 32 and halve
     * down to 0.25.
     */
    private double defSpeed = 8;
    private double maxSpeed = defSpeed * 4;
    private double minSpeed = defSpeed / 32;
    private double speed = defSpeed;
    /**
     * Scale from document to view coordinates and the offsets that center the scaled document, set
     * by setPens or layoutPens.
     */
    private float drawRate = 1.0f;
    private float iosRate = 2.0f;
    private float reSizeX = 0.0f;
    private float reSizeY = 0.0f;
    /**
     * Pressure mode given to pens, and the pressure passed in place of each point's own value when
     * playPens replays ordinary strokes.
     */
    private int mPm = Constant.maxPageCount;
    private boolean isIos = false;
    private boolean stopThread = false;

    public PenPlaybackController(SketchpadView sketchpad) {
        this.sketchpad = sketchpad;
    }

    /**
     * Matches only the lowercase substrings, since String.contains is case-sensitive; an empty or
     * null model counts as not iOS.
     */
    private boolean isIos(String vendorModel) {
        if (TextUtils.isEmpty(vendorModel)) {
            return false;
        }
        if (vendorModel.contains("iphone") || vendorModel.contains("ipad") || vendorModel.contains("ipod")) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns 1 for an empty or null model, 3 when the model contains "plus", "x" or "pro"
     * anywhere (so any model string with the letter x), otherwise 2.
     */
    private float checkIosRate(String vendorModel) {
        if (TextUtils.isEmpty(vendorModel)) {
            return 1.0f;
        }
        if (vendorModel.contains("plus") || vendorModel.contains("x") || vendorModel.contains("pro")) {
            return 3.0f;
        } else {
            return 2.0f;
        }

    }

    /**
     * Read by the playback thread before each pen and each middle point; only this setter changes
     * it, so while it stays true every later playback ends at its first pen.
     */
    public void setStopThread(boolean stopThread) {
        this.stopThread = stopThread;
    }

    /**
     * Fits the document (dtW by dtH) into the view (vTw by vTh) and keeps a copy of the pens for
     * playback; a null or empty list returns before any state changes, and a zero document side
     * falls back to the view's side. Example: a 2000x1000 document in a 1000x800 view gives
     * vTw*dtH/dtW = 500, not above 800, so drawRate = 0.5, reSizeX = 0 and reSizeY = (800 - 500) /
     * 2 = 150.
     */
    public void setPens(int mPm, String mVedorModel, int dtW, int dtH, int vTw, int vTh, List<DrawPerPen> mSetPens) {
        if (mSetPens == null || mSetPens.isEmpty()) {
            return;
        }
        if (dtW == 0) {
            dtW = vTw;
        }
        if (dtH == 0) {
            dtH = vTh;
        }
        if (dtW >= vTw) {
            // Integer division gives the document height after fitting to the view's width; a view
            // shorter than that makes height the limiting side.
            if (vTh < (vTw * dtH / dtW)) {
                drawRate = vTh * 1.0f / dtH;
            } else {
                drawRate = vTw * 1.0f / dtW;
            }
        } else {
            // A document narrower but taller than the view is fitted to the view height.
            if (dtH >= vTh && Math.abs(dtH - vTh) != 1) {
                drawRate = vTh * 1.0f / dtH;
            } else {
                // A narrower document no taller than the view, or exactly one pixel taller, is
                // drawn at scale 1 and centered, never enlarged.
                drawRate = 1.0f;
            }
        }
        // Half the spare space on each axis, so the scaled document sits centered in the view.
        reSizeX = (vTw - drawRate * dtW) / 2;
        reSizeY = (vTh - drawRate * dtH) / 2;
        // The sketchpad's drawing canvas is sized to the scaled document, truncated to whole
        // pixels.
        sketchpad.setBtDrawCanvasWh((int) (drawRate * dtW), (int) (drawRate * dtH));
        setPens.clear();
        isIos = !TextUtils.isEmpty(mVedorModel) && isIos(mVedorModel);
        // iosRate is set from the model even when isIos is false; playPens hands both to each pen
        // it initializes.
        iosRate = checkIosRate(mVedorModel);
        this.mPm = mPm;
        setPens.addAll(mSetPens);
    }

    /**
     * Redraws the given pens in list order after resetting their drawn flag, so callers clear the
     * canvas first. A type 3 pen receives a snapshot of the canvas as drawn so far, which is why
     * order matters, and onPenFinished draws its result; other pens with more than two points draw
     * as a path and the rest as a point.
     */
    private void reDrawAll(final List<DrawPerPen> mAllPens) {
        if (mAllPens == null || mAllPens.isEmpty()) {
            return;
        }
        for (int i = 0; i < mAllPens.size(); i++) {
            DrawPerPen dp = mAllPens.get(i);
            dp.s_hasDrawed(false);
            if (3 == (dp.getT())) {
                dp.setmBitmap(sketchpad.getCanvasSnapshot());
                dp.setHasFinishedDrawing(new DrawPerPen.PixelsCallback() {
                    @Override
                    public void onPixelsUpdated(int[] pixels) {
                        onPenFinished(dp, pixels);
                    }

                });

                dp.run();
            } else {
                if (dp.getI().size() > 2) {
                    dp.draw(null, null, sketchpad.getmMarkeCanvas(),
                            sketchpad.getmCanvasFront());
                } else {
                    dp.drawPoint(sketchpad.getmMarkeCanvas(),
                            sketchpad.getmCanvasFront());
                }
            }
        }
    }

    /**
     * Moves the newest undone pen back onto drawnPens and allPens, then clears the canvas and
     * redraws drawnPens on the calling thread; nothing happens when the redo stack is empty.
     */
    public void redo() {

        if (!canRedo()) {

            return;
        }

        if (sketchpad == null) {
            return;
        }

        // 往redo栈中取
        DrawPerPen lastUndoPen = undonePens.get(undonePens.size() - 1);
        drawnPens.add(lastUndoPen);
        allPens.add(lastUndoPen);
        addPenRecord(lastUndoPen);

        // 从redo栈中移除
        undonePens.remove(undonePens.size() - 1);

        // Clearing before the redraw leaves exactly the pens in drawnPens on the canvas.
        sketchpad.resetCanvas(false);

        // 重新绘制已绘制的笔画
        reDrawAll(drawnPens);
        // 刷新显示
        sketchpad.drawFrame();
    }

    /**
     * Same fit as setPens but with strict comparisons and no one-pixel case: a document exactly as
     * wide as the view takes the else branch and is scaled only if taller. Each pen then gets its
     * color, pressure mode, scale and offset, and its points are replayed at once: first drawDown,
     * last drawUp plus drawFinishTest, others drawMove; a one-point pen only gets drawDown.
     */
    private void layoutPens(int dtW, int dtH, int vTw, int vTh, List<DrawPerPen> mlist) {
        if (mlist == null || mlist.isEmpty()) {
            return;
        }
        if (dtW > vTw) {
            if (vTh < (vTw * dtH / dtW)) {
                drawRate = vTh * 1.0f / dtH;
            } else {
                drawRate = vTw * 1.0f / dtW;
            }
        } else {
            if (dtH > vTh) {
                drawRate = vTh * 1.0f / dtH;
            } else {
                drawRate = 1.0f;
            }
        }
        reSizeX = (vTw - drawRate * dtW) / 2;
        reSizeY = (vTh - drawRate * dtH) / 2;
        for (int i = 0; i < mlist.size(); i++) {
            DrawPerPen dp = mlist.get(i);
            // getC must not be null; the hash is added only when missing, so repeated layouts do
            // not stack prefixes.
            if (!dp.getC().contains("#")) {
                dp.setC("#" + dp.getC());
            }
            dp.initPen(dp.getT(), dp.getW(), dp.getC());
            dp.s_Pm(mPm);
            dp.s_DrawRate(drawRate);
            dp.setReSizeXy(reSizeX, reSizeY);
            switch (dp.getT()) {
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                    for (int j = 0; j < dp.getI().size(); j++) {
                        PointBt pb = dp.getI().get(j);
                        if (j == 0) {
                            dp.drawDown(pb.getX(), pb.getY(), pb.getP());
                        } else if (j == dp.getI().size() - 1) {
                            dp.drawUp(pb.getX(), pb.getY(), pb.getP());
                            dp.drawFinishTest(sketchpad.getmMarkeCanvas(),
                                    sketchpad.getmCanvasFront());
                        } else {
                            dp.drawMove(pb.getX(), pb.getY(), pb.getP());
                        }
                    }
                    break;
                case 3:
                    // Type 3 pens need at least one point, or get(0) throws
                    // IndexOutOfBoundsException.
                    PointBt pb = dp.getI().get(0);
                    dp.drawDown(pb.getX(), pb.getY(), pb.getP());
                    break;
            }
            // Pens of other types skip the switch but are still recorded; addPenRecord ignores
            // pens without points.
            addPenRecord(dp);

        }

    }

    /**
     * Pops the newest drawn pen onto the redo stack and out of allPens, clears the canvas, then
     * shows a loading dialog and redraws the remaining pens on a pool thread. The sketchpad's
     * context must be an Activity here and a BaseActivity for redrawDrawn.
     */
    public void undo() {

        if (!canUndo()) {

            return;
        }

        if (sketchpad == null) {
            return;
        }

        // 往redo栈中拷贝一份
        DrawPerPen lastPen = drawnPens.get(drawnPens.size() - 1);
        undonePens.add(lastPen);

        drawnPens.remove(drawnPens.size() - 1);

        // List.remove(Object) drops the first equal entry.
        allPens.remove(lastPen);

        sketchpad.resetCanvas(false);

        Activity activity = (Activity) sketchpad.getContext();
        DialogHelper.showLoading(activity);
        ThreadPoolUtils.executeTask(new Runnable() {
            @Override
            public void run() {
                redrawDrawn();
            }

        });
    }

    /**
     * Completion for type 3 pens in reDrawAll: draws the finished pen onto the front canvas, then
     * drops the callback and pixel buffer without recording the pen, since the redrawn lists
     * already hold it.
     */
    private void onPenFinished(DrawPerPen pen, int[] pixels) {
        pen.draw(null, null, null, sketchpad.getmCanvasFront());
        pen.setHasFinishedDrawing(null);
        pen.s_Pixels(null);
        System.gc();
    }

    /**
     * Playback counterpart of onPenFinished: also records the pen with addPenRecord, so replayed
     * type 3 pens enter the undo history once they finish.
     */
    private void onPenFinishedDraw(DrawPerPen pen, int[] pixels) {
        pen.draw(null, null, null, sketchpad.getmCanvasFront());
        addPenRecord(pen);
        pen.setS(pen.getS());
        pen.setW(pen.getW());
        pen.s_Pixels(null);
        pen.setHasFinishedDrawing(null);
        System.gc();
    }

    /**
     * Runs on the pool thread started by undo; cancelPendingToast is called on the sketchpad's
     * context, which must be a BaseActivity.
     */
    private void redrawDrawn() {
        reDrawAll(drawnPens);

        sketchpad.drawFrame();
        ((BaseActivity) sketchpad.getContext()).cancelPendingToast();
    }

    public boolean canRedo() {
        return undonePens.size() > 0;
    }

    public boolean canUndo() {
        return drawnPens.size() > 0 || allPens.size() > 0;
    }

    /**
     * Leaves setPens, the scale and the playback flags as they are, so a loaded recording can
     * still be replayed.
     */
    public void clearAll() {
        undonePens.clear();
        drawnPens.clear();
        allPens.clear();
    }

    /**
     * Stores the pressure mode before layoutPens so every pen receives it, then refreshes the view
     * once after all pens are drawn.
     */
    public void applyLayout(int pressureMode, int docWidth, int docHeight, int drawWidth, int drawHeight, List<DrawPerPen> penList) {
        if (sketchpad == null) {
            return;
        }
        mPm = pressureMode;
        layoutPens(docWidth, docHeight, drawWidth, drawHeight, penList);
        sketchpad.drawFrame();
    }

    public List<DrawPerPen> getAllPens() {
        return allPens;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Ignored when no pens were set; playPens runs on a ThreadPoolUtils worker, so the progress
     * bar passed in is updated from that thread.
     */
    public void startPlayback(RelativeLayout layout_pause, ProgressBar m_prog, ImageView img_play) {
        if (setPens.size() <= 0 || sketchpad == null) {
            return;
        }
        System.gc();
        ThreadPoolUtils.executeTask(new Runnable() {
            @Override
            public void run() {
                playPens(m_prog, layout_pause, img_play);
            }
        });


    }

    /**
     * playing flips first, so calls alternate between the play branch and the pause branch.
     */
    public void togglePlay(RelativeLayout layout_pause, ProgressBar m_prog, ImageView img_play) {
        playing = !playing;

        if (playing) {

            // A fresh start happens only when playback is neither running nor paused. Resuming
            // from pause just clears the paused flag, which releases the wait loop in playPens.
            if (!isStart && !paused) {
                this.speed = defSpeed;
                sketchpad.resetCanvas(false);
                m_prog.setProgress(0);
                try {
                    startPlayback(layout_pause, m_prog, img_play);

                } catch (Exception e) {
                    ErrorLogger.logError(e.toString());
                }
            }
            // These run on resume as well as on a fresh start.
            layout_pause.setVisibility(View.GONE);
            img_play.setImageResource(R.mipmap.play_pause);
            isStart = true;
            paused = false;

        } else {
            // Pausing sets paused, which parks the playback thread, and clears isStart, which
            // makes speedUp and speedDown no-ops until play resumes.
            img_play.setImageResource(R.mipmap.play_play);
            layout_pause.setVisibility(View.VISIBLE);
            isStart = false;
            paused = true;

        }
    }

    /**
     * Doubles the speed while playing, clamped at maxSpeed, and shows it appended as a double:
     * from 8 it goes to 16.0, 32.0, then stays at 32.0.
     */
    public void speedUp() {

        if (isStart) {
            speed *= 2;
            if (speed > maxSpeed) {
                speed = maxSpeed;
            }
            ((BaseActivity) sketchpad.getContext()).showToast((BaseActivity) sketchpad.getContext(), sketchpad.getContext().getString(R.string.play_speed_tv) + speed);
        }

    }

    /**
     * Halves the speed while playing, clamped at minSpeed: 8 gives 4, 2, 1, 0.5, 0.25 and then
     * stays; a playback that playPens set to 1 starts from there.
     */
    public void speedDown() {

        if (isStart) {
            speed /= 2;
            if (speed < minSpeed) {
                speed = minSpeed;
            }
            ((BaseActivity) sketchpad.getContext()).showToast((BaseActivity) sketchpad.getContext(), sketchpad.getContext().getString(R.string.play_speed_tv) + speed);
        }

    }

    /**
     * Records a pen in both history lists, once each by equals; null pens and pens without points
     * are ignored, and the redo stack is not touched.
     */
    public void addPenRecord(DrawPerPen pen) {
        if (pen == null) {
            return;
        }
        if (pen.getI().size() == 0) {
            return;
        }
        // 放入全部的笔迹
        if (!allPens.contains(pen)) {
            allPens.add(pen);
        }
        // 放入已绘制笔迹
        if (!drawnPens.contains(pen)) {
            drawnPens.add(pen);
        }


    }

    /**
     * Redraws every recorded pen without resetting the canvas, so any existing content stays
     * underneath.
     */
    public void redrawAll() {
        if (!canUndo()) {
            return;
        }
        if (sketchpad == null) {
            return;
        }

        reDrawAll(allPens);
        sketchpad.drawFrame();
    }

    /**
     * 回放笔迹
     */
    private void playPens(ProgressBar m_prog, RelativeLayout layout_pause, ImageView img_play) {
        // Two passes over setPens: the first totals point counts for the progress bar and
        // durations for the speed choice and prepares each pen; the second replays pens point by
        // point, sleeping by each pen's duration and the current speed.
        long totleTime = 0l;
        int totlePointSize = 0;
        for (int i = 0; i < setPens.size(); i++) {
            DrawPerPen dp = setPens.get(i);
            if (dp != null) {
                totlePointSize = totlePointSize + dp.getI().size();
                // A zero duration is derived as the time field of the last point minus that of the
                // first, so such a pen needs at least one point.
                if (dp.getS() == 0) {
                    List<PointBt> mP = dp.getI();
                    dp.setS(mP.get(mP.size() - 1).getD() - mP.get(0).getD());
                }
                totleTime = totleTime + dp.getS();

                dp.s_hasDrawed(false);//画笔还没开始绘制

                dp.setReSizeXy(reSizeX, reSizeY);
                // Only pens whose stored pressure still equals -111f are initialized here; the
                // others just have their path reset.
                if (dp.g_DrawPressure() == -111f) {
                    if (!dp.getC().contains("#")) {
                        dp.setC("#" + dp.getC());
                    }
                    dp.s_DrawRate(drawRate);
                    dp.s_Ios(isIos);
                    dp.s_Pm(mPm);
                    dp.s_DrawMode(1001);
                    dp.s_IosRate(iosRate);
                    dp.initPen(dp.getT(), dp.getW(), dp.getC());
                    float pressure = 0f;

                    for (int j = 0; j < dp.getI().size(); j++) {
                        PointBt pb = dp.getI().get(j);
                        pressure += pb.getP();
                    }
                    // 所有点都是默认压力时改用当前压力值
                    if (pressure == (Constant.maxPageCount * dp.getI().size())) {
                        // Example: 20 points that each hold the default sum to 20 *
                        // Constant.maxPageCount and are replaced by mPm * 20.
                        pressure = mPm * dp.getI().size();
                    }
                    dp.s_DrawPressure(pressure);
                    dp.draw(null, null, null, null);
                } else {
                    dp.g_mPath().reset();
                }
            }
        }
        // Recordings under 60000 in total duration play at speed 1; longer ones keep the speed
        // togglePlay set, 8 on a fresh start.
        if (totleTime < 60000) {
            speed = 1;
        }
        // The replay adds one per point for ordinary pens (first, each middle, last) but one per
        // type 3 pen, so the bar ends here unless a type 3 pen has several points.
        m_prog.setMax(totlePointSize);
        sketchpad.startDrawThread();
        int index = 0;
        for (int i = 0; i < setPens.size(); i++) {
            DrawPerPen dp = setPens.get(i);
            if (dp != null) {

                // stopThread is checked once before each pen and once per intermediate point.
                // Returning here skips the end-of-playback reset below, so playing and isStart keep
                // their current values.
                if (stopThread) {
                    Thread.interrupted();
                    System.gc();
                    return;
                }

                // The worker thread busy-waits in 1 ms sleeps while paused and keeps the
                // sketchpad's drawing flag off. paused is a plain field written from togglePlay on
                // another thread.
                while (paused) {//暂停了，无限循环点卡在这里
                    try {
                        sketchpad.setDoDrawIng(false);
                        Thread.sleep(1l);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                sketchpad.setDoDrawIng(true);
                long sT = System.currentTimeMillis();
                // Per-point delay: duration over point count times speed, truncated. Example: 3000
                // over 30 points at speed 1 gives 100 ms sleeps, at speed 8 it gives 12.
                long dpS = (long) (dp.getS() / (dp.getI().size() * speed));
                switch (dp.getT()) {
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                        try {
                            if (dp.getI().isEmpty()) {
                                break;
                            }
                            sketchpad.setDrawPerPen(dp);

                            PointBt pb = dp.getI().get(0);
                            // Replayed points use mPm as their pressure rather than the recorded
                            // value.
                            dp.drawDown(pb.getX(), pb.getY(), mPm);

                            sketchpad.setDoDrawIng(true);

                            int sizeI = dp.getI().size();
                            // A one-point pen is drawn as a dot and counted once.
                            if (sizeI <= 1) {
                                dp.s_TouchUp(true);
                                dp.drawPoint(sketchpad.getmMarkeCanvas(),
                                        sketchpad.getmCanvasFront());
                                index = index + 1;
                                m_prog.setProgress(index);
                                addPenRecord(dp);
                            } else {
                                index = index + 1;
                                m_prog.setProgress(index);
                                if (dpS > 0)
                                    Thread.sleep(dpS);
                                // Middle points only; the last point goes through drawUp below.
                                // This inner wait holds the thread mid-stroke without clearing the
                                // drawing flag, unlike the outer one.
                                for (int x = 1; x < sizeI - 1; x++) {
                                    while (paused) {
                                        Thread.sleep(1);
                                    }
                                    if (dp != null) {
                                        if (stopThread) {
                                            Thread.interrupted();
                                            System.gc();
                                            return;
                                        }
                                        PointBt pbn = dp.getI().get(x);
                                        dp.drawMove(pbn.getX(), pbn.getY(), mPm);
                                        if (dpS > 0)
                                            Thread.sleep(dpS);
                                        index = index + 1;
                                        m_prog.setProgress(index);
                                    }
                                }
                                PointBt pbx = dp.getI().get(dp.getI().size() - 1);
                                dp.drawUp(pbx.getX(), pbx.getY(), mPm);
                                dp.drawPlay(null, null, sketchpad.getmMarkeCanvas(),
                                        sketchpad.getmCanvasFront());
                                index = index + 1;
                                m_prog.setProgress(index);
                                addPenRecord(dp);
                                sketchpad.setDrawPerPen(null);
                                // When the per-point delay truncated to 0, the pen sleeps whatever
                                // is left of its whole scaled duration. Example: duration 100 at
                                // speed 8 gives 12; if 5 ms passed since sT, it sleeps 7.
                                if (dpS == 0) {
                                    long ed = System.currentTimeMillis();
                                    long s = (long) (dp.getS() / speed);
                                    long sSize = s + sT - ed;
                                    if (sSize > 0) {
                                        Thread.sleep(sSize);
                                    }
                                } else {
                                    // Otherwise one more per-point delay follows the last point.
                                    Thread.sleep(dpS);
                                }
                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        break;

                    case 3:
                        // Type 3 pens start from their first point at its own pressure, take a
                        // snapshot of the canvas drawn so far, finish through onPenFinishedDraw,
                        // and advance progress by one.
                        PointBt pb = dp.getI().get(0);
                        dp.drawDown(pb.getX(), pb.getY(), pb.getP());
                        dp.setmBitmap(sketchpad.getCanvasSnapshot());
                        dp.setHasFinishedDrawing(new DrawPerPen.PixelsCallback() {
                            @Override
                            public void onPixelsUpdated(int[] pixels) {
                                onPenFinishedDraw(dp, pixels);
                            }
                        });
                        dp.run();
                        index = index + 1;
                        m_prog.setProgress(index);
                        try {
                            Thread.sleep(dpS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;

                }

            }
        }
        // Reached only when every pen was replayed without stopThread; resets the flags so the
        // next togglePlay starts afresh, clears the temporary marker canvas and refreshes the
        // frame.
        playing = false;
        sketchpad.stopDrawThread();
        sketchpad.setDoDrawIng(false);
        sketchpad.getmMarkeCanvas_temp().drawColor(Color.TRANSPARENT,
                PorterDuff.Mode.CLEAR);
        sketchpad.drawFrame();
        System.gc();
        isStart = false;
        paused = false;
        // View.post moves the overlay and button changes onto the UI thread.
        sketchpad.post(new Runnable() {
            @Override
            public void run() {
                layout_pause.setVisibility(View.VISIBLE);
                img_play.setImageResource(R.mipmap.play_play);
                System.gc();
            }
        });

    }
}
