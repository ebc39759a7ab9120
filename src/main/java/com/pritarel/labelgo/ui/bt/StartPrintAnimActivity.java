/*
 * Shows the progress of a print job, driven by string events delivered through EventBus on the
 * main thread. While data is prepared, an hourglass runs and spins in a loop. Once transfer
 * starts, the hourglass stops, the loop is gated off, and a dotted AnimationDrawable plays. A
 * finish event switches back to the hourglass with a done message and closes the screen, either
 * after 2000 ms or at once. Tapping back sets finishOnBack, which makes later finish events return
 * early.
 */
package com.pritarel.labelgo.ui.bt;

import android.graphics.drawable.AnimationDrawable;
import android.os.PowerManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.yzy.library.HourglassView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开始打印画面
 */

public class StartPrintAnimActivity extends BaseActivity {

    /**
     * onEventMainThread compares incoming strings to these constants with equals, so only exact
     * matches act; other strings are ignored.
     */
    public static final String EVENT_PREPARE = "PRINT_DATA_PREPARE";
    public static final String EVENT_TRANSFERING = "PRINT_DATA_TRANSING";
    public static final String EVENT_FINISH = "PRINT_DATA_FINISH";

    public static final String EVENT_FINISH_SERIAL_PIC = "PRINT_DATA_FINISH_SERIAL_PIC";

    public static final String EVENT_FINISH_NOW = "PRINT_DATA_FINISH_NOW";


    @BindView(R.id.start_print_img_back)
    ImageView backImg;

    @BindView(R.id.start_print_top_layout)
    LinearLayout topLayout;
    @BindView(R.id.start_print_point_img)
    ImageView pointImg;
    @BindView(R.id.start_print_hglv)
    HourglassView hgLV;

    @BindView(R.id.start_print_hint_tv)
    TextView btHintTv;

    /**
     * Set when the back image is tapped; once true, all three finish events return without
     * touching the views.
     */
    private boolean finishOnBack = false;

    /**
     * Gates the spin-and-restart loop set up in initView. It starts true and is set false only
     * when transfer begins, and nothing here sets it true again.
     */
    private boolean animationAllowed = true;

    private PowerManager.WakeLock wakeLock;

    /**
     * Cancels any pending toast before finishing so it is not left queued after the activity
     * closes.
     */
    private void closeAfterFinish() {
        cancelPendingToast();
        finish();
    }

    private void closeAfterSerialFinish() {
        cancelPendingToast();
        finish();
    }

    /**
     * The flag is cleared before the animation is cleared and end() is called. Any onEnd or
     * onAnimationEnd callback that follows then sees false and does not restart the hourglass.
     */
    private void showTransferring() {
        setFinishOnTouchOutside(false);
        backImg.setVisibility(View.GONE);
        animationAllowed = false;
        hgLV.clearAnimation();
        // Calls end() on the hourglass before hiding it, the same call onDestroy makes at teardown.
        hgLV.end();
        hgLV.setVisibility(View.GONE);
        // The point image's background must be an AnimationDrawable, or the cast below throws.
        topLayout.setVisibility(View.VISIBLE);
        btHintTv.setText(getString(R.string.print_send_data_start));
        ((AnimationDrawable) pointImg.getBackground()).start();
    }

    /**
     * Restores the hourglass and hides the transfer layout, then posts closeAfterFinish to run on
     * btHintTv's handler 2000 ms later. During that wait, a touch outside can also close the
     * screen.
     */
    private void showFinished() {
        backImg.setVisibility(View.VISIBLE);
        hgLV.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
        btHintTv.setText(getString(R.string.print_send_data_ok));
        setFinishOnTouchOutside(true);
        hgLV.end();
        if (null != btHintTv) {
            btHintTv.postDelayed(this::closeAfterFinish, 2000);
        }
    }

    /**
     * Same screen state as showFinished, but the delayed close goes through
     * closeAfterSerialFinish.
     */
    private void showSerialFinished() {
        backImg.setVisibility(View.VISIBLE);
        hgLV.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
        btHintTv.setText(getString(R.string.print_send_data_ok));
        setFinishOnTouchOutside(true);
        hgLV.end();
        if (null != btHintTv) {
            btHintTv.postDelayed(this::closeAfterSerialFinish, 2000);
        }
    }

    /**
     * Same done state as the other finish views, but it closes at once through activity with no
     * delay.
     */
    private void showFinishedNow() {
        backImg.setVisibility(View.VISIBLE);
        hgLV.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
        btHintTv.setText(getString(R.string.print_send_data_ok));
        setFinishOnTouchOutside(true);
        hgLV.end();
        cancelPendingToast();
        activity.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_start_print;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    /**
     * Starts in the prepare state. The back image is INVISIBLE rather than GONE, so it keeps its
     * layout space until a finish view shows it.
     */
    @Override
    public void initView() {
        // Each onEnd() callback spins the hourglass 360 degrees about its centre over 500 ms, then
        // calls start() again, forming a loop that runs while animationAllowed is true.
        hgLV.setStateListener(new HourglassView.OnStateListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
                if (animationAllowed && null != hgLV) {
                    RotateAnimation rotate =
                            new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // Keeps the final rotation applied after the 500 ms spin instead of snapping
                    // back.
                    rotate.setFillAfter(true);
                    rotate.setDuration(500);
                    hgLV.startAnimation(rotate);
                    rotate.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Checked again here because transfer or onDestroy may have cleared
                            // the flag or hgLV during the 500 ms spin.
                            if (animationAllowed && null != hgLV) {
                                hgLV.start();
                            }
                        }
                    });
                }


            }
        });


        // INVISIBLE here keeps the top layout's space reserved, while later events use GONE to
        // remove it.
        backImg.setVisibility(View.INVISIBLE);
        hgLV.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.INVISIBLE);
        btHintTv.setText(getString(R.string.print_send_data_prepare));
        hgLV.start();
        setFinishOnTouchOutside(true);
    }

    @OnClick({R.id.start_print_img_back})
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.start_print_img_back:
                // Set before onBackPressed so that any finish event arriving while the screen
                // closes is ignored.
                finishOnBack = true;
                onBackPressed();
                break;
        }
    }

    /**
     * Stops the dotted animation and ends the hourglass. Nulling hgLV makes the null checks in
     * both listeners stop the spin loop even if a callback is still pending.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelPendingToast();
        if (null != pointImg) {
            ((AnimationDrawable) pointImg.getBackground()).stop();
        }
        if (null != hgLV) {
            hgLV.end();
            hgLV = null;
        }
    }


    /**
     * Delivery is already on the main thread, so the runOnUiThread calls below run their lambdas
     * immediately rather than posting them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // Shows the prepare state and restarts the hourglass; back stays GONE so the user cannot
        // leave this way during preparation.
        if (EVENT_PREPARE.equals(event)) {
            backImg.setVisibility(View.GONE);
            hgLV.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);
            btHintTv.setText(getString(R.string.print_send_data_prepare));
            hgLV.start();
        } else if (EVENT_TRANSFERING.equals(event)) {
            runOnUiThread(() -> showTransferring());
        } else if (EVENT_FINISH.equals(event)) {
            if (finishOnBack) {
                return;
            }
            // When PrintConfig.labelInverted is true, a plain finish event leaves the screen as it
            // is. The serial and immediate finish events do not check this flag.
            if (PrintConfig.labelInverted) {
                return;
            }
            runOnUiThread(() -> showFinished());
        } else if (EVENT_FINISH_SERIAL_PIC.equals(event)) {
            if (finishOnBack) {
                return;
            }
            runOnUiThread(() -> showSerialFinished());
        } else if (EVENT_FINISH_NOW.equals(event)) {
            if (finishOnBack) {
                return;
            }
            runOnUiThread(() -> showFinishedNow());
        }
    }

}
