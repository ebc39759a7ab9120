/*
 * Lets the user set up a new label (name, width, height, paper type, gap interval, rotation) and
 * opens a label editor with those values as Intent extras. On gap paper the sizes come only from
 * pickers; on continuous paper they are typed, then clamped when the field loses focus. The
 * selected device code decides which widths are offered. Creating a label on gap paper first posts
 * a print-check request over EventBus with a timeout, and the String[] reply in onEventMainThread
 * decides whether to open the editor, go through connectPrinterIfNeeded, or ask the user to scan
 * for a printer. PrintConfig's static model codes are shared with the rest of the app, and
 * printReady, pendingPrint and printCheckDone gate each step of that flow.
 */
package com.pritarel.labelgo.ui.main.label9510;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseFragment;
import com.pritarel.labelgo.commons.base.CurrentActivityHolder;
import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.ui.SetPrinterTypeActivity;
import com.pritarel.labelgo.ui.bt.ConnectPrinterActivity;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.main.MainActivity;
import com.pritarel.labelgo.ui.printer.label.activity.LabelDraftsActivity;
import com.pritarel.labelgo.ui.printer.label.activity.LabelEditActivity;
import com.pritarel.labelgo.ui.printer.label.activity.LabelQuickEditActivity;
import com.pritarel.labelgo.util.SoftKeyboardObserver;
import com.pritarel.labelgo.widget.dialog.MessageDialogs;
import com.pritarel.labelgo.widget.dialog.ToastDialog;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Label9510Fragment extends BaseFragment {

    /**
     * Shows "WP" plus the connected model code after a successful check or a BT-on event, or the
     * disconnected text after a failed check; clicking it opens the printer-type chooser.
     */
    @BindView(R.id.tv_label_9510_pt_type)
    TextView mTvPtTypeOrState;
    @BindView(R.id.et_label_9510_settings_name)
    EditText etName;
    @BindView(R.id.et_label_9510_settings_width)
    EditText etWidth;
    @BindView(R.id.et_label_9510_settings_height)
    EditText etHeight;
    @BindView(R.id.rg_label_9510_settings_paper_type)
    RadioGroup rgPaperType;
    @BindView(R.id.rl_label_9510_settings_gap)
    RelativeLayout rlGapInterval;
    @BindView(R.id.rg_label_9510_settings_gap)
    RadioGroup rgGapInterval;
    @BindView(R.id.rg_label_9510_settings_rotate)
    RadioGroup rgRotate;

    /**
     * The defaults are 30mm by 12mm: the only width offered for device 9510 and the first height
     * heightsByWidth lists for width 30. onViewReady restores both on each view setup.
     */
    private int defaultWidth = 30;
    private int currentWidth = defaultWidth;
    private int defaultHeight = 12;
    private int currentHeight = defaultHeight;

    /**
     * Gap paper is the starting mode, so the sizes start as picker-only values.
     */
    private Constant.LabelPaperType paperType = Constant.LabelPaperType.gap;
    private Constant.LabelPaperGapInterval gapInterval = Constant.LabelPaperGapInterval.gap9;
    /**
     * onViewReady replaces this with no before checking a radio button.
     */
    private Constant.LabelPrintRotate rotate = Constant.LabelPrintRotate.left;

    /**
     * Width choices per device code, filled by initDeviceData in deviceCodes order.
     */
    private Map<String, List<Integer>> widthsByDevice = new LinkedHashMap<>();
    /**
     * Keys are the pickable widths in mm; values are the heights allowed for that width.
     * applyPaperMode and applyWidthSelection take the first entry as the default height.
     */
    private Map<Integer, List<Integer>> heightsByWidth;
    /**
     * Width list for selectedDevice, refreshed whenever a device is applied; showSizePicker does
     * nothing while isListEmpty reports it empty.
     */
    private List<Integer> widthOptions;
    /**
     * Ordered device codes; index 6 is "9510", which initData and both create handlers select.
     */
    private List<String> deviceCodes;

    private String selectedDevice = "9510";

    /**
     * Each picker is rebuilt on every open, and these fields keep only the last instance.
     */
    private OptionsPickerView devicePicker;
    private OptionsPickerView sizePicker;

    //是否快速开启编辑界面
    protected boolean quickEdit = false;
    //是否等待打印校验
    private boolean pendingPrint = false;
    /**
     * Set by either check reply, so a later timeout does nothing; cleared when a new check starts.
     */
    protected boolean printCheckDone = false;
    /**
     * Starts true. openLabelEditor clears it and the BT-on branch requires it, so a BT-on event
     * resumes a pending create only while it is set. connectPrinterIfNeeded uses it to choose a
     * 1000 ms delay or none.
     */
    protected boolean printReady = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_label_9510;
    }

    /**
     * Registers for events once; the isRegistered guard keeps a repeated call from registering
     * twice. It then builds the device tables and selects 9510 both locally and as PrintConfig's
     * expected model. Width and height start non-focusable because gap paper is the default.
     */
    @Override
    public void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        deviceCodes = new ArrayList<>();
        initDeviceData();
        selectedDevice = deviceCodes.get(6);
        PrintConfig.autoDetect = true;
        PrintConfig.secondaryModelCode = selectedDevice;
        etWidth.setFocusableInTouchMode(false);
        etHeight.setFocusableInTouchMode(false);
    }

    /**
     * Kept in one field so that removeCallbacks in startPrintCheck cancels the same Runnable
     * instance that was posted; a new method reference on each call would not match it.
     */
    private final Runnable printCheckTimeout = this::onPrintCheckTimeout;

    /**
     * A new check replaces the timeout of an earlier one; a timeout that fires after a reply does
     * nothing because printCheckDone is then true.
     */
    protected void startPrintCheck(long delayMillis) {
        printCheckDone = false;
        // The reply comes back as a String[] OK or NG event, which onEventMainThread handles.
        EventBus.getDefault().post("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK");
        getHandler().removeCallbacks(printCheckTimeout);
        getHandler().postDelayed(printCheckTimeout, delayMillis);
    }

    /**
     * Wires the click, focus and check listeners once the views exist. Settings and quick create
     * are throttled for 4000 ms, the same span as the print-check timeout they start.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onInitData() {
        // The printer type label opens the printer-type choice (2 s throttle); MainActivity takes its result.
        debouncedClicksWithDelay(R.id.tv_label_9510_pt_type, 2000).subscribe(o -> {
            activity.startActivityForResult(new Intent(activity, SetPrinterTypeActivity.class)
                    .putExtra("user_pt_type", 9510), MainActivity.REQUEST_CODE_SWITCH_PT_TYPE);
        });

        //草稿箱
        debouncedClicks(R.id.tv_label_9510_drafts).subscribe(this::onDraftsClick);

        // Hiding the keyboard clears focus from both size fields, which runs their focus-loss
        // handlers and commits a typed value. The null check covers callbacks that arrive after
        // unbind has nulled the views.
        SoftKeyboardObserver.attachTo(activity).setListener(new SoftKeyboardObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown() {

            }

            @Override
            public void onKeyboardHidden() {
                if (etWidth != null) {
                    etWidth.clearFocus();
                    etHeight.clearFocus();
                }
            }
        });

        // 宽高 点击、焦点监听
        etWidth.setOnClickListener(this::onWidthClick);
        // A click opens the picker, but only on gap paper; the focus handlers cover typing on
        // continuous paper, where the fields are focusable.
        etWidth.setOnFocusChangeListener(this::onWidthFocusChange);
        etHeight.setOnClickListener(this::onHeightClick);
        etHeight.setOnFocusChangeListener(this::onHeightFocusChange);

        //PaperType
        rgPaperType.setOnCheckedChangeListener(this::onPaperTypeChanged);
        //Gap interval
        rgGapInterval.setOnCheckedChangeListener(this::onGapIntervalChanged);
        //Rotate
        rgRotate.setOnCheckedChangeListener(this::onRotateChanged);

        // 设置
        debouncedClicksWithDelay(R.id.tv_label_9510_settings, 4000).subscribe(this::onSettingsClick);
        //开始创建,快速模式
        debouncedClicksWithDelay(R.id.cv_label_create_quick, 4000).subscribe(this::onQuickCreateClick);
    }

    /**
     * With skipCheck true and the connected model equal to the selected one, or equal to 9512, it
     * posts BLE_CLOSED_FINISH and then runs connectedAction, after 1000 ms if printReady is set or
     * at once otherwise. Any other case posts notConnectedAction if one is given and opens
     * ConnectPrinterActivity. printReady ends up true on that path, so a later BT-on event can
     * resume the pending create.
     */
    protected void connectPrinterIfNeeded(boolean skipCheck, Runnable connectedAction, Runnable notConnectedAction) {
        // 检查当前选择的打印机型号和连接状态
        if (skipCheck && !TextUtils.isEmpty(PrintConfig.secondaryModelCode) && !TextUtils.isEmpty(PrintConfig.modelCode) &&
                (PrintConfig.modelCode.equals(PrintConfig.secondaryModelCode) || PrintConfig.modelCode.equals("9512"))) {
            getHandler().postDelayed(() -> finishAfterBleClosed(connectedAction), printReady ? 1000L : 0L);
        } else {
            printReady = false;
            if (notConnectedAction != null) {
                getHandler().post(notConnectedAction);
            }

            // 跳转到连接打印机页面
            Intent intent = new Intent(activity, ConnectPrinterActivity.class);
            printReady = true;
            activity.startActivity(intent);
        }
    }

    /**
     * Resets the form on each view setup: default sizes, paper-type radio, gap-interval radio and
     * rotation.
     */
    @Override
    public void onViewReady(Bundle viewCreatedState) {
        etName.setHint(getString(R.string.label_create_settings_label_name));

        currentWidth = defaultWidth;
        currentHeight = defaultHeight;

        //间隙间距
        if (gapInterval == null) {
            // Switching on a null enum throws NullPointerException, so a null interval falls back
            // to gap9 first.
            gapInterval = Constant.LabelPaperGapInterval.gap9;
        }

        //设置默认选项
        boolean isGap = paperType == Constant.LabelPaperType.gap;
        rgPaperType.check(isGap ? R.id.rb_label_9510_paper_type_gap : R.id.rb_label_9510_paper_type_continuous);
        refreshSizeFields(isGap);
        // Radio ids are offset from the enum names: gap2 maps to button gap1, gap9 to gap2 and
        // gap10 to gap3. onGapIntervalChanged applies the same mapping in reverse.
        switch (gapInterval) {
            case gap2:
                rgGapInterval.check(R.id.rb_label_9510_paper_type_gap1);
                break;
            case gap9:
                rgGapInterval.check(R.id.rb_label_9510_paper_type_gap2);
                break;
            case gap10:
                rgGapInterval.check(R.id.rb_label_9510_paper_type_gap3);
                break;
            default:
                break;
        }
        // Rotation is forced to none here, so only the first case of the switch runs on view
        // setup.
        rotate = Constant.LabelPrintRotate.no;
        switch (rotate) {
            case no:
                rgRotate.check(R.id.rg_label_9510_rotate_no);
                break;
            case left:
                rgRotate.check(R.id.rg_label_9510_rotate_left);
                break;
            case btm:
                rgRotate.check(R.id.rg_label_9510_rotate_btm);
                break;
            case right:
                rgRotate.check(R.id.rg_label_9510_rotate_right);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData, so the bus stops delivering to a destroyed
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Handles check replies and the BT-on signal on the main thread. Events are dropped while any
     * screen other than MainActivity or ConnectPrinterActivity is in front; an empty activity name
     * lets them through.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] msg) {
        CurrentActivityHolder holder = CurrentActivityHolder.getInstance();
        String currentActivityName = holder.getActivityName();
        if (!TextUtils.isEmpty(currentActivityName) &&
                !MainActivity.class.getSimpleName().equals(currentActivityName) &&
                !ConnectPrinterActivity.class.getSimpleName().equals(currentActivityName)) {
            return;
        }

        // OK: gap paper still goes through connectPrinterIfNeeded, so the model codes must match
        // before the editor opens; continuous paper opens the editor directly.
        if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(msg[0])) {
            mTvPtTypeOrState.setText("WP".concat(PrintConfig.modelCode));
            printCheckDone = true;
            if (paperType == Constant.LabelPaperType.gap) {
                connectPrinterIfNeeded(true, this::openEditAfterCheck, null);
            } else {
                openLabelEditor();
            }
        } else if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(msg[0])) {
            mTvPtTypeOrState.setText(getText(R.string.txt_main_device_pt_disconnect));
            printCheckDone = true;
            if (paperType == Constant.LabelPaperType.gap) {
                showScanTipsDialog();
            } else {
                openLabelEditor();
            }
        } else if ("Constant.BT_STATE_ON".equals(msg[0])) {
            // Resumes only when a create tap is pending, printReady is set and
            // PrintConfig.hasError is true. Clearing printReady and pendingPrint first keeps a
            // repeated BT-on event from opening the editor twice.
            if (printReady && PrintConfig.hasError && pendingPrint) {
                printReady = false;
                pendingPrint = false;
                mTvPtTypeOrState.setText("WP".concat(PrintConfig.modelCode));
                if (paperType == Constant.LabelPaperType.gap) {
                    connectPrinterIfNeeded(true, this::openEditAfterBt, null);
                } else {
                    openLabelEditor();
                }
            }
        }
    }

    /**
     * Runs 4000 ms after a create tap starts a check. If no reply has set printCheckDone and the
     * screen is still alive, it restarts the printer service and tells the user.
     */
    private void onPrintCheckTimeout() {
        if (activity != null && !activity.isFinishing() && !printCheckDone) {
            AppContext.getInstance().startPtServiceWithRetry();
            activity.showToast(activity, getString(R.string.error_pt_check_fail_no_response));
        }
    }

    /**
     * Posting afterReady to the handler, instead of running it inline, makes it run on a later
     * message after BLE_CLOSED_FINISH has been posted.
     */
    private void finishAfterBleClosed(Runnable afterReady) {
        EventBus.getDefault().post("BLE_CLOSED_FINISH");
        if (afterReady != null)
            getHandler().post(afterReady);
    }

    private void openEditAfterCheck() {
        openLabelEditor();
    }

    private void openEditAfterBt() {
        openLabelEditor();
    }

    private void onDraftsClick(Object unused) throws Exception {
        openActivity(LabelDraftsActivity.class);
    }

    /**
     * Same flow as onSettingsClick but opens the quick editor. Moving focus to the name field
     * first makes a size field lose focus, so a typed width or height is clamped and stored before
     * it is read. The device is reset to 9510 here, replacing any earlier device choice.
     */
    private void onQuickCreateClick(Object unused) throws Exception {
        etName.requestFocus();
        //快速打开模式
        quickEdit = true;
        pendingPrint = true;
        selectedDevice = deviceCodes.get(6);
        PrintConfig.autoDetect = true;
        PrintConfig.secondaryModelCode = selectedDevice;
        if (paperType == Constant.LabelPaperType.gap) {
            startPrintCheck(4000);
            return;
        }
        openLabelEditor();
    }

    private void onWidthClick(View view) {
        if (paperType == Constant.LabelPaperType.continuous) {
            return;
        }
        showSizePicker(true);
    }

    /**
     * On focus the field is emptied for fresh input. On focus loss an empty field shows the
     * default as its hint and keeps currentWidth. Otherwise the value is clamped: 10 or less
     * becomes 57, device 9510 caps it at 200, and other devices cap it at 57. For example 5 gives
     * 57, 250 on 9510 gives 200, and 80 on 9501 gives 57.
     */
    private void onWidthFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            activity.showKeyboard(view, activity);
            etWidth.setText(null);
            etWidth.setHint(null);
            return;
        }

        if (isEditTextEmpty(etWidth)) {
            etWidth.setHint(String.format("%smm", defaultWidth));
            return;
        }

        currentWidth = Integer.parseInt(getCleanText(etWidth));
        if (currentWidth <= 10)
            currentWidth = 57;
        if ("9510".equals(selectedDevice)) {
            currentWidth = Math.min(currentWidth, 200);
        } else if (currentWidth > 57) {
            currentWidth = 57;
        }

        etWidth.setText(String.format("%smm", currentWidth));
    }

    private void onHeightClick(View view) {
        if (paperType == Constant.LabelPaperType.continuous) {
            return;
        }
        showSizePicker(false);
    }

    /**
     * Device 9510 always ends at 12 whatever is typed. For other devices 0 or less becomes the
     * default 12 and anything above 480 becomes 480; for example 600 gives 480.
     */
    private void onHeightFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            activity.showKeyboard(view, activity);
            etHeight.setText(null);
            etHeight.setHint(null);
            return;
        }

        if (isEditTextEmpty(etHeight)) {
            etHeight.setHint(String.format("%smm", defaultHeight));
            return;
        }

        currentHeight = Integer.parseInt(getCleanText(etHeight));
        if ("9510".equals(selectedDevice)) {
            currentHeight = 12;
        }
        if (currentHeight <= 0) {
            currentHeight = defaultHeight;
        }
        if (currentHeight > 480) {
            currentHeight = 480;
        }

        etHeight.setText(String.format("%smm", currentHeight));
    }

    /**
     * Through applyPaperMode, switching to gap resets both sizes to the device defaults, and
     * switching to continuous unlocks typing.
     */
    private void onPaperTypeChanged(RadioGroup radioGroup, int checkedId) {
        boolean isGap = checkedId == R.id.rb_label_9510_paper_type_gap;
        paperType = isGap ? Constant.LabelPaperType.gap : Constant.LabelPaperType.continuous;
        applyPaperMode(isGap);
    }

    /**
     * An id not listed keeps the previous interval.
     */
    private void onGapIntervalChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rb_label_9510_paper_type_gap1:
                gapInterval = Constant.LabelPaperGapInterval.gap2;
                break;
            case R.id.rb_label_9510_paper_type_gap2:
                gapInterval = Constant.LabelPaperGapInterval.gap9;
                break;
            case R.id.rb_label_9510_paper_type_gap3:
                gapInterval = Constant.LabelPaperGapInterval.gap10;
                break;
            default:
                break;
        }
    }

    private void onRotateChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rg_label_9510_rotate_no:
                rotate = Constant.LabelPrintRotate.no;
                break;
            case R.id.rg_label_9510_rotate_left:
                rotate = Constant.LabelPrintRotate.left;
                break;
            case R.id.rg_label_9510_rotate_btm:
                rotate = Constant.LabelPrintRotate.btm;
                break;
            case R.id.rg_label_9510_rotate_right:
                rotate = Constant.LabelPrintRotate.right;
                break;
            default:
                break;
        }
    }

    /**
     * Opens the full editor. On gap paper it waits for the print-check reply instead of opening
     * directly, and pendingPrint lets a later BT-on event continue the same request.
     */
    private void onSettingsClick(Object unused) throws Exception {
        etName.requestFocus();
        pendingPrint = true;
        quickEdit = false;
        selectedDevice = deviceCodes.get(6);
        PrintConfig.autoDetect = true;
        PrintConfig.secondaryModelCode = selectedDevice;
        if (paperType == Constant.LabelPaperType.gap) {
            startPrintCheck(4000);
            return;
        }
        openLabelEditor();
    }

    /**
     * Builds a new bottom-sheet picker on each call. The preselected index is currentWidth's
     * position in widthOptions, or currentHeight's position in that width's height list. The
     * height picker lists only defaultHeight, and applyWidthSelection maps the chosen index into
     * heightsByWidth for the current width.
     */
    private void showSizePicker(boolean openWidth) {
        if (isListEmpty(widthOptions)) {
            return;
        }

        if (paperType != Constant.LabelPaperType.gap) {
            return;
        }
        activity.hideKeyboardNow();
        sizePicker = new OptionsPickerBuilder(activity,
                (options2, options3, options4, v) ->
                        applyWidthSelection(openWidth, options2, options3, options4, v))
                .setSelectOptions(openWidth ? widthOptions.indexOf(currentWidth) : heightsByWidth.get(currentWidth).indexOf(currentHeight))
                .isDialog(true)
                .build();
        Dialog dialog = sizePicker.getDialog();
        if (null != dialog) {
            // Full width, anchored to the bottom, with a slide animation and a 30% dim;
            // showDevicePicker uses the same layout.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;

            sizePicker.getDialogContainerLayout().setLayoutParams(params);
            Window window = dialog.getWindow();
            if (null != window) {
                window.setWindowAnimations(R.style.picker_view_slide_anim);
                window.setGravity(Gravity.BOTTOM);
                window.setDimAmount(0.3f);
            }
        }
        sizePicker.setPicker(openWidth ? widthOptions : Collections.singletonList(defaultHeight));
        sizePicker.show();
    }

    /**
     * Opens a picker over deviceCodes with selectedDevice preselected; the choice goes through
     * onDeviceSelected to applyDeviceSelection.
     */
    private void showDevicePicker() {
        if (isListEmpty(deviceCodes)) {
            return;
        }
        activity.hideKeyboardNow();
        devicePicker = new OptionsPickerBuilder(activity, (options2, options3, options4, v) -> onDeviceSelected(
                options2, options3, options4, v)).setSelectOptions(deviceCodes.indexOf(selectedDevice)).isDialog(true).build();
        Dialog dialog = devicePicker.getDialog();
        if (null != dialog) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;

            devicePicker.getDialogContainerLayout().setLayoutParams(params);
            Window window = dialog.getWindow();
            if (null != window) {
                window.setWindowAnimations(R.style.picker_view_slide_anim);
                window.setGravity(Gravity.BOTTOM);
                window.setDimAmount(0.3f);
            }
        }
        devicePicker.setPicker(deviceCodes);
        devicePicker.show();
    }

    /**
     * The second button opens ConnectPrinterActivity through connectPrinterIfNeeded with skipCheck
     * false; the first button has no action.
     */
    private void showScanTipsDialog() {
        new MessageDialogs.MessageDialogBuilder(activity)
                .setTitleRes(R.string.message_dialog_title)
                .setMessage(getString(R.string.message_dialog_scan_tips_msg))
                .setConfirmText(getString(R.string.message_dialog_scan_tips_confirm))
                .setCancelText(getString(R.string.message_dialog_scan_tips_cancel))
                .setCancelable(true)
                .setListener(new MessageDialogs.MessageDialogListener() {
                    @Override
                    public void onFirstButtonClick(Dialog dialog) {

                    }

                    @Override
                    public void onSecondButtonClick(Dialog dialog) {
                        connectPrinterIfNeeded(false, null, null);
                    }
                })
                .show2();
    }

    /**
     * Clears printReady first. If a connected model is known and is neither the selected one nor
     * 9512, it shows a warning toast and opens nothing. Otherwise quickEdit chooses
     * LabelQuickEditActivity or LabelEditActivity, and the extras carry the device, name, sizes in
     * mm, paper type, gap interval and rotation.
     */
    private void openLabelEditor() {
        printReady = false;
        if (!TextUtils.isEmpty(PrintConfig.modelCode) && !PrintConfig.modelCode.equals(PrintConfig.secondaryModelCode) && !PrintConfig.modelCode.equals("9512")) {
            getComponent().showToast(getString(R.string.label_print_device_type_error), ToastDialog.Type.WARN);
        } else {
            Intent intent = new Intent(activity, quickEdit ? LabelQuickEditActivity.class : LabelEditActivity.class);
            intent.putExtra("label_create_device", selectedDevice);
            intent.putExtra("label_create_name", getText(etName));
            intent.putExtra("label_create_width", currentWidth);
            intent.putExtra("label_create_height", currentHeight);
            intent.putExtra("label_create_paper_type", paperType);
            intent.putExtra("label_create_paper_gap_interval", gapInterval);
            intent.putExtra("label_create_rotate", rotate);
            startActivity(intent);
        }
    }

    /**
     * Builds the device list in a fixed order and the width table. 9510 gets only 30mm, 9512 and
     * 9516 only 48mm, and every other code gets all five widths 30, 40, 48, 50 and 55 in
     * heightsByWidth key order. Every width listed here is a key of heightsByWidth, so the
     * first-height lookups elsewhere find a list.
     */
    private void initDeviceData() {
        deviceCodes.add("9501");
        deviceCodes.add("9503");
        deviceCodes.add("9505");
        deviceCodes.add("9506");
        deviceCodes.add("9508");
        deviceCodes.add("9509");
        deviceCodes.add("9510");
        deviceCodes.add("9512");
        deviceCodes.add("9516");

        heightsByWidth = new LinkedHashMap<>();
        heightsByWidth.put(30, Arrays.asList(12, 20));
        heightsByWidth.put(40, Arrays.asList(20, 25, 30, 60));
        heightsByWidth.put(48, Arrays.asList(20, 30, 40, 60));
        heightsByWidth.put(50, Arrays.asList(20, 30, 40, 60));
        heightsByWidth.put(55, Arrays.asList(20, 30, 40, 60));

        for (int i = 0; i < deviceCodes.size(); ++i) {
            switch (deviceCodes.get(i)) {
                case "9510":
                    widthsByDevice.put(deviceCodes.get(i), Collections.singletonList(30));
                    break;
                case "9512":
                case "9516":
                    widthsByDevice.put(deviceCodes.get(i), Collections.singletonList(48));
                    break;
                default:
                    Integer[] widths = new Integer[heightsByWidth.size()];
                    heightsByWidth.keySet().toArray(widths);
                    widthsByDevice.put(deviceCodes.get(i), Arrays.asList(widths));
                    break;
            }
        }

        widthOptions = widthsByDevice.get(selectedDevice);
    }

    /**
     * Picking a width resets the height to that width's first height, so width 40 gives 20mm.
     * Picking a height takes index options2 of the current width's height list.
     */
    private void applyWidthSelection(boolean openWidth, int options2, int options3, int options4, View v) {
        if (openWidth) {
            currentWidth = widthOptions.get(options2);
            etWidth.setText(String.format("%smm", widthOptions.get(options2)));
        }
        List<Integer> list = heightsByWidth.get(currentWidth);
        currentHeight = list.get(openWidth ? 0 : options2);
        etHeight.setText(String.format("%smm", currentHeight));
    }

    /**
     * Codes 9509, 9510, 9512 and 9516 switch to gap paper, and all others to continuous. check
     * notifies onPaperTypeChanged only when the checked button changes, so applyPaperMode is also
     * called directly to refresh the sizes either way.
     */
    private void applyDeviceSelection() {
        switch (selectedDevice) {
            case "9509":
            case "9510":
            case "9512":
            case "9516":
                rgPaperType.check(R.id.rb_label_9510_paper_type_gap);
                applyPaperMode(true);
                break;
            default:
                rgPaperType.check(R.id.rb_label_9510_paper_type_continuous);
                applyPaperMode(false);
                break;
        }
        widthOptions = widthsByDevice.get(selectedDevice);
        PrintConfig.secondaryModelCode = selectedDevice;
    }

    private void onDeviceSelected(int options2, int options3, int options4, View v) {
        selectedDevice = deviceCodes.get(options2);
        applyDeviceSelection();
    }

    /**
     * Gap mode locks the fields to the pickers and resets the sizes to the device's first width
     * and that width's first height, so 9512 gives 48mm by 20mm. Continuous mode keeps the current
     * sizes and makes the fields typeable.
     */
    private void applyPaperMode(boolean gapMode) {
        activity.hideKeyboardNow();
        etWidth.setFocusableInTouchMode(!gapMode);
        etHeight.setFocusableInTouchMode(!gapMode);
        currentWidth = gapMode ? widthsByDevice.get(selectedDevice).get(0) : currentWidth;
        currentHeight = gapMode ? heightsByWidth.get(currentWidth).get(0) : currentHeight;
        etWidth.setText(String.format("%smm", currentWidth));
        etHeight.setText(String.format("%smm", currentHeight));
    }

    /**
     * Works like applyPaperMode but leaves the sizes unchanged, and also syncs
     * PrintConfig.secondaryModelCode; onViewReady uses it.
     */
    private void refreshSizeFields(boolean gapMode) {
        PrintConfig.secondaryModelCode = selectedDevice;
        etWidth.setFocusableInTouchMode(!gapMode);
        etHeight.setFocusableInTouchMode(!gapMode);
        etWidth.setText(String.format("%smm", currentWidth));
        etHeight.setText(String.format("%smm", currentHeight));
    }

}
