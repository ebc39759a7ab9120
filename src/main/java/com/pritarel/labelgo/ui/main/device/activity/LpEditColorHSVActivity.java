/*
 * Lets the user pick a color from a preset grid or with RGB and HSB sliders, starting from the
 * color in the launching intent's "currentDrawColor" extra, and returns the chosen color in the
 * "current_color" result extra. The ColorPicker, the bars attached to it and the preset grid
 * adapter all report back into currentColor and the current-color swatch. The radio group only
 * switches colorMode and which of the three panels is visible. The starting color lives in
 * oldColor and is saved across recreation under "oldColors". Both buttons and the back key leave
 * through onBackPressed, which always returns RESULT_OK.
 */
package com.pritarel.labelgo.ui.main.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.ui.draw.ColorAdapter;
import com.pritarel.labelgo.widget.CustomGridLayoutManager;
import com.pritarel.labelgo.widget.colorpicker.BlueBar;
import com.pritarel.labelgo.widget.colorpicker.ColorPicker;
import com.pritarel.labelgo.widget.colorpicker.GreenBar;
import com.pritarel.labelgo.widget.colorpicker.HueBar;
import com.pritarel.labelgo.widget.colorpicker.RedBar;
import com.pritarel.labelgo.widget.colorpicker.SaturationBar;
import com.pritarel.labelgo.widget.colorpicker.ValueBar;
import com.pritarel.labelgo.widget.customviews.ItemActionListener;

/**
 * Listens for the picker's change and selection events, the mode radio group and taps on the
 * preset grid, so every input path ends up writing the same activity fields.
 */
public class LpEditColorHSVActivity extends BaseActivity
        implements
        ColorPicker.OnColorChangedListener,
        RadioGroup.OnCheckedChangeListener, ItemActionListener,
        ColorPicker.OnColorSelectedListener {
    public final String tag = this.getClass().getSimpleName();
    @BindView(R.id.pick_color_old)
    View oldColorView; //Old Color
    @BindView(R.id.pick_color_current)
    View cuttentColorView;      //Current Color for the Picker

    @BindView(R.id.zhou_colorpalette)
    ColorPicker colorPicker;
    @BindView(R.id.color_add_rgs)
    RadioGroup colorAddRGs;     //The Mode of color

    @BindView(R.id.color_add_rgb_layout)
    LinearLayout colorRgbLayout;
    @BindView(R.id.color_add_hsb_layout)
    LinearLayout colorHsbLayout;
    @BindView(R.id.color_add_normal_layout)
    CardView colorNormalLayout;
    @BindView(R.id.color_add_normal_recyclerView)
    RecyclerView colorNormalReview;

    @BindView(R.id.pick_color_sbr)
    RedBar redBar;
    @BindView(R.id.pick_color_sbg)
    GreenBar greenBar;
    @BindView(R.id.pick_color_sbb)
    BlueBar blueBar;

    @BindView(R.id.color_hu_bar)
    HueBar mHueBar;

    @BindView(R.id.color_st_bar)
    SaturationBar saturationBar;

    @BindView(R.id.color_vl_bar)
    ValueBar valueBar;

    @BindView(R.id.pick_color_sbr_tv)
    TextView sbRTv;

    @BindView(R.id.pick_color_sbg_tv)
    TextView sbGTv;

    @BindView(R.id.pick_color_sbb_tv)
    TextView sbBTv;

    @BindView(R.id.pick_color_sbh_tv)
    TextView sbHTv;
    @BindView(R.id.pick_color_st_tv)
    TextView sbSTv;
    @BindView(R.id.pick_color_v_tv)
    TextView sbVTv;

    private ColorAdapter colorAdapter;
    /**
     * The three possible values of colorMode, one for each panel the radio group can show.
     */
    public final static String MODE_RGB = "com.pritarel.labelgo.activity.btDraw.LpEditColorHSVActivity.MODE.RGB";
    public final static String MODE_HSB = "com.pritarel.labelgo.activity.btDraw.LpEditColorHSVActivity.MODE.HSB";
    public final static String MODE_NORMAL = "com.pritarel.labelgo.activity.btDraw.LpEditColorHSVActivity.MODE.NORMAL";
    /**
     * The color handed back to the caller. Every picker change, picker selection and preset tap
     * overwrites it, and onViewReady first sets it from oldColor.
     */
    private int currentColor = Color.BLACK;
    /**
     * The color the screen opened with. It is read only from the intent or the saved state, and
     * picking never changes it, so the old-color swatch keeps showing it.
     */
    private int oldColor = Color.BLACK;
    /**
     * The MODE_RGB default is replaced by MODE_NORMAL in setupColorPickers.
     */
    private String colorMode = MODE_RGB;

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_draw_add_color_hsv;
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // On first creation the color comes from the intent, and it stays black when there are no
        // extras or no "currentDrawColor" key. On recreation it comes from the value that
        // onSaveInstanceState stored under "oldColors".
        if (firstCreate) {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                oldColor = b.getInt("currentDrawColor", Color.BLACK);
            }
        } else {
            oldColor = savedInstanceState.getInt("oldColors", Color.BLACK);
        }
        // Both swatches and the picker start on the same color, and currentColor is set to match.
        // Backing out without touching anything therefore returns the original color.
        oldColorView.setBackgroundColor(oldColor);
        cuttentColorView.setBackgroundColor(oldColor);
        colorPicker.setmShowNewColor(oldColor);
        currentColor=oldColor;
    }

    @Override
    public void initData() {

    }

    @Override
    public void setupColorPickers() {
        colorPicker.setHueBar(mHueBar);
        colorPicker.setSaturationBar(saturationBar);
        colorPicker.setValueBar(valueBar);
        colorPicker.setRedBar(redBar);
        colorPicker.setGreenBar(greenBar);
        colorPicker.setBlueBar(blueBar);
        colorPicker.setOnColorChangedListener(this);
        colorPicker.setOnColorSelectedListener(this);
        colorAddRGs.setOnCheckedChangeListener(this);
        colorAdapter = new ColorAdapter();
        // The grid has six columns and scrolls vertically.
        colorNormalReview.setLayoutManager(new CustomGridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false));
        colorNormalReview.setAdapter(colorAdapter);
        colorAdapter.setListener(this);
        colorMode = MODE_NORMAL;
        colorRgbLayout.setVisibility(View.GONE);
        colorHsbLayout.setVisibility(View.GONE);
        colorNormalLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onColorChanged(int color) {
        currentColor = color;
        cuttentColorView.setBackgroundColor(color);
    }

    @Override
    public void onColorSelected(int color) {
        currentColor = color;
        cuttentColorView.setBackgroundColor(color);
        updateColorValues();
    }

    /**
     * Copies the picker's components into the labels. R, G and B are shown as they are and hue is
     * truncated to an int. Saturation and value are multiplied by 100 and truncated, so a
     * saturation of 0.456 shows as 45 and a hue of 210.7 shows as 210.
     */
    private void updateColorValues() {
        sbRTv.setText(String.valueOf(colorPicker.getmRValue()));
        sbGTv.setText(String.valueOf(colorPicker.getmGValue()));
        sbBTv.setText(String.valueOf(colorPicker.getmBValue()));
        sbHTv.setText(String.valueOf((int) colorPicker.getmHValue()));
        sbSTv.setText(String.valueOf((int) (colorPicker.getmSValue() * 100)));
        sbVTv.setText(String.valueOf((int) (colorPicker.getmVValue() * 100)));
    }

    @Override
    public void onItemSelected(View view, int position) {
        currentColor = colorAdapter.getColor(position);
        colorPicker.setmShowNewColor(currentColor);
        cuttentColorView.setBackgroundColor(currentColor);
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("current_color", currentColor);
        finishWithIntent(Activity.RESULT_OK, returnIntent);
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.color_add_showRGB:
                colorMode = MODE_RGB;
                colorRgbLayout.setVisibility(View.VISIBLE);
                colorHsbLayout.setVisibility(View.GONE);
                colorNormalLayout.setVisibility(View.GONE);
                break;
            case R.id.color_add_showHSB:
                colorMode = MODE_HSB;
                colorRgbLayout.setVisibility(View.GONE);
                colorHsbLayout.setVisibility(View.VISIBLE);
                colorNormalLayout.setVisibility(View.GONE);
                break;
            case R.id.color_add_showNormal:
                colorMode = MODE_NORMAL;
                colorRgbLayout.setVisibility(View.GONE);
                colorHsbLayout.setVisibility(View.GONE);
                colorNormalLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle bundle) {
        bundle.putInt("oldColors", oldColor);
        super.onSaveInstanceState(bundle);
    }

    @OnClick({R.id.draw_add_color_hsv_all, R.id.draw_add_color_hsv_ok})
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.draw_add_color_hsv_ok:
            case R.id.draw_add_color_hsv_all:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
