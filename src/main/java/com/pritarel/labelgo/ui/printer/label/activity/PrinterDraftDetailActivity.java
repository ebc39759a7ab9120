/*
 * Shows one saved label draft and lets the user delete, edit or print it. onViewReady reads the
 * draft's size, device, paper and rotation from the intent extras, or from the bundle saved by
 * onSaveInstanceState after recreation. It fills the text views, loads the draft row and its
 * image, and copies the settings into the shared static PrintConfig through applyPrintSettings.
 * Draft updates and print-check results arrive as EventBus string arrays in onEventMainThread.
 * Leaving through onBackPressed resets PrintConfig's label settings.
 */
package com.pritarel.labelgo.ui.printer.label.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.LabelDraftInfoTable;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.CurrentActivityHolder;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.ui.bt.ConnectPrinterActivity;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labelgo.util.BitmapUtils;
import com.pritarel.labelgo.widget.dialog.MessageDialogs;
import com.pritarel.labelgo.widget.dialog.ToastDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 草稿详情页面
 */
public class PrinterDraftDetailActivity extends BaseActivity {
    @BindView(R.id.iv_label_draft_detail)
    ImageView ivLabelDraftDetail;
    @BindView(R.id.tv_label_draft_name1)
    TextView tvLabelDraftDetailName;
    @BindView(R.id.tv_label_draft_size1)
    TextView tvLabelDraftDetailSize;
    @BindView(R.id.tv_label_draft_type1)
    TextView tvLabelDraftDetailType;
    @BindView(R.id.tv_label_draft_direction1)
    TextView tvLabelDraftDetailDirection;
    @BindView(R.id.tv_label_draft_paper_type1)
    TextView tvLabelDraftDetailPaperType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_label_draft_detail;
    }

    /**
     * Every setting below is read from this bundle, and it is kept so it can be saved and restored
     * under the key "bundle".
     */
    private Bundle extrasBundle;
    private String draftName;
    private int labelWidth;
    private int labelHeight;
    private String deviceType;

    private Constant.LabelPaperType paperType;
    private Constant.LabelPaperGapInterval paperGapInterval;
    private Constant.LabelPrintRotate printRotate;
    /**
     * This is labelWidth after the cap in onViewReady: a 60 mm draft gives 48 on device "B" but
     * stays 60 on "9510".
     */
    private int printWidth;
    /**
     * The value stays -1 until an id is read from "label_edit_draft_id". It is the key for loading
     * the draft row and is sent with the delete event.
     */
    private long draftId = -1;

    @Override
    @SuppressLint("CheckResult")
    public void onInitData() {
        // The handlers rely on draftInfo and draftBitmap, which onViewReady loads.
        clicksById(R.id.ll_label_draft_bottom_delete).subscribe(o -> showDeleteDialog(o));
        clicksById(R.id.ll_label_draft_bottom_edit).subscribe(o -> editDraft(o));
        clicksById(R.id.ll_label_draft_bottom_print).subscribe(o -> printDraft(o));
    }

    @Override
    public void initView() {

    }

    /**
     * checkBleConnection is given this as its callback for gap paper after a successful print
     * check.
     */
    private void openPrintSettings() {
        startActivityCompat(PrinterPrintSetActivity.class);
    }

    private void showDeleteDialog(Object o) throws Exception{
        new MessageDialogs.MessageDialogBuilder(this)
                .setTitle("")
                .setMessageRes(R.string.delete_draft)
                .setConfirmText(getString(R.string.confirm))
                .setCancelText(getString(R.string.cancel))
                .setCancelable(true)
                .setListener(new MessageDialogs.MessageDialogListener() {
                    @Override
                    public void onFirstButtonClick(Dialog dialog) {

                    }

                    @Override
                    public void onSecondButtonClick(Dialog dialog) {
                        // 通知草稿列表删除该草稿
                        EventBus.getDefault().post(new String[]{"DO_LABEL_DRAFT_DELETE", String.valueOf(draftId)});
                        // The draft's view attribute rows are removed before the draft row itself,
                        // and draftInfo has to be loaded for this to run.
                        DbUtils.deleteLabelDraftViewAttrsByDraftId(draftInfo.id);
                        DbUtils.deleteObject(draftInfo);
                        getPageHelper().showLongToast(getString(R.string.delete_success));
                        // Going back also runs PrintConfig.resetLabelSettings through the override
                        // below.
                        onBackPressed();
                    }
                }).show2();
    }

    private void editDraft(Object o) throws Exception{
        // 编辑草稿箱数据
        Intent intent = new Intent(activity, draftInfo.type == Constant.LabelType.creative.getValue() ?  LabelEditActivity.class : LabelQuickEditActivity.class);
        intent.putExtras(getIntent().getExtras());
        startActivity(intent);
    }

    private void printDraft(Object o) throws Exception{
        // Nothing can be printed until the draft image has been decoded.
        if (draftBitmap == null ) {
            return;
        }
        // 判断打印机型
        if (!TextUtils.isEmpty(PrintConfig.secondaryModelCode) &&
                !TextUtils.isEmpty(PrintConfig.modelCode) &&
                !PrintConfig.modelCode.equals(PrintConfig.secondaryModelCode) &&
                !PrintConfig.modelCode.equals("9512")) {
            // Printing is blocked when both model codes are set and differ, unless the connected
            // model is "9512". For example, modelCode "A" against secondaryModelCode "B" warns,
            // while an empty code on either side lets printing go on.
            getPageHelper().showToast(getString(R.string.label_print_device_type_error), ToastDialog.Type.WARN);
            return;
        }
        PrintConfig.autoDetect = true;
        PrintConfig.labelInverted = draftInfo.isSNView();
        PrintConfig.previewBitmap = draftBitmap;
        // An editor opened from here resets the label settings when it closes.
        applyPrintSettings();
        // PrintConfig is rebuilt from this page's fields just before the check starts, because the
        // shared static values may have changed since onViewReady.
        startPrintCheckDefault();
    }

    /**
     * This is loaded in onViewReady and refreshed by the DO_LABEL_DRAFT_UPDATE event. draftBitmap
     * is the decoded image that is both shown and printed.
     */
    private LabelDraftInfoTable draftInfo;
    private Bitmap draftBitmap;
    // 应用打印设置
    private void applyPrintSettings() {
        // A missing interval falls back to gap9, which gives 8.5 mm, while gap2 gives 2 and gap10
        // gives 10. Any other interval leaves labelHeightMm as it was.
        paperGapInterval = paperGapInterval == null ? Constant.LabelPaperGapInterval.gap9 : paperGapInterval;
        // printDraft compares this secondary model code against the connected model.
        PrintConfig.secondaryModelCode = deviceType;
        switch (paperGapInterval) {
            case gap2:
                PrintConfig.labelHeightMm = 2;
                break;
            case gap10:
                PrintConfig.labelHeightMm = 10;
                break;
            case gap9:
                PrintConfig.labelHeightMm = 8.5f;
                break;
        }

        // Only gap stays gap, and any other value, null included, prints as continuous.
        PrintConfig.paperType = paperType == Constant.LabelPaperType.gap ? Constant.LabelPaperType.gap : Constant.LabelPaperType.continuous;
        PrintConfig.gapDetected = "9510".equals(PrintConfig.secondaryModelCode);
        // On "9510" the sizes swap: a 60×30 draft has printWidth 60, so labelWidthMm is 30 and
        // labelGapMm is 60. A 40×30 draft elsewhere gives labelWidthMm 40 and labelGapMm 30.
        if (PrintConfig.gapDetected) {
            PrintConfig.labelWidthMm = labelHeight;
            PrintConfig.labelGapMm = printWidth;
        } else {
            PrintConfig.labelWidthMm = printWidth;
            PrintConfig.labelGapMm = labelHeight;
        }

        PrintConfig.blackMark = true;
        // With no matching row, cutterEnabled keeps its previous value, and quick drafts turn it
        // on.
        if(draftInfo != null) {
            PrintConfig.cutterEnabled = draftInfo.type == Constant.LabelType.quick.getValue();
        }
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        if (firstCreate) {
            extrasBundle = getIntent().getExtras();
        }else {
            // On recreation the extras come from the bundle stored by onSaveInstanceState instead
            // of from the intent.
            extrasBundle = savedInstanceState.getBundle("bundle");
        }

        // A missing name falls back to the settings title and a missing device to an empty string,
        // and missing sizes read as 0.
        draftName = extrasBundle.getString("label_create_name", getString(R.string.label_create_settings_title));
        deviceType = extrasBundle.getString("label_create_device", "");
        labelWidth = extrasBundle.getInt("label_create_width");
        labelHeight = extrasBundle.getInt("label_create_height");
        // Print width is capped at 48 mm except on device "9510", as in both editors.
        printWidth = labelWidth;
        if (printWidth > 48 && !"9510".equals(deviceType)) {
            printWidth = 48;
        }
        draftId = extrasBundle.getLong("label_edit_draft_id", draftId);
        // These three fields stay null when the extras lack them, and the display lines and
        // applyPrintSettings both handle null.
        paperType = (Constant.LabelPaperType) extrasBundle.get("label_create_paper_type");
        paperGapInterval = (Constant.LabelPaperGapInterval) extrasBundle.get("label_create_paper_gap_interval");
        printRotate = (Constant.LabelPrintRotate) extrasBundle.get("label_create_rotate");

        tvLabelDraftDetailName.setText(draftName);
        tvLabelDraftDetailSize.setText(String.format("%s×%smm", labelWidth, labelHeight));
        tvLabelDraftDetailType.setText(deviceType);
        // The rotation's ordinal indexes label_draft_rotate_names, so the array order has to match
        // the enum order.
        tvLabelDraftDetailDirection.setText(printRotate == null ? "" : getResources().getStringArray(R.array.label_draft_rotate_names)[printRotate.ordinal()]);
        // Only continuous shows the continuous text, and gap or a missing type shows the gap text.
        tvLabelDraftDetailPaperType.setText(getString(paperType == Constant.LabelPaperType.continuous ? R.string.label_create_paper_type_continuous : R.string.label_create_paper_type_gap));
        // If no row comes back, the image stays empty and printDraft returns early.
        draftInfo = DbUtils.getLabelDraftInfoById(String.valueOf(draftId));
        if (draftInfo != null && draftInfo.getImg() != null) {
            // 显示图片
            draftBitmap = BitmapUtils.decodeBitmap(draftInfo.getImg());
            ivLabelDraftDetail.setImageBitmap(draftBitmap);
        }

        // This runs after draftInfo is loaded so cutterEnabled can follow the draft type.
        applyPrintSettings();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after the back navigation so the shared label settings do not carry over.
        PrintConfig.resetLabelSettings();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] receive) {
        // receive[0] is the event key, and the update event carries the draft id in receive[1].
        switch (receive[0]) {
            case "DO_LABEL_DRAFT_UPDATE":
                draftInfo = DbUtils.getLabelDraftInfoById(receive[1]);
                if (draftInfo != null && draftInfo.getImg() != null) {
                    // 显示图片
                    draftBitmap = BitmapUtils.decodeBitmap(draftInfo.getImg());
                    ivLabelDraftDetail.setImageBitmap(draftBitmap);
                }
                break;
            case "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG":
                String targetActivity = CurrentActivityHolder.getInstance().getActivityName();
                // The event is ignored unless the holder names this page or names none.
                if (!TextUtils.isEmpty(targetActivity) && !simpleName.equals(targetActivity)) {
                    return;
                }
                finishing = true;

                if (PrintConfig.previewBitmap == null) {
                    activity.showToast(activity, getString(R.string.connect_printer_pic_null_hint));
                    return;
                }
                // After a failed check the printer connection page is opened.
                activity.startActivity(new Intent(activity, ConnectPrinterActivity.class));
                break;
            case "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK":
                 targetActivity = CurrentActivityHolder.getInstance().getActivityName();
                if (!TextUtils.isEmpty(targetActivity) && !simpleName .equals(targetActivity)) {
                    return;
                }
                finishing = true;

                if (PrintConfig.previewBitmap == null) {
                    activity.showToast(activity, getString(R.string.connect_printer_pic_null_hint));
                    return;
                }

                // 打印设置
                if (PrintConfig.paperType == Constant.LabelPaperType.gap) {
                    // Gap paper first goes through checkBleConnection with openPrintSettings as
                    // its callback, while continuous paper opens the print settings page directly.
                    bleReceived = false;
                    checkBleConnection(true ,this::openPrintSettings, null);
                } else {
                    startActivityCompat(PrinterPrintSetActivity.class);

                }
                break;
        }
    }
    @Override
    protected boolean useDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // onViewReady reads this key back after recreation.
        outState.putBundle("bundle", extrasBundle);
        super.onSaveInstanceState(outState);
    }
}
