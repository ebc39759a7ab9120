/*
 * Print settings screen for copies, density and print height. It reads printer state and the
 * preview bitmap from static fields on PrintConfig, limits the height to a range worked out from
 * the bitmap or the label gap, and on print writes the offsets, copy count and bitmap back to
 * PrintConfig before starting PrinterShowPrintPicActivity. Heights are held internally at ten
 * times the value shown in the field: internal 300 shows as "30.0". initData sets up the
 * default-height switch before initHeightInput, since the latter reads that switch.
 */
package com.pritarel.labelgo.ui.printer;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.AppPreferences;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.util.ViewUtils;
import com.pritarel.labelgo.widget.SwitchButton;
import com.pritarel.labelgo.widget.dialog.MessageDialogs;
import com.pritarel.labelgo.widget.dialog.ToastDialog;
import com.pritarel.labelgo.widget.printeredit.MyPrinterSeekBar;

import java.util.Locale;

public class PrinterPrintSetActivity extends BaseActivity implements View.OnFocusChangeListener {

    @BindView(R.id.printer_show_print_set_num_tv)
    EditText printNumsEt;

    @BindView(R.id.printer_show_print_set_nongdu_sb)
    MyPrinterSeekBar myPrinterSeekBar;

    @BindView(R.id.printer_show_print_set_height_tv)
    EditText printHeightsEt;

    @BindView(R.id.printer_show_print_set_height_hint_tv)
    TextView printHeightsTv;

    @BindView(R.id.printer_show_print_set_height_layout)
    LinearLayout printHeightsLayout;

    @BindView(R.id.pt_show_print_set_default_height_ll)
    LinearLayout ptDefaultHeightLayout;
    @BindView(R.id.pt_show_print_set_default_height_tv)
    TextView ptDefaultHeightTv;
    @BindView(R.id.pt_show_print_set_default_height_sb)
    SwitchButton ptDefaultHeightSb;

    /**
     * Index 0 is the saved on/off flag (1f means on) and index 1 is the saved height in display
     * units; it is loaded only when PrintConfig.printerBusy is set.
     */
    private float[] defaultHeightData;

    /** 打印份数：打印份数输入框显示的值 */
    private int printCopies = 1;

    /** 打印高度最小值 */
    private float minHeight = 30;

    /** 打印高度最大值 */
    private float maxHeight = 900;

    /** 用于打印的位图 */
    private Bitmap previewBitmap;

    /** 打印头宽度 */
    private int printWidth = 384;

    private boolean pageMode = false;

    /** 底部偏移(单位：点) */
    private int bottomOffset = PrintConfig.getFeedLength();

    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_show_print_set;
    }
    @Override
    public int getTitleBarId() {
        return 0;
    }
    @Override
    public void initData() {
        printWidth = PrintConfig.printWidthDots;
        pageMode = PrintConfig.connected;
        // The cursor stays hidden until the copies field gains focus; see onFocusChange.
        printNumsEt.setCursorVisible(false);
        printNumsEt.setOnFocusChangeListener(this);

        // The default-height row is shown only in this mode, and its switch starts checked when
        // the stored flag equals 1f.
        if (PrintConfig.printerBusy) {
            ptDefaultHeightLayout.setVisibility(View.VISIBLE);

            defaultHeightData = AppPreferences.getPtDefaultHeightInfo(context);
            ptDefaultHeightSb.setChecked(defaultHeightData[0] == 1f);

            ptDefaultHeightTv.setText(String.format(getString(R.string.pt_print_set_default_height),
                    String.valueOf(defaultHeightData[1])));
        }

        // For model code "9510" without black mark mode, a dialog opens whose first button closes
        // this screen and whose second leaves it open.
        if (!PrintConfig.blackMark && !TextUtils.isEmpty(PrintConfig.modelCode) &&
                "9510".equals(PrintConfig.modelCode)) {
            new MessageDialogs.MessageDialogBuilder(this)
                    .setTitle(getString(R.string.permission_disagree_title))
                    .setMessage(getString(R.string.dialog_support_pt_label_only))
                    .setConfirmText(getString(R.string.dialog_support_pt_label_only_ok))
                    .setCancelText(getString(R.string.dialog_support_pt_label_only_cancel))
                    .setCancelable(true)
                    .setListener(new MessageDialogs.MessageDialogListener() {
                        @Override
                        public void onFirstButtonClick(Dialog dialog) {
                            finish();
                        }

                        @Override
                        public void onSecondButtonClick(Dialog dialog) {

                        }
                    }).show2();
        }

        // Runs after the switch state is restored, because the initial height text depends on
        // whether the switch is checked.
        initHeightInput();
    }

    /**
     * 初始化高度输入框
     */
    private void initHeightInput() {
        previewBitmap = PrintConfig.previewBitmap;
        // With no preview bitmap, the range, field text, hint and keyboard listener are all left
        // unset.
        if (previewBitmap == null) {
            return;
        }
        int bytesWidth = PrintConfig.getBytesPerRow();
        // Black mark mode: no bottom offset, a range from a third of the label gap up to the gap,
        // the hint hidden and the height field disabled.
        if (PrintConfig.blackMark) {
            bottomOffset = 0;
            minHeight = PrintConfig.labelGapMm / 3.0f;

            maxHeight = PrintConfig.labelGapMm;
            getPageHelper().hideView(printHeightsTv);
            printHeightsEt.setEnabled(false);
        } else {
            // The bitmap height scaled to the print width, plus the bottom offset, divided by
            // bytes per row. Example: width 384, bitmap 768x1536, offset 0, 8 bytes per row gives
            // 384 * 1536 / 768 = 768, then 768 / 8 = 96, shown as "9.6".
            maxHeight = (printWidth * previewBitmap.getHeight() * 1f / previewBitmap.getWidth() + bottomOffset) / bytesWidth;
        }


        // Keeps the range from being empty: a minimum of 30 against a computed maximum of 20 sets
        // the maximum to 30.
        if (minHeight > maxHeight) {
            maxHeight = minHeight;
        }
        // Locale.ENGLISH always gives a '.' decimal point, so Float.parseFloat can read the text
        // back later.
        String maxHeightStr = String.format(Locale.ENGLISH, "%.1f", maxHeight / 10);
        // When the switch is on, the saved default (already in display units) replaces the
        // computed maximum as the starting value.
        if (PrintConfig.printerBusy && ptDefaultHeightSb.isChecked()) {
            printHeightsEt.setText(String.valueOf(defaultHeightData[1]));
        } else {
            printHeightsEt.setText(maxHeightStr);
        }
        printHeightsTv.setText(String.format(getString(R.string.pt_print_set_height_hint),
                String.format(Locale.ENGLISH, "%.1f", minHeight / 10),
                maxHeightStr));
        ViewUtils.setKeyboardListener(printHeightsTv.getRootView(), new ViewUtils.KeyboardListener() {
            @Override
            public void onKeyboardHide() {
                // An empty field falls back to the minimum. Non-numeric text also falls back to
                // the minimum.
                float heightValue = minHeight;
                if (printHeightsEt == null) {
                    return;
                }
                if (!TextUtils.isEmpty(printHeightsEt.getText().toString())) {
                    try {
                        heightValue = Float.parseFloat(printHeightsEt.getText().toString()) * 10;
                    } catch (NumberFormatException e) {
                        heightValue = minHeight;
                    }
                }
                // The typed value is scaled by ten and then clamped: with a range of 30 to 96,
                // typing "12" gives 120, is cut to 96, and is redisplayed as "9.6".
                if (heightValue > maxHeight) {
                    heightValue = maxHeight;
                }
                if (heightValue < minHeight) {
                    heightValue = minHeight;
                }
                String showHeight = String.format(Locale.ENGLISH, "%.1f", heightValue / 10);
                printHeightsEt.setText(showHeight);

                // With the switch on, the clamped value becomes the new saved default, and
                // defaultHeightData is reloaded so a later switch-off keeps this value.
                if (PrintConfig.printerBusy && ptDefaultHeightSb.isChecked()) {
                    AppPreferences.setPtDefaultHeight(context, true,
                            Float.parseFloat(printHeightsEt.getText().toString()));

                    defaultHeightData = AppPreferences.getPtDefaultHeightInfo(context);
                    ptDefaultHeightTv.setText(String.format(getString(R.string.pt_print_set_default_height),
                            printHeightsEt.getText().toString()));
                }
            }
            @Override
            public void onKeyboardShow() {

            }
        });
    }

    /**
     * 配置默认打印高度
     */
    private void onDefaultHeightToggled(boolean z) {

        // Switching on saves the field's current height as the default, filling the field with the
        // maximum first if it is empty.
        if (z) {
            String curHeightData = printHeightsEt.getText().toString();
            if (TextUtils.isEmpty(curHeightData)) {
                curHeightData = String.format(Locale.ENGLISH, "%.1f", maxHeight / 10);
                printHeightsEt.setText(curHeightData);
            }
            ptDefaultHeightTv.setText(String.format(getString(R.string.pt_print_set_default_height),
                    curHeightData));

            AppPreferences.setPtDefaultHeight(context, true, Float.parseFloat(curHeightData));
        } else {
            // Switching off resets the field to the maximum and stores the flag as off while
            // keeping the last saved height.
            String maxHeightStr = String.format(Locale.ENGLISH, "%.1f", maxHeight / 10);
            printHeightsEt.setText(maxHeightStr);

            AppPreferences.setPtDefaultHeight(context, false, defaultHeightData[1]);
        }
    }

    @Override
    public void onInitData() {
        // Every change of the default-height switch goes through onDefaultHeightToggled.
        ptDefaultHeightSb.setOnCheckedChangeListener(b -> onDefaultHeightToggled(b));
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // This listener is registered only on the copies field, so its cursor shows only while
        // that field has focus.
        printNumsEt.setCursorVisible(view.getId() == R.id.printer_show_print_set_num_tv && b);
    }

    @OnClick({R.id.printer_show_print_set_back, R.id.printer_show_set_print_bt,
            R.id.printer_show_print_set_add_img, R.id.printer_show_print_set_sub_img,
            R.id.printer_show_print_set_height_layout})
    protected void onViewClick(View view) {
        int maxCopies;
        switch (view.getId()) {
            case R.id.printer_show_print_set_back:
                onBackPressed();
                // Leaving clears the shared busy flag and the preview bitmap, so the next settings
                // screen does not reuse them.
                PrintConfig.printerBusy = false;
                PrintConfig.previewBitmap = null;
                break;
            case R.id.printer_show_set_print_bt:
                try {
                    int progress = myPrinterSeekBar.getProgress();
                    printCopies = Integer.parseInt(printNumsEt.getText().toString());
                    Intent intent = new Intent(activity, PrinterShowPrintPicActivity.class);
                    // Turns the display height back into a printer value: "9.6" with 8 bytes per
                    // row gives 9.6 * 8 * 10 = 768, minus the bottom offset, truncated to int.
                    PrintConfig.offsetX = (int) (Float.parseFloat(printHeightsEt.getText().toString())* PrintConfig.getBytesPerRow() * 10) - bottomOffset;
                    PrintConfig.offsetY = progress;
                    PrintConfig.pageCount = printCopies;
                    PrintConfig.previewBitmap = previewBitmap;
                    activity.startActivity(intent);
                    finish();
                } catch (Exception e) {
                    getPageHelper().showToast("请检查输入是否有误！", ToastDialog.Type.WARN);
                }
                break;
            case R.id.printer_show_print_set_add_img:
                printCopies++;
                // The copy limit is 50 when PrintConfig.labelInverted is set, otherwise 10; at 10
                // copies with the flag off, another tap gives 11, shows a toast and sets the count
                // back to 10.
                maxCopies = PrintConfig.labelInverted ? 50 : 10;
                if (printCopies > maxCopies) {
                    showToast(activity, getString(R.string.pt_print_num_too_much, maxCopies));
                    printCopies = maxCopies;
                }
                printNumsEt.setText(String.valueOf(printCopies));
                break;
            case R.id.printer_show_print_set_sub_img:
                // The count stops at 0 and never goes negative, and the same upper cap is checked
                // again below.
                printCopies--;
                if (printCopies < 0) {
                    showToast(activity, getString(R.string.pt_print_num_too_little));
                    printCopies = 0;
                }
                maxCopies = PrintConfig.labelInverted ? 50 : 10;
                if (printCopies > maxCopies) {
                    showToast(activity, getString(R.string.pt_print_num_too_much, maxCopies));
                    printCopies = maxCopies;
                }
                printNumsEt.setText(String.valueOf(printCopies));
                break;
            default:
                break;
        }
    }
}
