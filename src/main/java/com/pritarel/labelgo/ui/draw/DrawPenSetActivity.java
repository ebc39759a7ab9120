/*
 * Pen-settings screen. It reads size, colour, alpha and pen type from the intent, or from saved
 * state after recreation, then loads them into a preview view and two seek bars. Slider moves are
 * written straight to the preview, and onBackPressed reads the final values from there. On back it
 * posts a size result and, when the alpha bar is visible, an alpha result, each as an int array on
 * EventBus's default bus. It also subscribes to String[] events so another sender can set the pen
 * size.
 */
package com.pritarel.labelgo.ui.draw;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.widget.drawpadview.MarkePenSiziChangeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 画笔设置
 */
public class DrawPenSetActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.draw_pen_set_seekBar_sizeview) MarkePenSiziChangeView markePenSiziChangeView;
    @BindView(R.id.draw_pen_set_seekBar_size) SeekBar sizeSb;
    @BindView(R.id.draw_pen_set_seekBar_alpha) SeekBar alphaSb;
    @BindView(R.id.draw_pen_set_tv) TextView setTv;
    private int penSize;
    private int penColor;
    private int penAlpha;
    /**
     * When false, the alpha bar is hidden and alpha is forced to 255.
     */
    private boolean isMarkerPen;//铅笔、马克笔
    /**
     * Expected as element 0 of a String[] event, with element 1 holding the new size as a decimal
     * string.
     */
    public static final String ACTION_PEN_SIZE_CHANGED = "com.pritarel.labelgo.DRAW_PEN_SIZE_CHANGED";

    public static final int RESULT_PEN_ALPHA = 2002;
    public static final int RESULT_PEN_SIZE = 2003;


    @Override
    public int getLayoutId() {
        return R.layout.activity_draw_pen_set;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void initListeners() {
        sizeSb.setOnSeekBarChangeListener(this);
        alphaSb.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        if (firstCreate) {
            Intent intent = getIntent();
            if (intent != null) {
                // Defaults are size 10, alpha 77 and colour 0. If the intent is null, every field
                // stays at 0 or false.
                penSize = intent.getIntExtra("penSize", 10);
                penColor = intent.getIntExtra("penColor", 0);
                penAlpha = intent.getIntExtra("penAlpha", 77);
                isMarkerPen = intent.getBooleanExtra("penType", false);
            }
        } else {
            penSize = savedInstanceState.getInt("penSize", 10);
            penColor = savedInstanceState.getInt("penColor", 0);
            penAlpha = savedInstanceState.getInt("penAlpha", 77);
            isMarkerPen = savedInstanceState.getBoolean("penTypeMarke", false);
        }

        if (!isMarkerPen) {
            // INVISIBLE keeps the bar's space in the layout; onBackPressed checks this visibility
            // to skip the alpha result.
            alphaSb.setVisibility(View.INVISIBLE);
            penAlpha = 255;
        }

        markePenSiziChangeView.color = penColor;
        markePenSiziChangeView.penSize = penSize;
        markePenSiziChangeView.alpha = penAlpha;
        // If the listeners are already attached, these calls can fire onProgressChanged, which
        // rewrites the preview's colour and the label; the setText below then restores the size
        // label.
        sizeSb.setProgress(penSize);
        alphaSb.setProgress(penAlpha);

        setTv.setText(getString(R.string.draw_pen_set_size_tv) + penSize);
    }

    @Override
    public void onBackPressed() {
        if (alphaSb.getVisibility() == View.VISIBLE) {
            // Alpha comes from the preview view, which the slider updates, not from the penAlpha
            // field.
            int[] intArrayA = new int[]{RESULT_PEN_ALPHA, markePenSiziChangeView.alpha};
            EventBus.getDefault().post(intArrayA);
        }
        int[] intArray = new int[]{RESULT_PEN_SIZE, (int) markePenSiziChangeView.penSize};
        EventBus.getDefault().post(intArray);
        super.onBackPressed();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] eventType) {
        // Integer.parseInt throws on a non-numeric size, and an array shorter than 2 throws on the
        // index.
        if (ACTION_PEN_SIZE_CHANGED.equals(eventType[0])) {
            penSize = Integer.parseInt(eventType[1]);
            markePenSiziChangeView.penSize = penSize;
            sizeSb.setProgress(penSize);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        String strp;
        switch (seekBar.getId()) {
            case R.id.draw_pen_set_seekBar_alpha: {
                markePenSiziChangeView.alpha = progress;
                // Combines the slider alpha with penColor's RGB. The percent uses integer
                // division, so a progress of 77 shows as 30%.
                markePenSiziChangeView.color = Color.argb(progress, Color.red(penColor), Color.green(penColor), Color.blue(penColor));
                strp = getString(R.string.draw_pen_set_alpha_tv) + (progress * 100 / 255) + "%";
                break;
            }
            case R.id.draw_pen_set_seekBar_size:
                markePenSiziChangeView.penSize = progress;
                strp = getString(R.string.draw_pen_set_size_tv) + progress;
                break;
            default:
                // An unknown seek bar clears the label.
                strp = "";
        }
        setTv.setText(strp);
        markePenSiziChangeView.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The pen-type key "penTypeMarke" differs from the intent key "penType"; onViewReady reads
        // each key in its own branch.
        outState.putInt("penSize", penSize);
        outState.putInt("penColor", penColor);
        outState.putInt("penAlpha", penAlpha);
        outState.putBoolean("penTypeMarke", isMarkerPen);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
