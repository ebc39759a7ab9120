/*
 * Colour-picker screen. It starts from a colour passed in the intent and shows it beside the
 * colour now chosen. The user can pick from a ColorPicker with RGB and HSV bars or from a
 * six-column grid of preset colours. A radio group switches which of the three panels is visible.
 * Leaving the screen by system back or either button posts an int array of RESULT_COLOR_REQUEST
 * and the current colour on EventBus's default bus. Both colours are saved to and restored from
 * the instance state bundle.
 */
package com.pritarel.labelgo.ui.draw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.widget.CustomGridLayoutManager;
import com.pritarel.labelgo.widget.colorpicker.BlueBar;
import com.pritarel.labelgo.widget.colorpicker.ColorPicker;
import com.pritarel.labelgo.widget.colorpicker.GreenBar;
import com.pritarel.labelgo.widget.colorpicker.HueBar;
import com.pritarel.labelgo.widget.colorpicker.RedBar;
import com.pritarel.labelgo.widget.colorpicker.SaturationBar;
import com.pritarel.labelgo.widget.colorpicker.ValueBar;
import com.pritarel.labelgo.widget.customviews.ItemActionListener;

import org.greenrobot.eventbus.EventBus;

public class DrawAddColorHSVActivity extends BaseActivity
        implements ColorPicker.OnColorChangedListener, ColorPicker.OnColorSelectedListener, RadioGroup.OnCheckedChangeListener, ItemActionListener {
    /**
     * First element of the posted result array; DrawPenSetActivity tags its results with 2002 and
     * 2003.
     */
    public static final int RESULT_COLOR_REQUEST = 2001;
    @BindView(R.id.zhou_colorpalette) ColorPicker colorPicker;
    @BindView(R.id.pick_color_old) View oldColorView;
    @BindView(R.id.pick_color_current) View cuttentColorView;

    @BindView(R.id.color_add_rgs) RadioGroup colorAddRGs;
    @BindView(R.id.color_add_rgb_layout) LinearLayout colorRgbLayout;
    @BindView(R.id.color_add_hsb_layout) LinearLayout colorHsbLayout;
    @BindView(R.id.color_add_normal_layout) CardView colorNormalLayout;
    @BindView(R.id.color_add_normal_recyclerView) RecyclerView colorNormalReview;

    @BindView(R.id.pick_color_sbr) RedBar redBar;
    @BindView(R.id.pick_color_sbg) GreenBar greenBar;
    @BindView(R.id.pick_color_sbb) BlueBar blueBar;
    @BindView(R.id.color_hu_bar) HueBar mHueBar;
    @BindView(R.id.color_st_bar) SaturationBar saturationBar;
    @BindView(R.id.color_vl_bar) ValueBar valueBar;

    @BindView(R.id.pick_color_sbr_tv) TextView sbRTv;
    @BindView(R.id.pick_color_sbg_tv) TextView sbGTv;
    @BindView(R.id.pick_color_sbb_tv) TextView sbBTv;
    @BindView(R.id.pick_color_sbh_tv) TextView sbHTv;
    @BindView(R.id.pick_color_st_tv) TextView sbSTv;
    @BindView(R.id.pick_color_v_tv) TextView sbVTv;

    public final String tag = getClass().getSimpleName();
    /**
     * Both colours default to opaque black when no usable colour arrives.
     */
    private int currentColor = 0xFF000000;
    private int oldColor = 0xFF000000;
    public static final String MODE_RGB = "com.pritarel.labelgo.activity.DrawAddColorHSVActivity.MODE.RGB";
    public static final String MODE_HSB = "com.pritarel.labelgo.activity.DrawAddColorHSVActivity.MODE.HSB";
    public static final String MODE_NORMAL = "com.pritarel.labelgo.activity.DrawAddColorHSVActivity.MODE.NORMAL";
    private String currentMode = MODE_RGB;

    private ColorAdapter colorAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_draw_add_color_hsv;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void initListeners() {
        // Registers every bar with the picker and this activity as its change and select listener,
        // so picker events reach onColorChanged and onColorSelected.
        colorPicker.setHueBar(mHueBar);
        colorPicker.setSaturationBar(saturationBar);
        colorPicker.setValueBar(valueBar);
        colorPicker.setRedBar(redBar);
        colorPicker.setGreenBar(greenBar);
        colorPicker.setBlueBar(blueBar);
        colorPicker.setOnColorChangedListener(this);
        colorPicker.setOnColorSelectedListener(this);
        colorAddRGs.setOnCheckedChangeListener(this);

        // 配置普通颜色 Adapter
        colorAdapter = new ColorAdapter();
        colorNormalReview.setLayoutManager(new CustomGridLayoutManager(context, 6, 1, false));
        colorNormalReview.setAdapter(colorAdapter);
        colorAdapter.setListener(this);

        // The screen opens on the preset panel; the radio group's checked button is not changed
        // here.
        currentMode = MODE_NORMAL;
        colorRgbLayout.setVisibility(View.GONE);
        colorHsbLayout.setVisibility(View.GONE);
        colorNormalLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onColorChanged(int newColor) {
        // Only the current swatch updates while the colour changes; the number labels refresh only
        // in onColorSelected.
        currentColor = newColor;
        cuttentColorView.setBackgroundColor(currentColor);
    }

    @Override
    public void onColorSelected(int color) {
        currentColor = color;
        cuttentColorView.setBackgroundColor(currentColor);
        updateColorValues();
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        if (firstCreate) {
            Intent intent = getIntent();
            if (intent != null) {
                // An extra of 0 counts as absent, so passing 0 (transparent black) leaves oldColor
                // at 0xFF000000.
                if (intent.getIntExtra("currentDrawColor", 0) != 0) {
                    oldColor = intent.getIntExtra("currentDrawColor", 0);
                }
            }
            currentColor = oldColor;
        } else {
            // Both oldColor and the colour chosen before recreation are restored.
            oldColor = savedInstanceState.getInt("oldColors", 0);
            currentColor = savedInstanceState.getInt("currentColors", oldColor);
        }
        oldColorView.setBackgroundColor(oldColor);
        cuttentColorView.setBackgroundColor(currentColor);
        // Pushes the starting colour into the picker so the wheel matches the swatch.
        colorPicker.setmShowNewColor(currentColor);
    }

    @Override
    public void initView() {

    }

    @Override
    public void onItemSelected(View itemView, int position) {
        // A preset pick updates the picker and the swatch but not the number labels.
        currentColor = colorAdapter.getColor(position);
        colorPicker.setmShowNewColor(currentColor);
        cuttentColorView.setBackgroundColor(currentColor);
    }

    @Override
    public void onBackPressed() {
        // The result is posted before the activity finishes, and it carries currentColor even when
        // the user changed nothing.
        int[] intArray = new int[]{RESULT_COLOR_REQUEST, currentColor};
        EventBus.getDefault().post(intArray);
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // i is the id of the checked button; any other id leaves the panels and currentMode
        // unchanged.
        switch (i) {
            case R.id.color_add_showRGB: // RGB
                currentMode = MODE_RGB;
                colorRgbLayout.setVisibility(View.VISIBLE);
                colorHsbLayout.setVisibility(View.GONE);
                colorNormalLayout.setVisibility(View.GONE);
                break;
            case R.id.color_add_showHSB: // HSB
                currentMode = MODE_HSB;
                colorRgbLayout.setVisibility(View.GONE);
                colorHsbLayout.setVisibility(View.VISIBLE);
                colorNormalLayout.setVisibility(View.GONE);
                break;
            case R.id.color_add_showNormal: // 普通
                currentMode = MODE_NORMAL;
                colorRgbLayout.setVisibility(View.GONE);
                colorHsbLayout.setVisibility(View.GONE);
                colorNormalLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void updateColorValues() {
        // R, G and B are shown as the picker returns them, and hue is truncated to an int. S and V
        // are scaled by 100 and truncated, so a saturation of 0.456 shows as 45.
        sbRTv.setText(String.valueOf(colorPicker.getmRValue()));    // 红
        sbGTv.setText(String.valueOf(colorPicker.getmGValue()));  // 绿
        sbBTv.setText(String.valueOf(colorPicker.getmBValue()));   // 蓝

        sbHTv.setText(String.valueOf((int) colorPicker.getmHValue())); // HUE
        sbSTv.setText(String.valueOf((int) (100 * colorPicker.getmSValue())));   // 饱和度
        sbVTv.setText(String.valueOf((int) (100 * colorPicker.getmVValue())));  // 明度

        logError("--R->" + colorPicker.getmRValue()
                + "--G->" + colorPicker.getmGValue()
                + "--B->" + colorPicker.getmBValue()
                + "--H->" + colorPicker.getmHValue()
                + "--S->" + colorPicker.getmSValue()
                + "--V->" + colorPicker.getmVValue());
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The keys must match those read in onViewReady's restore branch.
        outState.putInt("oldColors", oldColor);
        outState.putInt("currentColors", currentColor);
        super.onSaveInstanceState(outState);
    }

    @OnClick({R.id.draw_add_color_hsv_all, R.id.draw_add_color_hsv_ok})
    protected void onViewClick(View view) {
        // Both buttons do the same thing: they leave through onBackPressed, which posts the
        // colour.
        switch (view.getId()) {
            case R.id.draw_add_color_hsv_all:
                onBackPressed();
                break;
            case R.id.draw_add_color_hsv_ok:
                onBackPressed();
                break;
        }
    }
}
