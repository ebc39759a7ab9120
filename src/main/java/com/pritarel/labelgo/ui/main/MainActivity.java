/*
 * Hosts the app's bottom-tab screen and reacts to printer and Bluetooth events. The set of tab
 * fragments depends on the printer type `ptType`: type 9510 gets a label page and an about page,
 * and every other type gets device, material and about pages. `onViewReady` builds or restores
 * those fragments, and `switchToTab` shows one while hiding the last. The `RadioGroup` listener
 * maps each button to an index into `fragments`. EventBus callbacks on the main thread start the
 * firmware version check, show or clear the printer error dialog, and exit the app. `ptType` and
 * `currentTab` are shared by all of these, so a change to the printer type must rebuild
 * `fragments` and reset the tab.
 */
package com.pritarel.labelgo.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.trello.rxlifecycle3.android.ActivityEvent;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.api.PrinterApi;
import com.pritarel.labelgo.bean.QueryPrinterVersionBean;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.CurrentActivityHolder;
import com.pritarel.labelgo.commons.base.PopupDialog;
import com.pritarel.labelgo.commons.base.BaseFragment;
import com.pritarel.labelgo.commons.network.ActivityObserver;
import com.pritarel.labelgo.commons.network.DataResponse;
import com.pritarel.labelgo.commons.network.RetrofitFactory;
import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.ui.bt.ConnectPrinterActivity;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.main.about.AboutFragment;
import com.pritarel.labelgo.ui.main.about.PrinterOtaActivity;
import com.pritarel.labelgo.ui.main.device.DevicesFragment;
import com.pritarel.labelgo.ui.main.label9510.Label9510Fragment;
import com.pritarel.labelgo.ui.main.material.MaterialFragment;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labelgo.util.AppUtils;
import com.pritarel.labelgo.util.FileUtil;
import com.pritarel.labelgo.util.RxSchedulers;
import com.pritarel.labelgo.util.ThreadPoolUtils;
import com.pritarel.labelgo.widget.dialog.ErrorStateDialogs;
import com.pritarel.labelgo.widget.dialog.MessageDialogs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * `firstCreate`, `finishing`, `context`, `activity` and `simpleName` come from `BaseActivity`;
 * this class reads them but never assigns them, except `finishing` in the delayed restore task.
 */
public class MainActivity extends BaseActivity {
    /**
     * Request code that `onActivityResult` checks before it reads a new printer type from the
     * returned intent.
     */
    public static final int REQUEST_CODE_SWITCH_PT_TYPE = 9;

    //蓝牙没有接收到消息
    public static final String ACTION_BLE_NO_RECEIVE = "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_NO_RECEIVE";
    //蓝牙没有扫描出来设备
    public static final String ACTION_BLE_SCAN_FINISH_NONE = "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_SCAN_FINISH_NONE";
    public static final String ACTION_DO_FINISH_PRINT_PIC = "com.wuwei.lecollection.MainActivity.DO_FINISH_PRINT_PIC";
    public static final String ACTION_BLE_START_CONN_MAC = "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_START_CONN_MAC";
    public static final String ACTION_BLE_DO_PRINT_CHECK_OK = "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK";
    public static final String ACTION_BLE_DO_PRINT_CHECK_NG = "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG";
    public static final String PRINTER_STATE_NORMAL = "PT_STATE_NORMAL";
    public static final String PRINTER_STATE_ERROR = "PT_STATE_ERROR";
    public static final String ACTION_BLE_START_SCAN_MAC = "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_START_SCAN_MAC";// 蓝牙开始扫描mac设备
    public static final String ACTION_DO_DISCONNECT_DEVICE = "com.wuwei.lecollection.MainActivity.DO_DISCONNECT_DEVICE";
    public static final String ACTION_DO_PRINT_FINISH_EXIT = "com.pritarel.labelgo.ui.fragment.MainActivity.DOPRINTFINISHEXIT";
    public static final String ACTION_DO_FINAL_PRINT = "com.pritarel.labelgo.activity.Printer.erroredit.PrinterFtEditActivity.DO_FINAL_PRINT";

    public static final String ACTION_BLE_START_SCAN = "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_START_SCAN";// 蓝牙开始扫描设备
    public static final String ACTION_BLE_DO_PRINT_CHECK = "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK";

    @BindView(R.id.main_rbs)
    RadioGroup rgs;
    @BindView(R.id.main_device)
    RadioButton rbMainDevice;
    /**
     * Tags listed in the order devices, 9510 label, material, about; the restore path in
     * `onViewReady` reads index 1 and 3 for type 9510 and 0, 2 and 3 otherwise.
     */
    private final String[] fragmentTags = new String[]{DevicesFragment.class.getSimpleName(), Label9510Fragment.class.getSimpleName(), MaterialFragment.class.getSimpleName(), AboutFragment.class.getSimpleName()};
    /**
     * Index into `fragments`, not into the radio buttons; it is not saved across recreation, so it
     * is 0 again when the activity is rebuilt.
     */
    private int currentTab = 0; // 当前Tab页面索引
    /**
     * Two entries for type 9510 and three otherwise; every tab index used elsewhere must stay
     * inside this length.
     */
    private BaseFragment[] fragments;

    private DevicesFragment devicesFragment;
    private Label9510Fragment label9510Fragment;
    private MaterialFragment materialFragment;
    private AboutFragment aboutFragment;

    /**
     * Stays -1 until `onViewReady` reads it from the intent or the saved bundle, with 9510 as the
     * default in both cases.
     */
    private int ptType = -1;
    /**
     * 0 means the next back press only warns; 1 means it exits. A delayed task resets it to 0.
     */
    private int backPressCount = 0;
    private android.os.PowerManager.WakeLock wakeLock;

    /**
     * Hiding button 1 in 9510 mode leaves two visible buttons for the two fragments. It also sets
     * the status-bar style and the shared `PrintConfig.paperChecked` flag to match the type.
     */
    private void updateTabsForPtType() {
        if (9510 == ptType) {
            rbMainDevice.setText(getString(R.string.main_my_device_bottom1));
            rgs.getChildAt(1).setVisibility(View.GONE);
            setStatusBarDark(false);
            PrintConfig.paperChecked = false;
        } else {
            rbMainDevice.setText(getString(R.string.main_my_device_bottom));
            rgs.getChildAt(1).setVisibility(View.VISIBLE);
            setStatusBarDark(true);
            PrintConfig.paperChecked = true;
        }
    }

    /**
     * Keeps any fragment instance that already exists, so switching type and back reuses the same
     * objects. Only `fragments` is replaced; nothing is added to or removed from the fragment
     * manager here.
     */
    private void initFragments() {
        if (ptType == 9510) {
            if (label9510Fragment == null) {
                label9510Fragment = new Label9510Fragment();
            }
            if (aboutFragment == null) {
                aboutFragment = new AboutFragment();
            }
            fragments = new BaseFragment[]{label9510Fragment, aboutFragment};
        } else {
            if (devicesFragment == null) {
                devicesFragment = new DevicesFragment();
            }
            if (materialFragment == null) {
                materialFragment = new MaterialFragment();
            }
            if (aboutFragment == null) {
                aboutFragment = new AboutFragment();
            }
            fragments = new BaseFragment[]{devicesFragment, materialFragment, aboutFragment};
        }
    }

    /**
     * Runs the request on the IO scheduler and delivers it on the main thread.
     * `bindUntilEvent(DESTROY)` drops the result if the activity is destroyed before the response
     * arrives.
     */
    private void checkPrinterFirmwareUpdate(String printerModelCode, String printWidthDots, String printSpeed, String printWidthMm) {
        PrinterApi api = RetrofitFactory.createService(PrinterApi.class);
        api.queryPrinterVersion(AppUtils.getLanguage(context), printerModelCode, printWidthDots, printSpeed, printWidthMm)
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ActivityObserver<DataResponse<QueryPrinterVersionBean>>(activity, false, "...") {
                    @Override
                    public void onSuccess(DataResponse<QueryPrinterVersionBean> response) {
                        // A dialog appears only when `retCode` is 0, a result is present and the
                        // version test passes; every other response is ignored without a message.
                        if (response.getRetCode() == 0) {
                            if (null != response.getResult()) {
                                QueryPrinterVersionBean versionBean = response.getResult();
                                int netVersion = versionBean.getVersionCode();
                                if (netVersion > PrintConfig.printDensity) {
                                    //比较新版本是否大于本地版本
                                    String downloadUrl = versionBean.getUrl();
                                    // Builds the name as WP + model + speed + width in mm + dots +
                                    // language + V + version in hex. For example, model A, speed
                                    // 2, 48 mm, 384 dots, language en and version 26 give
                                    // WPA_2_48_384_en_V1a.bin.
                                    String saveFileName = "WP".concat(printerModelCode).concat("_").concat(printSpeed).concat("_").concat(printWidthMm).concat("_").concat(printWidthDots).
                                            concat("_").concat(AppUtils.getLanguage(context)).concat("_").concat("V").concat(Integer.toHexString(versionBean.getVersionCode())).concat(".bin");
                                    String newBinVersion = String.valueOf(versionBean.getVersionCode());
                                    String describe = versionBean.getDescribe();
                                    // A description made only of digits is replaced with the
                                    // generic update message string.
                                    if (TextUtils.isDigitsOnly(describe)) {
                                        describe = getString(R.string.pt_ota_update_msg);
                                    }
                                    //检测到有新版本进行弹框确认
                                    new MessageDialogs.MessageDialogBuilder(activity)
                                            .setTitle(getString(R.string.pt_ota_update_title))
                                            .setMessage(describe)
                                            .setConfirmText(getString(R.string.pt_ota_update_ok))
                                            .setCancelText(getString(R.string.pt_ota_update_cancel))
                                            .setCancelable(true)
                                            .setListener(new MessageDialogs.MessageDialogListener() {
                                                @Override
                                                public void onFirstButtonClick(Dialog customDialog) {

                                                }

                                                // The confirm button opens the OTA screen and passes
                                                // the download details plus the printer name and
                                                // address taken from `PrintConfig`.
                                                @Override
                                                public void onSecondButtonClick(Dialog customDialog) {
                                                    Intent intent = new Intent(context, PrinterOtaActivity.class);
                                                    intent.putExtra("downloadUrl", downloadUrl);
                                                    intent.putExtra("saveFileName", saveFileName);
                                                    intent.putExtra("newBinVersion", newBinVersion);
                                                    intent.putExtra("name", PrintConfig.modelCode);
                                                    intent.putExtra("address", PrintConfig.deviceAddress);
                                                    context.startActivity(intent);
                                                }
                                            }).show2();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing to the fragments when `index` equals the current tab; it only re-checks the
     * radio button. On a failure the exception is logged and `currentTab` keeps its old value.
     */
    public void switchToTab(int index) {
        int lastTab = currentTab;
        if (index != lastTab) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            try {
                // The outgoing fragment's `onPause` is called by hand because hiding a fragment
                // does not pause it.
                if (fragments[currentTab].isAdded()) {
                    fragments[currentTab].onPause();
                    fragmentTransaction.hide(fragments[currentTab]);
                }
                // A fragment that was added earlier is only shown again, with `onStart` and
                // `onResume` called by hand. One not added yet is added with its class simple name
                // as the tag, which matches `fragmentTags` so the restore path can find it.
                if (fragments[index].isAdded()) {
                    fragments[index].onStart();
                    fragments[index].onResume();
                } else {
                    fragmentTransaction.add(R.id.fragment_container, fragments[index], fragments[index].getClass().getSimpleName());
                }
                fragmentTransaction.show(fragments[index]);
                // The commit runs at once, so the new fragment is in place before `currentTab` is
                // updated.
                fragmentTransaction.commitNowAllowingStateLoss();
                currentTab = index;
            } catch (Exception e) {
                logError(e.toString());
            }
        } else {
            ((RadioButton) rgs.getChildAt(lastTab)).setChecked(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onInitFinished() {
        // Maps the checked button to a fragment index. For type 9510, `main_right` gives 1
        // (about); for other types it gives 2 (about) and any other button gives 1 (material).
        rgs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int index;
                switch (checkedId) {
                    case R.id.main_device:
                        index = 0;
                        break;
                    case R.id.main_right:
                        index = 9510 == ptType ? 1 : 2;
                        break;
                    default:
                        index = 1;
                }
                // In 9510 mode the status bar is dark on every tab except the first.
                if (9510 == ptType) {
                    setStatusBarDark(index != 0);
                }
                switchToTab(index);
            }
        });
        // Fonts are copied from assets only when `AppUtils.isKorean` is true for the context.
        if (AppUtils.isKorean(context)) {
            FileUtil.copyAssetsToDir(context, "font", Constant.FONT_DIR_PATH);// 复制字库
        }
    }

    /**
     * On first creation the type comes from the intent and the first fragment is added and shown.
     * On recreation the type comes from the saved bundle and fragments still held by the fragment
     * manager are found by tag, with new ones made for any that are missing.
     */
    @Override
    public void onViewReady(Bundle savedInstanceState) {
        if (firstCreate) {
            ptType = getIntent().getIntExtra("user_pt_type", 9510);
            initFragments();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, fragments[currentTab], fragments[currentTab].getClass().getSimpleName()).show(fragments[currentTab]).commitNowAllowingStateLoss();
            // In 9510 mode the second button is hidden, so tab 1 is the third button
            ((RadioButton) rgs.getChildAt(currentTab == 1 ? (ptType == 9510 ? 2 : 1) : currentTab)).setChecked(true);
        } else {
            // Relies on `onSaveInstanceState` having stored `user_pt_type`.
            ptType = savedInstanceState.getInt("user_pt_type", 9510);
            if (ptType == 9510) {
                label9510Fragment = (Label9510Fragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[1]);
                if (label9510Fragment == null) {
                    label9510Fragment = new Label9510Fragment();
                }
                aboutFragment = (AboutFragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[3]);
                if (aboutFragment == null) {
                    aboutFragment = new AboutFragment();
                }
                fragments = new BaseFragment[]{label9510Fragment, aboutFragment};
            } else {
                devicesFragment = (DevicesFragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[0]);
                if (devicesFragment == null) {
                    devicesFragment = new DevicesFragment();
                }
                materialFragment = (MaterialFragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[2]);
                if (materialFragment == null) {
                    materialFragment = new MaterialFragment();
                }
                aboutFragment = (AboutFragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[3]);
                if (aboutFragment == null) {
                    aboutFragment = new AboutFragment();
                }
                fragments = new BaseFragment[]{devicesFragment, materialFragment, aboutFragment};
            }
            // `currentTab` is 0 here, so this call only re-checks the first button.
            switchToTab(currentTab);
        }
        updateTabsForPtType();
        // After 200 ms the printer service is started, and in 9510 mode the status bar is set
        // light again.
        getMessageHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppContext.getInstance().startPtServiceWithRetry();
                if (9510 == ptType) {
                    setStatusBarDark(false);
                }
            }
        }, 200);
        // Runs after 3000 ms on first creation and after 500 ms on recreation. The `String[]` post
        // reaches `onEventMainThread(String[])` below and clears `autoConnectPending`; the plain
        // `String` post goes to other subscribers, since this class acts only on the exit action.
        getMessageHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firstCreate) {
                    EventBus.getDefault().post(new String[]{"Constant.BT_STATE_OFF"});
                } else {
                    finishing = false;
                    EventBus.getDefault().post(ACTION_BLE_DO_PRINT_CHECK);
                }
            }
        }, firstCreate ? 3000 : 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // If the extra is missing the type defaults to 1. A new type rebuilds the fragment list,
        // replaces whatever is in the container with fragment 0, checks the first button and
        // updates the tabs.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SWITCH_PT_TYPE) {
            if (null != intent) {
                int newPrinterType = intent.getIntExtra("DO_SWITCH_PT_TYPE", 1);
                if (ptType != newPrinterType) {
                    ptType = newPrinterType;
                    initFragments();
                    currentTab = 0;
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragments[0], fragments[0].getClass().getSimpleName())
                            .show(fragments[0]).commitAllowingStateLoss();
                    rbMainDevice.setChecked(true);
                    updateTabsForPtType();
                }
            }
        } else {
            // Every other result is passed to the devices fragment when one exists; in 9510 mode
            // `devicesFragment` may be null, and then the result is dropped.
            if (null != devicesFragment) {
                devicesFragment.onImagePicked(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * `states[0]` selects the case; the error case also reads `states[1]` to `states[4]`.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] states) {
        hideKeyboardNow();
        switch (states[0]) {
            case "Constant.BT_STATE_ON":
                // `autoConnectPending` makes the firmware check run once per ON state; a later OFF
                // event clears it so the next ON checks again. It runs only while
                // `PrintConfig.isRunning` is true.
                if (!autoConnectPending && PrintConfig.isRunning) {
                    autoConnectPending = true;
                    checkPrinterFirmwareUpdate(PrintConfig.modelCode, String.valueOf(PrintConfig.printWidthDots),
                            String.valueOf(PrintConfig.printSpeed), String.valueOf(PrintConfig.printWidthMm));
                }
                break;
            case "Constant.BT_STATE_OFF":
                autoConnectPending = false;
                break;
            case PRINTER_STATE_ERROR:
                // The error dialog is attached to whichever activity is in front, which is not
                // always this one.
                Activity activity = CurrentActivityHolder.getInstance().getActivity();
                // The dialog is skipped if the front activity lacks window focus, is not a
                // `BaseActivity`, is a connect or print-settings screen, or if less than 6000 ms
                // have passed since the last error dialog was dismissed.
                if (activity.hasWindowFocus() && activity instanceof BaseActivity &&
                        activity.getClass() != ConnectPrinterActivity.class &&
                        activity.getClass() != PrinterPrintSetActivity.class &&
                        (System.currentTimeMillis() - ErrorStateDialogs.lastDismissTime) > 6000) {
                    // Dismisses any earlier dialog first, so only one error dialog is open at a
                    // time.
                    if (null != statusDialog) {
                        statusDialog.dismiss();
                        statusDialog = null;
                    }
                    // Fields 1 to 4 are parsed as hex and each equals 1 sets one flag. For
                    // example, states {PT_STATE_ERROR, 1, 0, 0, 1} give low power and paper error.
                    // A missing or non-hex field throws.
                    statusDialog = new ErrorStateDialogs.ErrorStateDialogBuilder((BaseActivity) activity)
                            .setLowPower(Integer.parseInt(states[1], 16) == 1)
                            .setOverHeat(Integer.parseInt(states[2], 16) == 1)
                            .setNoPaper(Integer.parseInt(states[3], 16) == 1)
                            .setPaperError(Integer.parseInt(states[4], 16) == 1)
                            .setListener(new ErrorStateDialogs.ErrorDialogListener() {
                                @Override
                                public void onDismissClick(Dialog customDialog) {
                                    // Closing the dialog sets the shared
                                    // `ErrorStateDialogs.enabled` flag to false and forgets the
                                    // local reference.
                                    ErrorStateDialogs.enabled = false;
                                    statusDialog = null;
                                }
                            })
                            .show2();
                }
                break;
            // A normal state closes any open error dialog.
            case PRINTER_STATE_NORMAL:
                if (null != statusDialog) {
                    statusDialog.dismiss();
                    statusDialog = null;
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int counts = backPressCount;
            // The first back press shows the exit hint; a second press within 3000 ms notifies
            // Bluetooth listeners, runs the back handling and then ends the process. Back is
            // always consumed here.
            if (counts == 0) {
                showToastMessage(getString(R.string.main_at_exit_app_hint));
                backPressCount++;
                getMessageHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressCount = 0;
                    }
                }, 3000);
            } else if (counts == 1) {
                EventBus.getDefault().post(ACTION_BLE_NO_RECEIVE);
                onBackPressed();
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the printer type that the restore branch of `onViewReady` reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("user_pt_type", ptType);
        super.onSaveInstanceState(outState);
    }

    /**
     * The error dialog currently shown, possibly over another activity; it is null when none is
     * open.
     */
    private PopupDialog statusDialog;

    /**
     * Set on the first ON event and cleared by OFF, so the firmware check does not repeat.
     */
    private boolean autoConnectPending = false;

    /**
     * Releases the wake lock and sets it to null so the next `onResume` can acquire a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (null != wakeLock) {
                wakeLock.release();
                wakeLock = null;
            }
            cancelPendingToast();
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The OpenCV loader runs on a worker thread. The wake lock work is posted back to the main
        // thread because it touches the window.
        ThreadPoolUtils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    org.opencv.android.OpenCVLoader.initDebug(true);
                    if (null == wakeLock) {
                        getMessageHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                wakeLock = ((android.os.PowerManager) getSystemService(android.content.Context.POWER_SERVICE)).
                                        newWakeLock((android.os.PowerManager.SCREEN_BRIGHT_WAKE_LOCK | android.os.PowerManager.ACQUIRE_CAUSES_WAKEUP | android.os.PowerManager.ON_AFTER_RELEASE), simpleName);
                                wakeLock.setReferenceCounted(false);
                                // The lock is not reference counted, so the single `release` in
                                // `onPause` frees it. It also expires on its own after 10 × 60 ×
                                // 1000 = 600000 ms.
                                wakeLock.acquire(10 * 60 * 1000);
                            }
                        });
                    }
                } catch (Exception e) {
                    logError("OpenCVLoader--->" + e.toString());
                }
            }
        });
    }

    /**
     * Only the print-finish exit action is handled: it notifies Bluetooth listeners, finishes the
     * activity and ends the process.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (ACTION_DO_PRINT_FINISH_EXIT.equals(event)) {
            EventBus.getDefault().post(ACTION_BLE_NO_RECEIVE);
            finish();
            System.exit(0);
        }
    }
}
