/*
 * Android service that drives a shared, static BluetoothPrinterManager from EventBus events
 * delivered on the main thread. onStartCommand registers it on the bus. String arrays carry a
 * command in element 0 plus arguments (scan or connect by address, label length and copies, an
 * update file path, disconnect), plain Strings carry commands without arguments, and byte[][]
 * events carry print data, which is sent on a pool thread. ensurePrinter creates the manager
 * lazily, and disconnect, rescan and reconnect events release and null it, so handlers check it
 * for null. On destroy the service unregisters and asks AppContext to restart it if a manager
 * still exists.
 */
package com.pritarel.labelgo.ui.bt;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.CurrentActivityHolder;
import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.util.BitmapUtil;
import com.pritarel.labelgo.util.ThreadPoolUtils;
import com.pritarel.labelgo.widget.dialog.ErrorStateDialogs;
import com.pritarel.labelgo.widget.dialog.ToastDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VsonPtService extends Service {
    /**
     * Static, so the manager outlives a single service instance; onDestroy uses its presence to
     * decide on a restart.
     */
    private static BluetoothPrinterManager printer;

    private Handler handler;

    private String deviceAddress ;
    /**
     * Copy count and label length sent with each print; DO_FINAL_PRINT updates them.
     */
    private int copyCount;
    private int defaultLength;
    private int labelLength;
    /**
     * Set by BT_STATE_ON; onScanTimeout releases the manager only while this is false.
     */
    private boolean bluetoothOn;
    /**
     * True once a target address arrives. It is passed to setKeepAlive and decides whether
     * VSON_BLE_START_SCAN connects or scans.
     */
    private boolean macScan;

    public static final String CHANNEL_ID = "service_chatroom";

    public VsonPtService() {
        this.handler = new Handler(Looper.getMainLooper());
        this.deviceAddress = "";
        this.copyCount = 1;
        this.defaultLength = 39;
        this.labelLength = 39;
        this.bluetoothOn = false;
        this.macScan = false;
    }

    private void ensurePrinter() {
        if (printer == null) {
            printer = BluetoothPrinterManager.getInstance();
        }
    }

    private void releasePrinter() {
        if (printer != null) {
            printer.release();
            printer = null;
        }
    }

    /**
     * Runs on a pool thread and reads copyCount and labelLength when it runs, so a DO_FINAL_PRINT
     * handled in the meantime changes this job.
     */
    private void printData(byte[][] data) {
        printer.setPrintData(copyCount, labelLength, data);
    }

    private void onScanTimeout() {
        if (!bluetoothOn) {
            if (printer != null) {
                printer.release();
                printer = null;
            }
            this.macScan = false;
            EventBus.getDefault().post(new String[]{"com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_SCAN_FINISH_NONE"});
        }
    }



    /**
     * message[1] is a file path and message[2] is parsed as an int. The file is split into packets
     * at the configured print width. startPrintJob receives the file size and packet count, and
     * its listener starts sending the packets if ready, posts a refusal if not, and reports 100
     * progress when finished.
     */
    private void startOta(String[] message ){
        File file = new File(message[1]);
        byte[][] datas = BitmapUtil.buildPacketsFromFile(file, PrintConfig.printWidthDots);
        printer.startPrintJob(Integer.parseInt(message[2]), file.length(), datas.length, new BluetoothPrinterManager.PrintStateListener() {
            @Override
            public void onFinished() {
                EventBus.getDefault().post(new String[]{"PRINT_OTA_PROGRESS_UPDATE", String.valueOf(100)});
            }

            @Override
            public void onResult(boolean ready) {
                if (ready) {
                    printer.startPrint(datas);
                } else {
                    EventBus.getDefault().post(new String[]{"DO_PT_OTA_REFUSE"});
                }
            }
        });
    }
    private void stopForegroundService() {
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns a plain Binder with no interface, so binding gives clients nothing to call.
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showForegroundNotification();
    }

    /**
     * A silent channel at minimum importance on O and later; older versions use one of two
     * builders. Foreground state is dropped after 2.5 s, and since both onCreate and
     * onStartCommand call this, each start repeats the cycle.
     */
    private void showForegroundNotification() {
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
            notificationChannel.setVibrationPattern(new long[]{0L});
            notificationChannel.setDescription("no sound");
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
            notification =  new Notification.Builder(getApplicationContext(),CHANNEL_ID).setOnlyAlertOnce(true).setSmallIcon(R.mipmap.icon).build();
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
                notification = new NotificationCompat.Builder(getApplicationContext()).setContentTitle(getString(R.string.app_name)).setSmallIcon(R.mipmap.icon).build();
            }else {
                notification =  new Notification.Builder(getApplicationContext()).setAutoCancel(false).setSmallIcon(R.mipmap.icon).setWhen(System.currentTimeMillis()).build();
            }
        }
        startForeground(1, notification);
        handler.postDelayed(() -> {
            stopForegroundService();
        }, 2500);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The check avoids the exception EventBus throws when one subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        showForegroundNotification();
        // Not sticky, so the system won't recreate the service after killing it.
        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The restart is requested only while a manager exists.
        if(AppContext.getInstance() != null && printer != null)
            AppContext.getInstance().startPtServiceWithRetry();
        super.onDestroy();
    }

    /**
     * Despite its name, this runs on the main thread; only the send is moved to a pool thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBackgroundThread(byte[][] data) {
        if(data == null) return;
        if (printer == null) {
            EventBus.getDefault().post(new String[]{"com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG"});
            return;
        }

        ThreadPoolUtils.executeTask(() -> {
            printData(data);
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] message) {
        switch (message[0]) {
            case "DO_PT_OTA_UPDATE_PATH":
                if (message.length < 2 || TextUtils.isEmpty(message[1])) {
                    return;
                }
                if (printer == null) {
                    EventBus.getDefault().post(new String[]{"com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG"});
                    return;
                }
                ThreadPoolUtils.executeTask(()->{
                startOta(message);
                });
                break;
            case "com.pritarel.labelgo.activity.Printer.erroredit.PrinterFtEditActivity.DO_FINAL_PRINT":
                // message[1] picks the label length: "0" gives 24, "1" gives 32, "2" gives
                // defaultLength, and any other value is parsed as a number. Test paper (four
                // elements with message[3] "0") takes 5 off the presets only. Example: [cmd, "1",
                // "3", "0"] → length 27 and 3 copies.
                int adjustCount = 0;
                if (message.length == 4 && "0".equals(message[3])) {
                    // 是测试纸
                    adjustCount = 5;
                }
                switch (message[1]) {
                    case "0":
                        labelLength = 24 - adjustCount;
                        break;
                    case "1":
                        labelLength = 32 - adjustCount;
                        break;
                    case "2":
                        labelLength = defaultLength - adjustCount;
                        break;
                    default:
                        labelLength = Integer.parseInt(message[1]);
                        break;
                }
                copyCount = Integer.parseInt(message[2]);
                break;
            case "Constant.BT_STATE_ON":
                this.bluetoothOn = true;
                this.macScan = false;
                break;
            // If message[1] matches the stored address and the link is up, this only sends a
            // heartbeat and clears bluetoothOn. Then, after 2 s, onScanTimeout releases the
            // manager unless BT_STATE_ON arrives first. An empty message[1] keeps the previous
            // address.
            case "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_START_SCAN_MAC":
                if (message.length != 2) {
                    return;
                }
                if (!TextUtils.isEmpty(message[1])){
                    this.macScan = true;
                    if (!TextUtils.isEmpty(deviceAddress) && deviceAddress.equals(message[1])) {
                        if (printer != null && printer.isConnected()) {
                            // 已经连接
                            this.bluetoothOn = false;
                            printer.sendHeartbeat();
                            this.handler.postDelayed(() -> {
                                onScanTimeout();
                            }, 2000);
                            return;
                        }
                    }
                    deviceAddress = message[1];
                }
                ensurePrinter();
                // A live link to another device is dropped first, and the reconnect waits 500 ms;
                // ensurePrinter runs again because the manager may have been released in the
                // meantime.
                if(printer.isConnected()){
                    printer.disconnectByUser();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ensurePrinter();
                            printer.setKeepAlive(macScan);
                            printer.connect(false, deviceAddress);
                        }
                    }, 500);
                } else {
                    printer.setKeepAlive(macScan);
                    printer.connect(false, deviceAddress);
                }
                break;
            case "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_START_CONN_MAC":
                // The existing manager is released before the length check, so even a malformed
                // message drops the link.
                if (printer != null) {
                    printer.release();
                    printer = null;
                }
                if (message.length != 2) {
                    return;
                }
                ensurePrinter();
                if (!TextUtils.isEmpty(message[1])) {
                    deviceAddress = message[1];
                }
                printer.setKeepAlive(macScan);
                printer.connect(false, deviceAddress);
                break;
            case "com.pritarel.labelgo.ui.fragment.MainActivity.BT_DIS_CONN":
                    if (printer != null) {
                        // Only a live link to the named address is released, and the user sees a
                        // warning toast.
                        if(printer.isConnected() &&  message.length == 2  && !TextUtils.isEmpty(deviceAddress) && deviceAddress.equals(message[1])){
                            if (CurrentActivityHolder.getInstance() != null) {
                                Activity curAct = CurrentActivityHolder.getInstance().getActivity();
                                if (curAct != null && curAct instanceof BaseActivity)  {
                                    BaseActivity base = (BaseActivity) curAct;
                                    base.getPageHelper().showToast(curAct.getString(R.string.bt_draw_disconn_device_hint), ToastDialog.Type.WARN);
                                }
                            }
                            if (printer != null) {
                                printer.release();
                                printer = null;
                            }
                        }
                    }
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {
        switch (message) {
            case "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_NO_RECEIVE":
                    if (printer != null) {
                        printer.release();
                    }
                    printer = null;
                break;
            case "com.pritarel.labelgo.ui.fragment.MainActivity.BT_DIS_CONN":
                // Unlike the array form, this releases any existing manager, and shows the toast
                // only if it was connected.
                if (printer != null) {
                    if(printer.isConnected()  && CurrentActivityHolder.getInstance() != null){
                        Activity curAct = CurrentActivityHolder.getInstance().getActivity();
                        if (curAct != null && curAct instanceof BaseActivity)  {
                            BaseActivity base = (BaseActivity) curAct;
                            base.getPageHelper().showToast(curAct.getString(R.string.bt_draw_disconn_device_hint), ToastDialog.Type.WARN);
                        }
                    }
                    printer.release();
                    printer = null;

                }
                break;
            case "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_START_SCAN":
                // Always starts from a fresh manager: it connects to the stored address if one was
                // given, and otherwise scans.
                if (printer != null) {
                    printer.release();
                    printer = null;
                }
                ensurePrinter();
                printer.setKeepAlive(macScan);
                if (macScan) {
                    printer.connect(false, deviceAddress);
                } else {
                    startPrinterScan();
                }
                break;
            case "com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK":
                    // Resetting lastDismissTime to 0 before checkPrint; without a link, the
                    // service restart is requested and a check failure is posted.
                    if (printer != null && printer.isConnected()) {
                        ErrorStateDialogs.lastDismissTime = 0;
                        printer.checkPrint();
                    } else {
                        AppContext.getInstance().startPtServiceWithRetry();
                        EventBus.getDefault().post(new String[]{"com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG"});
                    }
                break;
            case "com.wuwei.lecollection.MainActivity.DO_FINISH_PRINT_PIC":
                    if (printer != null) {
                        printer.clearPrintState();
                    }
                // The preview bitmap is cleared even when no manager exists.
                PrintConfig.previewBitmap = null;
                System.gc();
                break;
            case "com.wuwei.lecollection.MainActivity.DO_DISCONNECT_DEVICE":
                    // With the address nulled, a later argument-free connect has no target, and
                    // the isEmpty checks treat null like an empty string.
                    deviceAddress = null;
                    if (printer != null) {
                        if(printer.isConnected()){
                            printer.disconnectByUser();
                        }
                        printer.release();
                        printer = null;
                    }
                break;
        }
    }

    private void startPrinterScan(){
        ensurePrinter();
        printer.setKeepAlive(macScan);
        printer.scanAndList();
    }

}
