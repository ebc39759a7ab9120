/*
 * Runs the printer firmware upgrade screen. It starts from intent extras: with a download URL it
 * fetches the firmware file at once, and with only a printer address it opens the connection
 * screen after a delay. An EventBus check-success message shows the model and version from
 * PrintConfig and asks the server for newer firmware. A downloaded or already-present file is
 * announced on EventBus with its path and version, and a modal dialog opens. Later progress and
 * Bluetooth messages update that dialog, whose cached view fields stay null until it is first
 * built.
 */
package com.pritarel.labelgo.ui.main.about;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.trello.rxlifecycle3.android.ActivityEvent;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.api.PrinterApi;
import com.pritarel.labelgo.bean.QueryPrinterVersionBean;
import com.pritarel.labelgo.core.download.DownloadListener;
import com.pritarel.labelgo.core.download.FontDownloader;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.CurrentActivityHolder;
import com.pritarel.labelgo.commons.base.PopupDialog;
import com.pritarel.labelgo.commons.base.PopupDialog.PopupDialogBuilder;
import com.pritarel.labelgo.commons.network.ActivityObserver;
import com.pritarel.labelgo.commons.network.DataResponse;
import com.pritarel.labelgo.commons.network.RetrofitFactory;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.ui.bt.ConnectPrinterActivity;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.util.AppUtils;
import com.pritarel.labelgo.util.FileUtil;
import com.pritarel.labelgo.util.PermissionHelper.PermissionCallback;
import com.pritarel.labelgo.util.RxSchedulers;
import com.pritarel.labelgo.widget.dialog.MessageDialogs.MessageDialogListener;
import com.pritarel.labelgo.widget.dialog.MessageDialogs.MessageDialogBuilder;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 打印机固件更新(OTA)
 */

public class PrinterOtaActivity extends BaseActivity {

    /**
     * ButterKnife fills these fields through PrinterOtaActivity_ViewBinding, so they are null
     * before binding and after unbind.
     */
    @BindView(R.id.iv_pt_ota_back)
    ImageView ivBack;
    @BindView(R.id.iv_pt_ota_bt)
    ImageView ivPtState;
    @BindView(R.id.tv_pt_ota_type)
    TextView tvPtType;
    @BindView(R.id.tv_pt_ota_version)
    TextView tvPtVersion;
    @BindView(R.id.tv_pt_ota_mac)
    TextView tvPtMac;
    @BindView(R.id.tv_pt_ota_done)
    TextView tvDone;
    @BindView(R.id.tv_pt_ota_delete)
    TextView tvDelete;

    /**
     * 蓝牙名称
     */
    private String btName;
    /**
     * 蓝牙MAC地址
     */
    private String btAddress;
    /**
     * 固件下载地址
     */
    private String downloadUrl;
    /**
     * 升级窗口
     */
    private PopupDialog otaDialog;
    /**
     * 升级窗口里的图标
     */
    private ImageView dialogIcon;
    /**
     * 升级窗口的文字提示
     */
    private TextView dialogMsg;
    /**
     * 升级窗口里的进度条
     */
    private ProgressBar progressBar;
    /**
     * 升级窗口里的完成按钮
     */
    private CardView doneCard;

    /**
     * 固件升级文件的本地路径
      */
    private String localFilePath;
    /**
     * 新固件版本号
     */
    private String newVersion;
    /**
     * 固件升级完成
     */
    private boolean upgradeDone = false;

    @Override
    protected boolean useDefaultStatusBar() {
        return true;
    }

    @Override
    public void onInitData() {

        // Setting listeners dereferences the bound views, so the view binding must already have
        // run when onInitData is called.
        ivBack.setOnClickListener(this::onBackClick);
        ivPtState.setOnClickListener(this::onStateClick);
        tvDone.setOnClickListener(this::onDoneClick);
        tvDelete.setOnClickListener(this::onDeleteClick);
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // On a first creation the name, address and firmware URL come from the launching intent.
        // After recreation they come from the bundle written by onSaveInstanceState, which saves
        // the same three values.
        if (firstCreate) {
            Intent intent = getIntent();
            if (intent != null) {
                btName = intent.getStringExtra("name");
                btAddress = intent.getStringExtra("address");
                downloadUrl = intent.getStringExtra("downloadUrl");
            }
        } else {
            btName = savedInstanceState.getString("btName");
            btAddress = savedInstanceState.getString("btAddress");
            downloadUrl = savedInstanceState.getString("downloadUrl");
        }

        // The address and name are shown as received; the type text is replaced with the model
        // code below when an update is already known.
        tvPtMac.setText(btAddress);
        tvPtType.setText(btName);

        // A non-empty download URL means the caller already found an update, so the connected
        // state is shown and the download starts. With only an address, the connect screen opens
        // 500 ms later.
        if (!TextUtils.isEmpty(downloadUrl)) {
            // 直接检测到的升级
            String saveFileName = getIntent().getStringExtra("saveFileName");
            newVersion = getIntent().getStringExtra("newBinVersion");
            ivPtState.setImageResource(R.mipmap.bt_on);
            tvPtType.setText("WP".concat(PrintConfig.modelCode));
            // The version text is printDensity in hexadecimal with a V prefix; for example, a
            // density of 26 shows as V1a.
            tvPtVersion.setText("V".concat(Integer.toHexString(PrintConfig.printDensity)));
            startFirmwareDownload(downloadUrl, saveFileName);
        } else if (!TextUtils.isEmpty(btAddress)) {
            // 未连接时打开打印机连接页面
            getMessageHandler().postDelayed(this::openConnectPrinter, 500);
        }
    }

    private void startFirmwareDownload(String downloadUrl, String fileName) {
        // The OTA directory path and the file name are joined with no separator added, so the file
        // lands inside the directory only if the directory constant ends with one.
        localFilePath = Constant.OTA_DIR_PATH.concat(fileName);
        // When FileUtil.isLargeFile returns true for this path, no download is made and the
        // upgrade dialog opens directly. Otherwise storage permission is requested first.
        boolean isLargeFile = FileUtil.isLargeFile(localFilePath);
        if (isLargeFile) {
            // 固件文件存在,直接弹框
            showUpdateDialog(true);
        } else {
            // 申请下载权限
            requestStoragePermission(false, new PermissionCallback() {
                // The download is created and started inside the permission callback, so nothing
                // is fetched until that callback runs.
                @Override
                public void onResult(int requestCode) {
                    // 下载新的更新文件
                    FontDownloader binDownloader = new FontDownloader(Constant.DOWNLOAD_BASE_URL, new DownloadListener() {
                        @Override
                        public void onStart() {
                            // 显示下载中的提示框
                            runOnUiThread(() -> showLoadingDialog());
                        }

                        @Override
                        public void onComplete() {
                            // 隐藏下载中的提示框,直接显示结果框
                            runOnUiThread(() -> resetToUpdateDialog());
                        }

                        // Download progress is ignored; only the page progress indicator is
                        // visible until completion or error.
                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onError(String errMsg) {
                            // 下载失败提示
                            runOnUiThread(() -> showFailureDialog(errMsg));
                        }

                        /**
                         * 显示加载进度窗口
                         */
                        private void showLoadingDialog() {
                            getPageHelper().showProgress("...");
                        }

                        /**
                         * 显示异常窗口
                         *
                         * @param errMsg 错误提示
                         */
                        private void showFailureDialog(String errMsg) {
                            // Closes the progress indicator and shows the error with confirm and
                            // cancel handlers that do nothing. It then deletes whatever is at
                            // localFilePath, so the next attempt finds no file there and downloads
                            // again.
                            getPageHelper().dismissProgress();
                            showConfirmCancelDialog(errMsg, new MessageDialogListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {

                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            });
                            FileUtil.getInstance().deleteAll(new File(localFilePath));
                        }

                        /**
                         * 复位提示窗口
                         */
                        private void resetToUpdateDialog() {
                            // The progress indicator must close before showUpdateDialog, which
                            // posts the upgrade request and opens the modal dialog.
                            getPageHelper().dismissProgress();
                            showUpdateDialog(true);
                        }
                    });
                    // Completion leads to resetToUpdateDialog, and failure leads to
                    // showFailureDialog.
                    binDownloader.download(downloadUrl, localFilePath);
                }
            });
        }
    }

    /**
     * Builds the non-cancelable dialog only once and caches its icon, message, progress bar and
     * done card. The event handlers and updateProgress null-check these cached views before use.
     */
    private void showUpdateDialog(boolean show) {
        if (otaDialog == null) {
            otaDialog = new PopupDialogBuilder<>(this)
                    .setContentView(R.layout.pop_pt_ota_update)
                    .setCancelable(false)
                    .create();
            dialogIcon = otaDialog.findViewById(R.id.iv_pop_ota_update_title);
            dialogMsg = otaDialog.findViewById(R.id.tv_pop_ota_update_msg);
            progressBar = otaDialog.findViewById(R.id.pb_pop_ota_update);
            doneCard = otaDialog.findViewById(R.id.cd_pop_ota_update_done);
            // The done card starts disabled and is enabled only by updateProgress or a refuse
            // message, so with the dialog non-cancelable it cannot be closed while the upgrade
            // runs.
            doneCard.setEnabled(false);
            doneCard.setOnClickListener(this::onDialogDoneClick);
        }
        // 升级固件文件
        EventBus.getDefault().post(new String[]{"DO_PT_OTA_UPDATE_PATH", localFilePath, newVersion});

        if (show) {
            otaDialog.show();
        } else {
            otaDialog.dismiss();
        }
    }

    /* ============================================================================================
     * 按钮事件
     * ============================================================================================ */

    /**
     * 返回键点击事件响应
     *
     * @param view 返回键
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * 连接状态点击事件响应
     *
     * @param view 连接状态
     */
    private void onStateClick(View view) {
        // 检测打印机型号及密度
        startPrintCheckDefault();
    }

    /**
     * 完成按钮点击事件响应
     *
     * @param view 完成按钮
     */
    private void onDoneClick(View view) {
        // 检测打印机型号及密度
        startPrintCheckDefault();
    }

    /**
     * 删除按钮点击事件响应
     *
     * @param view 删除按钮
     */
    private void onDeleteClick(View view) {
        // 关闭当前画面
        setResult(Activity.RESULT_OK, getIntent());
        // The result is set before finish, so the caller receives RESULT_OK together with the
        // launching intent.
        finish();
    }

    /**
     * 打开打印机连接页面
     */
    private void openConnectPrinter() {
        // Targets the connection screen at this printer's address, with conn_mac_only set to true.
        Intent intent = new Intent(context, ConnectPrinterActivity.class);
        intent.putExtra("conn_mac", btAddress);
        intent.putExtra("conn_mac_only", true);
        context.startActivity(intent);
    }

    /**
     * 蓝牙断开
     */
    private void postBtDisconnect() {
        // Posts a disconnect request keyed by the main screen's action string and the printer
        // address. updateProgress schedules it one second after progress reaches 100.
        EventBus.getDefault().post(new String[]{"com.pritarel.labelgo.ui.fragment.MainActivity.BT_DIS_CONN", btAddress});
    }

    /**
     * 检测是否有新的固件版本
     */
    private void checkFirmwareVersion(String modelCode, String widthDots, String printParameter, String widthMm) {
        // Sends the app language and the printer's model, width in dots, print parameter and width
        // in millimetres. Results arrive on the main thread, and the subscription ends when the
        // activity is destroyed.
        RetrofitFactory.createService(PrinterApi.class)
                .queryPrinterVersion(AppUtils.getLanguage(context), modelCode, widthDots, printParameter, widthMm)
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ActivityObserver<DataResponse<QueryPrinterVersionBean>>(activity, true, "...") {
                    @Override
                    public void onSuccess(DataResponse<QueryPrinterVersionBean> response) {
                        // An update is taken only when the returned versionCode exceeds
                        // PrintConfig.printDensity. A non-zero retCode, a null result and an equal
                        // or lower version all end in the newest-version dialog.
                        boolean notInstalled = false;
                        if (response.getRetCode() == 0) {
                            if (response.getResult() != null) {
                                QueryPrinterVersionBean queryPrinterVersionBean = response.getResult();
                                if (queryPrinterVersionBean.getVersionCode() > PrintConfig.printDensity) {
                                    String url = queryPrinterVersionBean.getUrl();
                                    newVersion = String.valueOf(queryPrinterVersionBean.getVersionCode());
                                    // The file name encodes the query. For example, model 01,
                                    // parameter 3, 48 mm, 384 dots, language en and version 5 give
                                    // WP01_3_48_384_en_V5.bin. An existing file with that name
                                    // lets startFirmwareDownload skip the download.
                                    String fileName = "WP".concat(modelCode).concat("_").concat(printParameter).concat("_")
                                            .concat(widthMm).concat("_").concat(widthDots).concat("_")
                                            .concat(AppUtils.getLanguage(context)).concat("_").concat("V")
                                            .concat(String.valueOf(queryPrinterVersionBean.getVersionCode())).concat(".bin");

                                    startFirmwareDownload(url, fileName);
                                } else {
                                    showNewestDialog();
                                }
                            } else {
                                notInstalled = true;
                            }
                        } else {
                            notInstalled = true;
                        }

                        if (notInstalled) {
                            showNewestDialog();
                        }
                    }
                });

    }

    /**
     * 显示最新版本信息
     */
    private void showNewestDialog() {
        // Builds an informational dialog with an empty cancel text and an OK confirm label, and
        // marks it cancelable.
        new MessageDialogBuilder(this)
                .setTitle(getString(R.string.message_dialog_title))
                .setMessage(getString(R.string.txt_pt_ota_newest))
                .setConfirmText(getString(R.string.string_ok))
                .setCancelText("")
                .setCancelable(true)
                .show2();
    }

    /**
     * 显示暂不支持的提醒
     */
    private void showNotSupportedDialog() {
        // Same dialog as showNewestDialog, but with the not-supported text.
        new MessageDialogBuilder(this)
                .setTitle(getString(R.string.message_dialog_title))
                .setMessage(getString(R.string.txt_pt_ota_not_support))
                .setConfirmText(getString(R.string.string_ok))
                .setCancelText("")
                .setCancelable(true)
                .show2();
    }

    /**
     * 升级窗口关闭
     *
     * @param view 窗口
     */
    private void onDialogDoneClick(View view) {
        // Only dismisses the dialog; its cached views remain, so a later showUpdateDialog shows
        // the same dialog in its current state.
        otaDialog.dismiss();
    }

    /**
     * EventBus delivers string-array messages here on the main thread. message[0] is the key and
     * later items carry the payload, so each branch reads only the indexes its sender provides.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(String[] message) {
        if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(message[0])) {
            // 打印机型号检测成功
            String activityName = CurrentActivityHolder.getInstance().getActivityName();
            // The check result is used only when no current activity name is recorded or the
            // recorded name is this screen's, so a check made from another screen does not start a
            // firmware query here.
            if (TextUtils.isEmpty(activityName) || simpleName.equals(activityName)) {
                printCheckFinished = true;
                // The null checks skip the update once unbind has cleared the bound views.
                if (tvPtType != null && tvPtVersion != null && ivPtState != null) {
                    ivPtState.setImageResource(R.mipmap.bt_on);
                    tvPtType.setText("WP".concat(PrintConfig.modelCode));
                    tvPtVersion.setText("V".concat(Integer.toHexString(PrintConfig.printDensity)));
                    // PrintConfig.printSpeed is passed as the print parameter, so it also becomes
                    // part of the firmware file name.
                    if (PrintConfig.isRunning){
                        checkFirmwareVersion(PrintConfig.modelCode,
                                String.valueOf(PrintConfig.printWidthDots),
                                String.valueOf(PrintConfig.printSpeed),
                                String.valueOf(PrintConfig.printWidthMm));
                    }else {
                        showNotSupportedDialog();
                    }
                }
            }
        } else if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(message[0])) {
            // 打印机型号检测失败
            String activityName = CurrentActivityHolder.getInstance().getActivityName();
            if (TextUtils.isEmpty(activityName) || simpleName.equals(activityName)) {
                if (tvPtType != null && tvPtVersion != null && ivPtState != null) {
                    // A failed check shows the disconnected icon and sends the user to the connect
                    // screen for this address.
                    ivPtState.setImageResource(R.mipmap.bt_off);
                    printCheckFinished = true;
                    openConnectPrinter();
                }
            }
        } else if ("Constant.BT_STATE_ON".equals(message[0])) {
            if (tvPtType != null && tvPtVersion != null && ivPtState != null) {
                ivPtState.setImageResource(R.mipmap.bt_on);
                if (!TextUtils.isEmpty(PrintConfig.modelCode)) {
                    tvPtType.setText("WP".concat(PrintConfig.modelCode));
                } else {
                    // Falls back to the Bluetooth name when no model code has been read from the
                    // printer yet.
                    tvPtType.setText("WP".concat(btName));
                }
                tvPtVersion.setText("V".concat(Integer.toHexString(PrintConfig.printDensity)));

            }
        } else if ("Constant.BT_STATE_OFF".equals(message[0])) {
            // A Bluetooth drop during the upgrade shows the failure state. The drop that follows a
            // finished upgrade, such as the disconnect posted one second after 100, only clears
            // upgradeDone.
            ivPtState.setImageResource(R.mipmap.bt_off);
            if (!upgradeDone) {
                updateProgress(true, 0);
            }
            upgradeDone = false;
        } else if ("PRINT_OTA_PROGRESS_UPDATE".equals(message[0])) {
            // Progress messages are ignored once the views are cleared. Otherwise message[1] is
            // parsed as a decimal integer, and 100 marks completion.
            if (tvPtType == null || tvPtVersion == null || ivPtState == null) {
                return;
            }
            /* 打印机固件OTA升级进度 */
            updateProgress(false, Integer.parseInt(message[1]));
        } else if ("DO_PT_OTA_REFUSE".equals(message[0])) {
            // A refusal uses the failure icon with its own text and enables the done card so the
            // dialog can be closed.
            if (dialogIcon != null && dialogMsg != null && doneCard != null) {
                dialogIcon.setImageResource(R.mipmap.pt_update_fail);
                dialogMsg.setText(R.string.txt_pt_ota_refuse);
                doneCard.setEnabled(true);
            }
        }
    }

    /**
     * 更新升级提示窗口
     *
     * @param isRefuse 是否升级异常
     * @param progress 升级进度
     */
    private void updateProgress(boolean isRefuse, int progress) {
        // Does nothing until showUpdateDialog has built the dialog, because the cached views are
        // null before then.
        if (dialogIcon != null && dialogMsg != null && doneCard != null) {
            if (isRefuse) {
                dialogIcon.setImageResource(R.mipmap.pt_update_fail);
                dialogMsg.setText(R.string.txt_pt_ota_fail);
                doneCard.setEnabled(true);
            } else {
                // Exactly 100 means success: the done card turns the primary colour and is
                // enabled, upgradeDone is set so the coming Bluetooth drop is not treated as a
                // failure, and a disconnect is posted one second later. Any other value, for
                // example 40, shows the in-progress state with a gray, disabled card.
                if (progress == 100) {
                    doneCard.setCardBackgroundColor(getResources().getColor(R.color.colorPrimaryBefore));
                    doneCard.setEnabled(true);
                    dialogMsg.setText(R.string.txt_pt_ota_success);
                    dialogIcon.setImageResource(R.mipmap.pt_update_done);
                    upgradeDone = true;
                    getMessageHandler().postDelayed(this::postBtDisconnect,1000);
                } else {
                    doneCard.setCardBackgroundColor(getResources().getColor(R.color.gray));
                    dialogMsg.setText(R.string.txt_pt_ota_doing);
                    dialogIcon.setImageResource(R.mipmap.pt_update);
                    doneCard.setEnabled(false);
                }
                // The bar moves only on progress updates; a refusal leaves it at its last value.
                progressBar.setProgress(progress);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is closed whenever the activity pauses, but its cached views stay set for the
        // next showUpdateDialog.
        if (otaDialog != null) {
            otaDialog.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Only these three values survive recreation; localFilePath, newVersion and upgradeDone
        // start again from their defaults.
        outState.putString("btName", btName);
        outState.putString("btAddress", btAddress);
        outState.putString("downloadUrl", downloadUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onInitFinished() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_ota;
    }
}
