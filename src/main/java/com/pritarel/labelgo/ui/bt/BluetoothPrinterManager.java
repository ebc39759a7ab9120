/*
 * Manages one Bluetooth label printer link as a process-wide singleton. It scans for printers and
 * opens either a classic or a BLE link, depending on the remote device type, then drives print
 * jobs through a byte protocol. Outgoing commands go through writeBytes to whichever printer
 * object is active. Printer replies reach onCommand as arrays of two-digit hex strings, and the
 * first entry selects the handling. A job is loaded by setPrintData, or by startPrintJob followed
 * by startPrint, and advances one packet at a time as status, position and pause frames come back,
 * with sentIndex, ackIndex, waitingAck and printPaused shared by all these paths; timers run on a
 * main-thread Handler and progress is broadcast over EventBus.
 */
package com.pritarel.labelgo.ui.bt;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.AppPreferences;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.CurrentActivityHolder;
import com.pritarel.labelgo.commons.base.DialogHelper;
import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.util.AppUtils;
import com.pritarel.labelgo.util.ThreadPoolUtils;
import com.pritarel.labelgo.util.ToastUtils;
import com.pritarel.labelgo.widget.dialog.ErrorStateDialogs;

import debug.helper.base.ErrorLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class BluetoothPrinterManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object;
     * release() sets it back to null so the next getInstance call builds a new manager.
     */
    private static volatile BluetoothPrinterManager instance;
    private BluetoothAdapter.LeScanCallback leScanCallback;
    private BluetoothAdapter bluetoothAdapter;
    private BroadcastReceiver bondReceiver = null;
    /**
     * After connectTarget at most one of these two is non-null: the classic object for non-LE-only
     * devices, the BLE object otherwise, with useClassic recording which.
     */
    private VsonPtClassic classicPrinter;
    private VsonPtBLE blePrinter;
    private PrintStateListener listener;
    private ScanSettings.Builder scanSettingsBuilder;
    private List<ScanFilter> scanFilters;
    private ScanFilter.Builder scanFilterBuilder;
    /**
     * Holds name@mac entries for unpaired printers seen in the current scan; startScan2 clears it,
     * together with pairedMacs, each time a scan starts.
     */
    private List<String> scanResults;
    private ScanCallback scanCallback;
    private boolean connected = false;
    /**
     * Selects the transport in writeBytes; connectTarget sets it from the remote device type.
     */
    private boolean useClassic = true;
    /**
     * Handler message codes: MSG_STATE_OK carries the printer's answer to the 0x80 job request in
     * arg1, MSG_STATE_FINISH marks the end of a startPrint job.
     */
    private final int MSG_STATE_OK = 0x11;
    private final int MSG_STATE_FINISH = 0x12;
    /**
     * Routes listener callbacks through the main looper, so onResult and onFinished are delivered
     * on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_STATE_OK:
                    if (listener != null) {
                        // arg1 is the hex value from the printer's 0x80 reply; only the value 1
                        // counts as success, so 0x02, for example, reports false.
                        listener.onResult(msg.arg1 == 1);
                    }
                    break;
                case MSG_STATE_FINISH:
                    if (listener != null) {
                        listener.onFinished();
                    }
                    break;
            }
        }
    };
    /**
     * Fires 2 s after dispatchNext finds every packet of a setPrintData job sent. Once the index
     * is past the last packet it marks the job as waiting for the printer's final acknowledgement
     * and sends a heartbeat, and the status frame in reply completes the job in handleStatusFrame;
     * otherwise it keeps sending.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (printPaused || pages == null) {
                return;
            }
            // sentIndex advances by pagesPerChunk per packet, so dividing gives the packet slot;
            // with 4 per packet and 40 packets, sentIndex 160 means all are out.
            if (sentIndex / pagesPerChunk >= pages.length) {
                printing = false;
                waitingAck = true;
                sendHeartbeat();
            } else {
                printing = true;
                dispatchNext();
            }
        }
    };
    /**
     * Repeats the heartbeat while waiting for the final acknowledgement, but only if the link is
     * up and sending is not paused. handleStatusFrame schedules it 1 s after each status frame
     * with a nonzero error code, so it keeps retrying until a clean status arrives.
     */
    private Runnable waitTask = new Runnable() {
        @Override
        public void run() {
            if (waitingAck && isConnected() && !printPaused) {
                sendHeartbeat();
            }
        }
    };
    /**
     * Ends a pause after "a4", "81" or an "a5" with zero total; when something else has already
     * cleared printPaused it does nothing, so the next packet is not dispatched twice.
     */
    private Runnable idleTask = new Runnable() {
        @Override
        public void run() {
            if (!printPaused) {
                return;
            }
            printPaused = false;
            dispatchNext();
        }
    };
    private String macAddress;
    private List<String> pairedMacs;
    private boolean scanning = false;
    private boolean connectPending;
    /**
     * Copied into connectPending by reconnectLast; when true, the next scan connects as soon as
     * the last address shows up in onDeviceFound.
     */
    private boolean keepAlive = false;
    private boolean printing = false;
    /**
     * Set when the printer answers the 0xAC check, or when a job is already printing; checkTask
     * drops the link if this is still false when it fires.
     */
    private boolean checkPending = false;
    private Runnable checkTask = () -> checkPrintCheckTimeout();
    /**
     * Clears the four state flags 3 s after an error status, and tells the UI the printer is
     * normal again when error dialogs are enabled. Each new error status removes and re-posts this
     * task, restarting the 3 s wait.
     */
    private Runnable resetStateTask = new Runnable() {
        @Override
        public void run() {
            stateError = false;
            stateBusy = false;
            stateJam = false;
            stateWarn = false;
            if (ErrorStateDialogs.enabled) {
                EventBus.getDefault().post(new String[]{"PT_STATE_NORMAL"});
            }
        }
    };
    private boolean stateError;
    private int errorCode;
    private boolean stateWarn;
    private boolean stateJam;
    private boolean stateBusy;
    private boolean printPaused = false;
    /**
     * Dots per print line as reported in bytes 3 and 4 of the status frame; it starts at 384 until
     * the first status frame arrives, and setPrintData divides by it to get pagesPerChunk.
     */
    private int chunkSize = 384;
    /**
     * Set by startPrint and cleared only by the "82" end reply. While set, sendNextPacket,
     * dispatchNext and handleStatusFrame follow the startPrint flow, which closes with the 0x82
     * 0x82 exchange instead of a heartbeat acknowledgement.
     */
    private boolean dataReady = false;
    /**
     * Outgoing packets; null when no job is loaded. Filled by setPrintData or startPrint, and
     * cleared when a job finishes, fails or the link drops.
     */
    private byte[][] pages;
    private int totalCount = 0;
    private int sentIndex = 0;
    /**
     * Value the printer reports in "a5", "a4" and "81" frames; it is echoed back in byte 5 of the
     * print header.
     */
    private int ackIndex = 0;
    private int copies = 0;
    /**
     * Divisor that turns sentIndex into a packet slot; setPrintData derives it from the row
     * length, and startPrint sets it to 1.
     */
    private int pagesPerChunk = 4;
    private boolean waitingAck = false;
    /**
     * Packet size handed to the BLE printer; setPrintData sets it to the packet length plus 30.
     */
    private int packetSize = 0xf0;
    /**
     * Set once the printer answers the 0x80 job request, so timeoutTask stays silent.
     */
    private boolean cancelled = false;
    /**
     * Reports failure to the listener when no 0x80 reply has arrived within the 3 s that
     * startPrintJob allows.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (cancelled || listener == null) {
                return;
            }
            listener.onResult(false);
        }
    };
    /**
     * Toggles in the classic alt-timing path, so that at each index that is a multiple of 30 one
     * header goes out before the data packet; the "a5" handler also uses it to pick a zero delay.
     */
    private boolean pollFlag = false;

    private BluetoothPrinterManager() {
        // getDefaultAdapter returns null on hardware without Bluetooth; checkBluetoothReady,
        // connectTarget and startScan2 fetch the adapter again.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Cancels a pending toast on the current screen when that screen is a BaseActivity; otherwise
     * it does nothing.
     */
    private void refreshActivity() {
        if (CurrentActivityHolder.getInstance() != null &&
                CurrentActivityHolder.getInstance().getActivity() != null &&
                CurrentActivityHolder.getInstance().getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) CurrentActivityHolder.getInstance().getActivity();
            activity.cancelPendingToast();
        }
    }

    /**
     * With startStopFlag true, drops any current link, reloads the saved paired addresses and
     * starts an LE scan whose hits go to onDeviceFound; with false, it stops the scan. Either way,
     * scanCompleteCallback, when given, runs after Constant.SCAN_PERIOD and decides what to
     * report. Nothing is scheduled if the Bluetooth, location or permission checks fail.
     */
    private void startScan2(Runnable scanCompleteCallback, boolean startStopFlag) {
        if (!checkBluetoothReady(CurrentActivityHolder.getInstance().getActivity())) {
            return;
        }
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            return;
        }
        try {
            scanning = false;
            if (scanResults == null) {
                scanResults = new ArrayList<>();
                pairedMacs = new ArrayList<>();
            } else {
                scanResults.clear();
                pairedMacs.clear();
            }
            List<String> pairedDevices = AppPreferences.getBoundDeviceInfoList(AppContext.getInstance(), true);
            for (int i = 0; i < pairedDevices.size(); i++) {
                // Saved entries have the form model@mac, so index 1 after splitting at @ is the
                // address.
                pairedMacs.add(pairedDevices.get(i).split("@")[1]);
            }
            if (startStopFlag) {
                // The current link is closed first so that a printer found in this scan is
                // connected afresh.
                disconnectByUser();
                connected = false;
                System.gc();
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (scanCallback == null) {
                        scanCallback = new ScanCallback() {
                            @Override
                            public void onScanResult(int callbackType, ScanResult result) {
                                onDeviceFound(result.getDevice());
                            }
                        };
                    }
                    // The LE scanner can be null just after Bluetooth is switched on. The start is
                    // retried after 500 ms through startScanThen, and the early return skips the
                    // SCAN_PERIOD callback here, so only the retried call schedules it.
                    if (bluetoothAdapter.getBluetoothLeScanner() == null) {
                        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        handler.postDelayed(() -> startScanThen(scanCompleteCallback), 500);
                        return;
                    } else {
                        scanning = true;
                        bluetoothAdapter.getBluetoothLeScanner().startScan(buildScanFilters(), buildScanSettings(), scanCallback);
                    }
                } else {
                    scanning = true;
                    if (leScanCallback == null) {
                        // Before API 21 the older startLeScan API is used; both callback kinds end
                        // in onDeviceFound.
                        leScanCallback = (device, rssi, scanRecord) -> onLeScan(device, rssi, scanRecord);
                    }
                    bluetoothAdapter.startLeScan(leScanCallback);
                }
            } else {
                scanning = false;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (bluetoothAdapter.getBluetoothLeScanner() != null && scanCallback != null) {
                        bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                    }
                } else {
                    if (bluetoothAdapter != null && leScanCallback != null) {
                        bluetoothAdapter.stopLeScan(leScanCallback);
                    }
                }
            }
            if (scanCompleteCallback != null) {
                handler.postDelayed(scanCompleteCallback, Constant.SCAN_PERIOD);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when the active transport has no printer object or the BLE write reports
     * failure; a classic write counts as sent once it is handed over.
     */
    private boolean writeBytes(byte[] data) {
        if (useClassic) {
            if (classicPrinter == null) {
                return false;
            }
            classicPrinter.write(data);
            return true;
        }
        return null != blePrinter && blePrinter.write(data);
    }

    // Parses the printer status frame: width, dots per line, error flags and optional model settings.
    private void handleStatusFrame(String[] statusBytes) {
        // Two-byte fields are little-endian, so the higher-index string goes first: entries "80"
        // and "01" give "0180", which is 384.
        int totalWidthMm = Integer.parseInt(statusBytes[2] + statusBytes[1], 16);
        chunkSize = Integer.parseInt(statusBytes[4] + statusBytes[3], 16);

        // Byte 5 is a numeric error code; bytes 6 to 9 are flags, and only the value 1 counts as
        // set.
        errorCode = Integer.parseInt(statusBytes[5], 16);
        stateError = Integer.parseInt(statusBytes[6], 16) == 1;
        stateBusy = Integer.parseInt(statusBytes[7], 16) == 1;
        stateWarn = Integer.parseInt(statusBytes[8], 16) == 1;
        stateJam = Integer.parseInt(statusBytes[9], 16) == 1;

        // Published to the shared print configuration; connected receives the transport flag,
        // which is true for classic.
        PrintConfig.printWidthDots = chunkSize;
        PrintConfig.printWidthMm = totalWidthMm;
        PrintConfig.connected = useClassic;
        PrintConfig.deviceAddress = macAddress;

        // Frames with 12 or more entries also carry speed and density levels, which are applied
        // only on a classic link.
        if (statusBytes.length >= 12) {
            int speedLevel = Integer.parseInt(statusBytes[10], 16);
            int densityLevel = Integer.parseInt(statusBytes[11], 16);
            if (useClassic) {
                classicPrinter.configureModel(speedLevel, densityLevel);
                PrintConfig.printSpeed = speedLevel;
                PrintConfig.printDensity = densityLevel;
            }
        }
        // A 13th entry tells whether the printer is running; setPrintData reads this to decide
        // whether copies need the label offset.
        if (statusBytes.length >= 13) {
            PrintConfig.isRunning = Integer.parseInt(statusBytes[12], 16) == 1;
        }
        refreshActivity();

        // The error is announced through the event, and resetStateTask clears it 3 s later unless
        // another error frame restarts the timer.
        if (stateError && ErrorStateDialogs.enabled) {
            EventBus.getDefault().post(
                    new String[]{"PT_STATE_ERROR", statusBytes[6], statusBytes[7], statusBytes[8], statusBytes[9]});
            handler.removeCallbacks(resetStateTask);
            handler.postDelayed(resetStateTask, 3000);
        }

        // For jobs not loaded by startPrint, a busy, warning or jam state posts the finish events.
        // If the job was not yet waiting for its final acknowledgement, sending pauses and
        // handling stops here; otherwise handling goes on, so the acknowledgement below can still
        // finish the job.
        if (!dataReady && (stateBusy || stateWarn || stateJam)) {
            EventBus.getDefault().post(new String[]{"BLE_CLOSED_FINISH"});
            EventBus.getDefault().post("PRINT_DATA_FINISH_NOW");
            if (ErrorStateDialogs.enabled) {
                EventBus.getDefault().post(
                        new String[]{"PT_STATE_ERROR", statusBytes[6], statusBytes[7], statusBytes[8], statusBytes[9]});
                handler.removeCallbacks(resetStateTask);
                handler.postDelayed(resetStateTask, 3000);
            }
            if (!waitingAck) {
                printPaused = true;
                waitingAck = false;
                return;
            }
        }

        // With a zero error code there are two cases. If this frame answers the closing heartbeat
        // (waitingAck), the job is finished and cleared. Otherwise a loaded job gets its header
        // (re)sent. In order: setPrintData sends 0x04 and 0x01, this frame arrives with pages set,
        // the header goes out, and the printer answers "a5".
        if (errorCode == 0) {
            if (waitingAck) {
                waitingAck = false;
                pages = null;
                sentIndex = 0;
                printing = false;
                PrintConfig.printerBusy = false;
                ackIndex = 0;
                ErrorLogger.logError("所有图片打印完毕------>");
                EventBus.getDefault().post("PRINT_DATA_FINISH");
                System.gc();
                return;
            }

            if (pages != null) {
                // At the very start of a job the print animation screen is opened, unless it is
                // already the current one, in which case it is told to prepare instead.
                if (sentIndex == 0) {
                    if (CurrentActivityHolder.getInstance().getActivity() != null &&
                            !CurrentActivityHolder.getInstance().getActivityName().equals("StartPrintAnimActivity")) {
                        handler.post(() ->
                                CurrentActivityHolder.getInstance().getActivity().startActivity(new Intent(CurrentActivityHolder.getInstance().getActivity(), StartPrintAnimActivity.class))
                        );
                    } else {
                        EventBus.getDefault().post("PRINT_DATA_PREPARE");
                    }
                }
                // Posted to the main thread; resendHeader sends nothing for startPrint jobs.
                handler.post(() -> {
                    resendHeader();
                });
            }
        } else {
            // With a nonzero error code and no job loaded, the printer is polled again with 0x04;
            // while waiting for the final acknowledgement, waitTask retries the heartbeat after 1
            // s.
            if (pages == null) {
                sendPoll();
            } else if (waitingAck) {
                handler.removeCallbacks(waitTask);
                handler.postDelayed(waitTask, 1000);
            }
        }
    }

    private boolean writeIfNotNull(byte[] data) {
        if (data == null) {
            return false;
        }
        return writeBytes(data);
    }

    /**
     * Filters scan hits down to printers and routes them. While connectPending is set, it connects
     * only to macAddress; otherwise it hands a device with a valid name to connectFound on the
     * main thread. Hits that arrive after scanning has been cleared stop the scan instead.
     */
    private void onDeviceFound(BluetoothDevice device) {
        if (!scanning) {
            stopScan2();
            return;
        }
        if (device == null) return;
        String deviceName = device.getName();

        if (!TextUtils.isEmpty(deviceName) &&
                !TextUtils.isEmpty(device.getAddress()) &&
                deviceName.contains("#")
        ) {
            // A 6-character name gets the address without colons appended, giving 6 + 12 = 18
            // characters; any other length that is not 18 is dropped.
            if (deviceName.length() == 6) {
                deviceName += device.getAddress().replaceAll(":", "");
            }
            if (deviceName.length() != 18) {
                return;
            }
            // With auto-detect on and a secondary model code set, only names containing that code
            // pass, plus one extra accepted code pairing. Otherwise, once paper has been checked,
            // names containing 9510 are dropped.
            if (PrintConfig.autoDetect && !TextUtils.isEmpty(PrintConfig.secondaryModelCode)) {
                if (deviceName.contains(PrintConfig.secondaryModelCode) ||
                        ("9516".equals(PrintConfig.secondaryModelCode) && deviceName.contains("9512"))) {
                } else {
                    return;
                }
            } else {
                if (PrintConfig.paperChecked) {
                    if (deviceName.contains("9510")) {
                        return;
                    }
                }
            }

            // During a connect-by-scan only the remembered address is acted on; every other
            // printer is ignored.
            if (connectPending) {
                if (device.getAddress().equals(macAddress)) {
                    ErrorLogger.logError("发现目标蓝牙，开始连接：" + deviceName + "----" + device.getAddress());
                    scanning = false;
                    connected = false;
                    connect(false, macAddress);
                }
                return;
            }

            // startScan2 fills pairedMacs; null means no scan has set it up yet.
            if (pairedMacs == null) return;

            if (scanning &&
                    !TextUtils.isEmpty(deviceName) &&
                    !TextUtils.isEmpty(device.getAddress()) &&
                    AppUtils.isValidLicenseNumber(deviceName)
            ) {
                String foundName = deviceName;
                handler.post(() -> connectFound(device, foundName));
            }
        }
    }

    /**
     * Runs on every status frame. It takes the model code from the device name (the part before #)
     * and makes sure the saved binding list has an entry for this address. An entry is added when
     * the address is missing or when the name gives a different model. A first-time address whose
     * name has no # is saved under a fixed default model string.
     */
    private void tryConnectSaved() {
        if (TextUtils.isEmpty(macAddress)) return;
        List<String> devices = AppPreferences.getBoundDeviceInfoList(AppContext.getInstance(), true);
        String savedModel = null;
        for (int i = 0; i < devices.size(); i++) {
            if (!TextUtils.isEmpty(macAddress) && devices.get(i).contains(macAddress)) {
                savedModel = devices.get(i).split("@")[0];
                break;
            }
        }
        // Uses the same 6-character completion as onDeviceFound, so the part before # comes from
        // the completed name.
        String deviceName = bluetoothAdapter.getRemoteDevice(macAddress).getName();
        if (deviceName != null && deviceName.length() == 6) {
            deviceName += bluetoothAdapter.getRemoteDevice(macAddress).getAddress().replaceAll(":", "");
        }
        if (!TextUtils.isEmpty(deviceName) && deviceName.contains("#")) {
            String[] deviceArr = deviceName.split("#");
            PrintConfig.modelCode = deviceArr[0];
        }

        if (TextUtils.isEmpty(savedModel)) {
            if (!TextUtils.isEmpty(deviceName) && deviceName.contains("#")) {
                String[] deviceArr = deviceName.split("#");
                saveBindingRecord(deviceArr[0], macAddress);
            } else {
                saveBindingRecord("9503", macAddress);
            }
        } else {
            // A saved model fills in modelCode only when the device name gave none.
            if (TextUtils.isEmpty(PrintConfig.modelCode)) {
                PrintConfig.modelCode = savedModel;
            }
            // saveBindingRecord appends and does not remove the earlier entry, so an address keeps
            // one entry per model seen.
            if (!TextUtils.isEmpty(PrintConfig.modelCode) && !savedModel.equals(PrintConfig.modelCode)) {
                saveBindingRecord(PrintConfig.modelCode, macAddress);
            }
        }
    }

    /**
     * Cancels pending progress and heartbeat retries. Unless the job is waiting for its final
     * acknowledgement, it starts the startPrint transfer through reportOtaProgress after 100 ms.
     */
    private void scheduleNextSend() {
        handler.removeCallbacks(progressTask);
        handler.removeCallbacks(waitTask);
        if (!waitingAck) {
            printPaused = false;
            handler.postDelayed(() -> reportOtaProgress(), 100);
        }
    }

    /**
     * Sends one packet for the current sentIndex. Nothing is sent when no job is loaded, the
     * printer is busy or sending is paused, or when a jam or warning is set on a job not loaded by
     * startPrint. On classic the packet is written at once and sentIndex advances by
     * pagesPerChunk; on BLE the write is deferred to sendCurrentPacket, which advances only on a
     * successful write.
     */
    private void sendNextPacket() {
        if (pages == null || (!dataReady && (stateJam || stateWarn)) ||
                stateBusy || printPaused) {
            return;
        }
        printing = true;
        if (useClassic) {
            if (dataReady && sentIndex == pages.length - 1) {
                // Last packet: trim trailing zero bytes before sending
                int chunkIndex = sentIndex / pagesPerChunk;
                byte[] chunkData = pages[chunkIndex];
                int selectedIndex = chunkData.length;
                // Scans back from the end for the last non-zero byte and sends up to and including
                // it; a packet ending 05 00 00 is cut just after the 05.
                for (int j = chunkData.length - 1; j > 0; j--) {
                    if (chunkData[j] != 0) {
                        selectedIndex = j;
                        break;
                    }
                }
                writeBytes(Arrays.copyOf(chunkData, selectedIndex + 1));
                sentIndex += pagesPerChunk;
            } else {
                // On printers using alt timing, each index that is a multiple of 30 first gets a
                // fresh print header; pollFlag makes the next call at the same index send the data
                // instead of another header.
                if (null != classicPrinter && classicPrinter.isUseAltTiming() && !pollFlag && sentIndex % 30 == 0) {
                    pollFlag = true;
                    sendPrintHeader(totalCount, sentIndex, ackIndex, copies);
                    return;
                }
                pollFlag = false;
                writeBytes(pages[sentIndex / pagesPerChunk]);
                sentIndex += pagesPerChunk;
            }
        } else {
            // On BLE a 2 s pause comes before each packet whose index is a multiple of 500,
            // including the first one at index 0.
            long delay = (sentIndex % 500) == 0 ? 2000L : 0L;
            handler.postDelayed(() -> sendCurrentPacket(), delay);
        }
    }

    /**
     * The unlocked check keeps the common path lock-free, and the second check inside the lock
     * stops two threads from building two managers.
     */
    public static BluetoothPrinterManager getInstance() {
        if (instance == null) {
            synchronized (BluetoothPrinterManager.class) {
                if (instance == null) {
                    instance = new BluetoothPrinterManager();
                }
            }
        }
        return instance;
    }

    // Builds the 0x02 print header: total, sent index, ack index, paper type, copies and gap-paper extras.
    private void sendPrintHeader(int totalCount, int sentIndex, int ackIndex, int copies) {
        // Paper type 2 and the extra bytes are used only when PrintConfig.hasError is set on gap
        // paper; otherwise an 8-byte header with type 1 is sent.
        boolean contBool = PrintConfig.hasError && PrintConfig.paperType == Constant.LabelPaperType.gap;
        int paperType = contBool ? 2 : 1;
        // Each field is formatted as hex and then split so the low byte goes first: a total of
        // 0x0123 gives "0123", with byte 1 = 0x23 and byte 2 = 0x01.
        String totalStr = String.format("%04x", totalCount);
        String sentStr = String.format("%04x", sentIndex);
        String ackStr = String.format("%02x", ackIndex);
        String paperTypeStr = String.format("%02x", paperType);
        String copiesStr = String.format("%02x", copies);
        String gapStr = String.format("%02x", PrintConfig.labelGapMm);
        // Label height is sent in tenths of a millimetre, so 2.5 mm becomes 25 (0x19).
        String labelHeightStr = String.format("%02x", (int) (PrintConfig.labelHeightMm * 10.0F));
        byte[] headerBytes;
        if (contBool) {
            if ("9510".equals(PrintConfig.modelCode)) {
                headerBytes = new byte[11];
            } else {
                headerBytes = new byte[10];
            }
            headerBytes[8] = (byte) (Integer.parseInt(gapStr, 16) & 0xFF);
            headerBytes[9] = (byte) (Integer.parseInt(labelHeightStr, 16) & 0xFF);
            if ("9510".equals(PrintConfig.modelCode) && !PrintConfig.labelInverted) {
                // Written only for labels that are not inverted, so it carries the low byte of the
                // page count; otherwise it stays 0.
                headerBytes[10] = (byte) ((PrintConfig.labelInverted) ? 1 : (PrintConfig.pageCount & 0xFF));
            }
        } else {
            headerBytes = new byte[8];
        }

        headerBytes[0] = 2;
        headerBytes[1] = (byte) (Integer.parseInt(totalStr.substring(2, 4), 16) & 0xFF);
        headerBytes[2] = (byte) (Integer.parseInt(totalStr.substring(0, 2), 16) & 0xFF);
        headerBytes[3] = (byte) (Integer.parseInt(sentStr.substring(2, 4), 16) & 0xFF);
        headerBytes[4] = (byte) (Integer.parseInt(sentStr.substring(0, 2), 16) & 0xFF);
        headerBytes[5] = (byte) (Integer.parseInt(ackStr, 16) & 0xFF);
        headerBytes[6] = (byte) (Integer.parseInt(paperTypeStr, 16) & 0xFF);
        headerBytes[7] = (byte) (Integer.parseInt(copiesStr, 16) & 0xFF);
        writeBytes(headerBytes);
    }

    /**
     * Single 0x04 byte; the status reply it draws is handled by onCommand.
     */
    private void sendPoll() {
        writeBytes(new byte[]{0x04});
    }

    /**
     * Only setPrintData jobs use the 0x02 header handshake; startPrint jobs skip it.
     */
    private void resendHeader() {
        if (!dataReady) {
            sendPrintHeader(totalCount, sentIndex, ackIndex, copies);
        }
    }

    /**
     * Runs after an "a5" frame; the UI is told that the transfer has started only before the first
     * packet.
     */
    private void sendPrintStart() {
        if (sentIndex == 0) {
            handler.post(() -> notifyTransferring());
        }
        dispatchNext();
    }

    /**
     * A printer already in the saved list ends this scan pass and asks the UI to connect to it; an
     * unknown printer is added to the result list once.
     */
    private void connectFound(BluetoothDevice device, String deviceName) {
        if (!scanning) return;
        if (pairedMacs.contains(device.getAddress())) {
            ErrorLogger.logError("开始连接蓝牙:" + device.getAddress());
            scanning = false;
            EventBus.getDefault().post(
                    new String[]{"com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_START_CONN_MAC",
                            device.getAddress()});
        } else {
            String macWithName = deviceName + "@" + device.getAddress();
            if (!scanResults.contains(macWithName)) {
                scanResults.add(macWithName);
            }
        }
    }

    /**
     * Runs SCAN_PERIOD after a connect-by-scan starts. If the target was found, scanning is
     * already false and nothing is reported; otherwise the scan stops and the UI is told that no
     * printer was found.
     */
    private void onScanTimeoutNone() {
        ((BaseActivity) CurrentActivityHolder.getInstance().getActivity()).cancelPendingToast();
        if (!scanning) return;
        stopScan2();
        EventBus.getDefault().post(new String[]{"com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_SCAN_FINISH_NONE"});
    }

    /**
     * The first call of a startPrint job reports 0 % and starts progressLoop on a worker thread;
     * every call then sends the next packet.
     */
    private void reportOtaProgress() {
        if (sentIndex == 0) {
            EventBus.getDefault().post(
                    new String[]{"PRINT_OTA_PROGRESS_UPDATE", String.valueOf(sentIndex * 100 / pages.length)});
            ThreadPoolUtils.executeTask(() -> progressLoop());
        }
        dispatchNext();
    }

    /**
     * BLE send step: sentIndex moves on only after a successful write, so a failed write leaves
     * the index unchanged.
     */
    private void sendCurrentPacket() {
        if (pages == null) {
            return;
        }
        boolean sent = writeIfNotNull(pages[sentIndex / pagesPerChunk]);
        if (sent && !useClassic) {
            sentIndex += pagesPerChunk;
        }
    }

    /**
     * Runs after checkPrint's wait. If no "ac" reply has arrived by then, the check has failed:
     * the link is dropped and the UI is told.
     */
    private void checkPrintCheckTimeout() {
        if (!checkPending) {
            disconnectByUser();
            EventBus.getDefault().post(
                    new String[]{"com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG"});
        }
    }

    /**
     * From a worker thread, posts a percentage every 50 ms until the job stops being a startPrint
     * job or all packets are sent. The value is capped at 99 so that 100 % is left to the finish
     * path; 57 of 60 packets gives 95.
     */
    private void progressLoop() {
        while (true) {
            if (!dataReady) {
                break;
            }
            if (sentIndex / pagesPerChunk == pages.length) {
                break;
            }
            try {
                Thread.sleep(50);
                // The job may have ended during the sleep: then nothing more is posted.
                byte[][] sending = pages;
                if (!dataReady || sending == null) {
                    break;
                }
                int progress = sentIndex * 100 / sending.length;
                if (progress == 100) progress = 99;
                EventBus.getDefault().post(
                        new String[]{"PRINT_OTA_PROGRESS_UPDATE",
                                String.valueOf(progress)});
            } catch (InterruptedException e) {
            }
        }
    }

    private void notifyTransferring() {
        refreshActivity();
        EventBus.getDefault().post("PRINT_DATA_TRANSING");
    }

    /**
     * Uses a single filter with no criteria, so every advertising device is reported; the list is
     * built once and reused.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private List<ScanFilter> buildScanFilters() {
        if (scanFilters == null) {
            scanFilters = new ArrayList<>();
            scanFilterBuilder = new ScanFilter.Builder();
            scanFilters.add(scanFilterBuilder.build());
        }
        return scanFilters;
    }

    /**
     * BLE start of a setPrintData job. If the link is ready, it polls and sends a heartbeat 300 ms
     * later; otherwise it sets the packet size first and spaces the poll and heartbeat 300 ms
     * apart.
     */
    private void retryConnect() {
        if (blePrinter.isReady()) {
            sendPoll();
            handler.postDelayed(() -> sendHeartbeat(), 300);
        } else {
            blePrinter.setPacketSize(packetSize);
            handler.postDelayed(() -> sendPoll(), 300);
            handler.postDelayed(() -> sendHeartbeat(), 300 * 2);
        }
    }

    /**
     * Uses low-latency scanning; aggressive matching and all-matches callbacks are set only on API
     * 23 and later. The builder is kept, so the settings stay fixed after the first call.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private ScanSettings buildScanSettings() {
        if (scanSettingsBuilder == null) {
            scanSettingsBuilder = new ScanSettings.Builder();
            scanSettingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                scanSettingsBuilder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
            }
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                scanSettingsBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
            }
        }
        return scanSettingsBuilder.build();
    }

    /**
     * Two upper-case hex digits per byte: {0x0A, (byte) 0xFF} gives "0AFF". Masking with 0xFF
     * stops a negative byte from turning into eight digits.
     */
    private static String bytesToHex(byte[] bytes) {
        String hex = "";
        for (int i = 0; i < bytes.length; i++) {
            String hexStr = Integer.toHexString(bytes[i] & 0xFF);
            if (hexStr.length() == 1) {
                hexStr = '0' + hexStr;
            }
            hex += hexStr.toUpperCase();
        }
        return hex;
    }

    /**
     * Retry entry used by startScan2; a null callback means no retry happens.
     */
    private void startScanThen(Runnable callback) {
        if (callback != null) {
            startScan2(callback, true);
        }
    }

    /**
     * Returns before clearing scanning when the adapter is missing or off; otherwise it stops the
     * scan and clears the flag.
     */
    private void stopScan2() {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return;
        }
        if (null != bluetoothAdapter) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (bluetoothAdapter.getBluetoothLeScanner() != null && scanCallback != null) {
                    bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                }
            } else {
                if (null != bluetoothAdapter && null != leScanCallback) {
                    bluetoothAdapter.stopLeScan(leScanCallback);
                }
            }
        }
        scanning = false;
    }

    private void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        onDeviceFound(device);
    }

    /**
     * Three checks come before a scan: Bluetooth on, location services on for API 29 and later,
     * and fine location permission granted. Each failed check starts the matching system request
     * and returns false. The Bluetooth and permission branches post BLE_CLOSED_FINISH at once; the
     * location branch posts it only when the dialog button is pressed. The adapter field is
     * refreshed on every call.
     */
    private boolean checkBluetoothReady(final Activity activity) {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
            EventBus.getDefault().post(new String[]{"BLE_CLOSED_FINISH"});
            return false;
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!AppUtils.isLocationEnabled(activity)) {
                DialogHelper dialogHelper = ((BaseActivity) CurrentActivityHolder.getInstance().getActivity()).getToastHelperState();
                dialogHelper.runBottomButtonDialog(
                        "",
                        activity.getString(R.string.open_gps_hint),
                        activity.getString(R.string.string_ok),
                        (v) -> {
                            try {
                                dialogHelper.dismissAll();
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                activity.startActivityForResult(intent, 1);
                                EventBus.getDefault().post(new String[]{"BLE_CLOSED_FINISH"});
                            } catch (Exception e) {
                                ErrorLogger.logError("gps---error--->");
                            }

                        },
                        Boolean.FALSE
                );
                return false;
            }
        }

        final String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> permissionDeniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionDeniedList.add(permission);
            }
        }
        if (!permissionDeniedList.isEmpty()) {
            EventBus.getDefault().post(new String[]{"BLE_CLOSED_FINISH"});
            String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
            ActivityCompat.requestPermissions(activity, deniedPermissions, 2);
            return false;
        }
        return true;
    }

    /**
     * Opens the link to macAddress, which must be a valid upper-case address or an
     * IllegalArgumentException is thrown. Any type other than LE-only (classic, dual or unknown)
     * takes the classic path, which tears down BLE and registers the broadcast receiver once. An
     * LE-only device tears down classic and opens BLE.
     */
    private void connectTarget() {
        if (TextUtils.isEmpty(macAddress)) {
            throw new IllegalArgumentException("mac address is null or empty!");
        }

        if (!BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            throw new IllegalArgumentException("mac address is not correct! make sure it's upper case!");
        }

        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        BluetoothDevice mBluetoothDevice = bluetoothAdapter.getRemoteDevice(macAddress);
        int deviceType = mBluetoothDevice.getType();
        if (deviceType != BluetoothDevice.DEVICE_TYPE_LE) {
            useClassic = true;
            try {
                if (blePrinter != null) {
                    blePrinter.disconnect();
                }
                blePrinter = null;

                // Registered once for the life of this instance; release() unregisters it.
                if (bondReceiver == null) {
                    bondReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            String action = intent.getAction();
                            BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            if (action != null) {
                                switch (action) {
                                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                                        break;
                                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                                        if (dev.getBondState() == BluetoothDevice.BOND_BONDING) {
                                            ErrorLogger.logDebug("正在配对......");
                                            handler.post(() -> ToastUtils.showShortToast(AppContext.getInstance(),
                                                    AppContext.getInstance().getString(R.string.connect_printer_pair_bt_hint)));
                                        }
                                        break;
                                    case BluetoothDevice.ACTION_ACL_CONNECTED:
                                        break;
                                    // A dropped link to the current printer while connected goes
                                    // through the same teardown as a finished job.
                                    case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                                        if (isConnected() && !TextUtils.isEmpty(macAddress) && macAddress.equals(dev.getAddress())) {
                                            disconnectAfterFinish();
                                        }
                                        break;
                                }
                            }
                        }
                    };
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                    intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                    intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
                    intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                    AppContext.getInstance().registerReceiver(bondReceiver, intentFilter);
                }
                classicPrinter = VsonPtClassic.getInstance(instance, macAddress);
            } catch (Exception e) {
                ErrorLogger.logError("connect--->");
            }
        } else {
            useClassic = false;
            if (classicPrinter != null) {
                classicPrinter.disconnect(true);
            }
            classicPrinter = null;
            blePrinter = VsonPtBLE.getInstance(instance, macAddress);
        }
    }

    /**
     * SCAN_PERIOD callback of scanAndList. It posts the found name@mac list, or a none-found event
     * when the list is empty; it does nothing if scanning has already ended.
     */
    private void finishScanWithList() {
        if (!scanning) return;
        stopScan2();
        if (scanResults.size() > 0) {
            EventBus.getDefault().post(scanResults);
        } else {
            EventBus.getDefault().post(
                    new String[]{"com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_SCAN_FINISH_NONE"});
        }
    }

    /**
     * Wraps disconnectAll so that errors during teardown are logged instead of thrown.
     */
    public void disconnectByUser() {
        ErrorLogger.logInfo("disConnectBlueByUser---->");
        try {
            disconnectAll();
        } catch (Exception e) {
            ErrorLogger.logError("disConnectBlueFromUser---->");
        }
    }

    // Repacks the rows into numbered 0x03 packets, repeated for each copy.
    public void setPrintData(int printCount, int pageCount, byte[][] data) {
        // With null data the pages loaded earlier are kept; only copies is updated and the
        // handshake restarts.
        if (data != null) {
            int bytesPerRow = PrintConfig.getBytesPerRow();
            int dataLength = data[0].length;
            // A 4-byte row holds only the header part, so there are no dots to send and nothing is
            // loaded or sent.
            if (dataLength == 4) {
                return;
            }
            // Inverted labels, and model 9510 on gap paper, are built as a single copy here.
            if (PrintConfig.labelInverted ||
                    (
                            "9510".equals(PrintConfig.modelCode)
                                    && (PrintConfig.paperType == Constant.LabelPaperType.gap)
                    )
            ) {
                printCount = 1;
            }
            // Bytes after the 4 header bytes carry 8 dots each. With 196-byte rows and 384-dot
            // lines that is 192 * 8 / 384 = 4 line units per packet, and the BLE packet size
            // becomes 196 + 30 = 226.
            pagesPerChunk = (dataLength - 4) * 8 / chunkSize;
            packetSize = dataLength + 24 + 6;
            int offset = 0;
            // For several copies on paper that is not continuous, while the printer is not
            // running, the packet count is cut by the offset converted to packets: 100 rows, 2
            // copies, offset 40 and 4 per packet give 200 - 10 = 190 packets.
            if (printCount > 1 && PrintConfig.paperType != Constant.LabelPaperType.continuous
                    && !PrintConfig.isRunning) {
                offset = (int) (PrintConfig.labelHeightMm * bytesPerRow) + PrintConfig.getPaperOffset();
            }
            pages = new byte[data.length * printCount - (offset / pagesPerChunk)][dataLength];
            int i = 0;
            // Each output packet copies row j modulo the row count, so copies repeat the rows in
            // order. Bytes 0 to 2 become 0x03 and a little-endian running counter, and bytes from
            // 3 onward are copied as they are.
            for (int j = 0; j < pages.length; j++) {
                for (int k = 0; k < dataLength; k++) {
                    if (k == 0) {
                        String hexStr = String.format("%04x", i);
                        byte lowByte = (byte) (Integer.parseInt(hexStr.substring(2, 4), 16) & 0xFF);
                        byte highByte = (byte) (Integer.parseInt(hexStr.substring(0, 2), 16) & 0xFF);
                        pages[j][0] = 0x03;
                        pages[j][1] = lowByte;
                        pages[j][2] = highByte;
                        k = 3;
                        // The counter in each packet is the sum of byte 3 of all earlier packets:
                        // byte-3 values 4, 4 and 2 give counters 0, 4 and 8 and a final 10, which
                        // becomes totalCount for the header.
                        i += data[j % data.length][k];
                    }
                    pages[j][k] = data[j % data.length][k];
                }
            }
            totalCount = i;
        }
        copies = pageCount;
        printPaused = false;
        // When connected, starts the handshake whose status reply leads to the header: classic
        // polls and sends a heartbeat 300 ms later, BLE goes through retryConnect. When not
        // connected, the UI is asked to start a scan.
        if (isConnected()) {
            if (useClassic) {
                sendPoll();
                handler.postDelayed(() -> sendHeartbeat(), 300);
            } else {
                blePrinter.setPacketSize(packetSize);
                handler.postDelayed(() -> retryConnect(), 200);
            }
        } else {
            EventBus.getDefault().post("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_START_SCAN");
        }
    }

    /**
     * Adds model@mac to the stored list if it is not already there, and writes the whole list back
     * as JSON.
     */
    protected void saveBindingRecord(String model, String mac) {
        refreshActivity();
        List<String> pairedDevices = AppPreferences.getBoundDeviceInfoList(AppContext.getInstance(), true);
        String modelWithMac = model.concat("@").concat(mac);
        if (!TextUtils.isEmpty(modelWithMac) && !pairedDevices.contains(modelWithMac)) {
            pairedDevices.add(modelWithMac);
        }
        AppPreferences.setBoundDeviceInfoList(AppContext.getInstance(), JSON.toJSONString(pairedDevices), true);
    }

    /**
     * Called from disconnectAll while an address is still kept; it resets sentIndex and posts an
     * event to the UI. connectPending follows keepAlive, so only with keepAlive does a later scan
     * reconnect to this address.
     */
    public void reconnectLast() {
        if (!TextUtils.isEmpty(macAddress) && !isConnected()) {
            connectPending = keepAlive;
            sentIndex = 0;
            EventBus.getDefault().post(
                    new String[]{"com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_SCAN_FINISH_NONE"});
        }
    }

    /**
     * Entry point for printer replies, each an array of hex strings. cmd[0] selects the case, and
     * multi-byte numbers are little-endian, rebuilt by joining the strings in reverse order.
     */
    void onCommand(String[] cmd) {
        if (cmd == null) return;
        // A status frame needs at least 10 entries. idle is captured first because
        // handleStatusFrame may clear waitingAck.
        if ("01".equals(cmd[0]) && cmd.length > 9) {
            boolean idle = !waitingAck;
            connected = true;
            tryConnectSaved();
            handleStatusFrame(cmd);
            // BT_STATE_ON is reported only when the printer was idle and this frame is error-free.
            // It is delayed 200 ms so it follows the status handling above.
            if (idle && !stateBusy && !stateWarn && !stateJam && !stateError) {
                handler.postDelayed(() -> EventBus.getDefault().post(
                        new String[]{"Constant.BT_STATE_ON"}), 200);
            }
        } else if (cmd.length == 2 && "07".equals(cmd[0])) {
            if ("01".equals(cmd[1])) {
                instance.saveBindingRecord(AppContext.getInstance().getString(R.string.ble_default_printer_name), macAddress);
            } else if ("00".equals(cmd[1])) {
            }
        } else if ("a5".equals(cmd[0])) {
            // "a5" carries a total, the printer's sent index and the ack index:
            // "a5","0a","00","04","00","01" gives total 10, sentIndex 4 and ack 1. The total is
            // kept in a local, and the totalCount field is not changed.
            int totalCount = Integer.parseInt(cmd[2] + cmd[1], 16);
            sentIndex = Integer.parseInt(cmd[4] + cmd[3], 16);
            ackIndex = Integer.parseInt(cmd[5], 16);
            if (printPaused) return;
            // Totals over 100 restore the classic printer's default settings unless the speed is
            // level 1.
            if (totalCount > 100 && PrintConfig.printSpeed != 1) {
                if (null != classicPrinter) {
                    classicPrinter.applyDefaultConfig();
                }
            }
            handler.removeCallbacks(progressTask);
            handler.removeCallbacks(waitTask);
            // A positive total sends the next packet after 100 ms, or at once when the last send
            // was a header (pollFlag). A zero total pauses sending, and idleTask resumes it after
            // 500 ms.
            if (totalCount > 0 && !waitingAck) {
                printPaused = false;
                handler.postDelayed(() -> sendPrintStart(), pollFlag ? 0 : 100);
            } else if (totalCount == 0) {
                if (!printPaused) {
                    handler.removeCallbacks(idleTask);
                    handler.postDelayed(idleTask, 500);
                }
                printPaused = true;
            }
            printing = true;
            waitingAck = false;
        } else if ("a4".equals(cmd[0])) {
            sentIndex = Integer.parseInt(cmd[2] + cmd[1], 16);
            ackIndex = Integer.parseInt(cmd[3], 16);
            waitingAck = false;
            printing = true;
            if (printPaused) return;
            printPaused = true;
            handler.removeCallbacks(idleTask);
            handler.removeCallbacks(progressTask);
            handler.removeCallbacks(waitTask);
            handler.postDelayed(idleTask, null != classicPrinter && classicPrinter.isUseAltTiming() ? 50 : 100);
        } else if ("a7".equals(cmd[0])) {
            if (printPaused) return;
            printPaused = true;
        } else if ("a8".equals(cmd[0])) {
            if (!printPaused) return;
            waitingAck = false;
            printing = true;
            printPaused = false;
            dispatchNext();
        } else if ("04".equals(cmd[0])) {
            if ("00".equals(cmd[1])) {
                if (printPaused && sentIndex != 0) {
                    ErrorLogger.logError("数据传输错误------>");
                    EventBus.getDefault().post("PRINT_DATA_FINISH");
                    pages = null;
                    sentIndex = 0;
                    printing = false;
                    ackIndex = 0;
                    PrintConfig.printerBusy = false;
                    System.gc();
                }
                errorCode = 0;
                sentIndex = 0;
            }
        } else if ("ac".equals(cmd[0])) {
            checkPending = true;
            handler.removeCallbacks(checkTask);
            PrintConfig.printWidthDots = chunkSize;
            PrintConfig.connected = useClassic;
            EventBus.getDefault().post(
                    new String[]{"com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK"});
        } else if ("80".equals(cmd[0])) {
            if (listener == null) return;
            cancelled = true;
            handler.removeCallbacks(timeoutTask);
            Message msg = Message.obtain();
            msg.what = MSG_STATE_OK;
            msg.arg1 = Integer.parseInt(cmd[1], 16);
            printPaused = msg.arg1 == 0;
            if (!printPaused && classicPrinter != null) {
                classicPrinter.setDelayEnabled(true);
            }
            handler.sendMessage(msg);
        } else if ("81".equals(cmd[0])) {
            sentIndex = ackIndex = Integer.parseInt(
                    cmd[4] + cmd[3] + cmd[2] + cmd[1], 16);
            waitingAck = false;
            printPaused = true;
            printing = true;
            handler.removeCallbacks(idleTask);
            handler.removeCallbacks(progressTask);
            handler.removeCallbacks(waitTask);
            handler.post(idleTask);
        } else if ("82".equals(cmd[0])) {
            if (cmd.length == 2 && "82".equals(cmd[1])) {
                cancelled = false;
                dataReady = false;
                waitingAck = false;
                sentIndex = 0;
                printing = false;
                pages = null;
                ackIndex = 0;
                if (classicPrinter != null) {
                    classicPrinter.setDelayEnabled(false);
                }
                Message msg = Message.obtain();
                msg.what = MSG_STATE_FINISH;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Loads ready-made packets, sent one per index since pagesPerChunk is 1. The array must be
     * non-empty, and its first and last packets need at least 6 bytes for the byte-5 comparison.
     * When not connected, the link state is torn down instead of sending.
     */
    public void startPrint(byte[][] bitmapData) {
        pages = bitmapData;
        int totalPages = bitmapData.length;
        int pagesPerChunk = 1;
        this.pagesPerChunk = pagesPerChunk;
        if (pages[0][5] == pages[pages.length - 1][5]) {
            totalCount = totalPages * pagesPerChunk;
        } else {
            totalCount = (totalPages - 1) * pagesPerChunk + 1;
        }
        printPaused = false;
        dataReady = true;
        if (isConnected()) {
            scheduleNextSend();
        } else {
            disconnectAll();
        }
    }

    void resumeSend() {
        dispatchNext();
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    /**
     * Scans for SCAN_PERIOD, then reports the collected list through finishScanWithList.
     */
    public void scanAndList() {
        startScan2(() -> finishScanWithList(), true);
    }

    /**
     * Central send step shared by all resume paths. While waiting for the final acknowledgement it
     * does nothing; with packets left and sending not paused, it sends one. Once all are out, a
     * setPrintData job schedules progressTask after 2 s to close with a heartbeat, and a
     * startPrint job writes 0x82 0x82 at once.
     */
    protected void dispatchNext() {
        if (waitingAck) return;
        boolean hasMoreData = pages != null && sentIndex / pagesPerChunk < pages.length;
        waitingAck = false;
        if (pages != null && hasMoreData) {
            if (printPaused) return;
            sendNextPacket();
        } else if (printPaused) {
            return;
        } else if (pages != null && !hasMoreData) {
            handler.removeCallbacks(progressTask);
            handler.removeCallbacks(waitTask);
            if (!dataReady) {
                handler.postDelayed(progressTask, 2000);
            } else {
                writeBytes(new byte[]{(byte) 0x82, (byte) 0x82});
            }
        }
    }

    /**
     * Drops the loaded job and tells the UI; unlike disconnectAll, it leaves the link and the
     * pause flags as they are.
     */
    public void clearPrintState() {
        EventBus.getDefault().post("PRINT_DATA_FINISH");
        pages = null;
        sentIndex = 0;
        printing = false;
        ackIndex = 0;
        System.gc();
    }

    /**
     * Enables error dialogs and checks that the printer answers. While printing, the check passes
     * at once. Otherwise 0xAC is sent, and checkTask fails the check unless "ac" arrives within 5
     * s on classic or 350 ms on BLE.
     */
    public void checkPrint() {
        checkPending = false;
        ErrorStateDialogs.enabled = true;
        ErrorStateDialogs.lastDismissTime = 0L;

        handler.removeCallbacks(checkTask);
        if (printing) {
            checkPending = true;
            EventBus.getDefault().post(
                    new String[]{"com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK"});
        } else {
            writeBytes(new byte[]{(byte) 0xAC});
            handler.postDelayed(checkTask, useClassic ? 5000 : 350);
        }
    }

    /**
     * macAddress is cleared first so that disconnectAll does not call reconnectLast; afterwards
     * getInstance creates a new manager.
     */
    public void release() {
        macAddress = null;
        disconnectAll();
        if (instance != null && AppContext.getInstance() != null && bondReceiver != null) {
            AppContext.getInstance().unregisterReceiver(bondReceiver);
            bondReceiver = null;
        }
        classicPrinter = null;
        blePrinter = null;
        instance = null;
    }

    void connectWithFlag(boolean scan) {
        connect(scan, macAddress);
    }

    /**
     * Drops an existing link first, and with the adapter off it only posts BLE_CLOSED_FINISH. With
     * scan true the address is remembered and a scan runs: onDeviceFound connects when it sees the
     * address, or none-found is reported after SCAN_PERIOD. With scan false it connects directly.
     */
    public void connect(boolean scan, String mac) {
        if (!TextUtils.isEmpty(macAddress) && connected) {
            disconnectByUser();
        }
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            EventBus.getDefault().post(new String[]{"BLE_CLOSED_FINISH"});
            return;
        }
        connectPending = scan;
        macAddress = mac;
        if (scan) {
            startScan2(() -> onScanTimeoutNone(), true);
        } else {
            connectTarget();
        }
    }

    /**
     * Single 0x01 byte; setPrintData and progressTask rely on the status frame that follows it.
     */
    public void sendHeartbeat() {
        writeBytes(new byte[]{(byte) 0x01});
    }

    public BluetoothAdapter getAdapter() {
        return bluetoothAdapter;
    }

    public boolean isDataReady() {
        return dataReady;
    }

    boolean isPrinting() {
        return printing;
    }

    /**
     * True only after a status frame has arrived since the last disconnect; connectTarget alone
     * does not set it.
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Closes both transports, and only if the link was up posts the disconnect event and resets
     * the shared configuration; job state is then cleared. When an address is still kept,
     * reconnectLast runs.
     */
    protected void disconnectAll() {
        if (classicPrinter != null) {
            classicPrinter.disconnect(true);
        }
        if (blePrinter != null) {
            blePrinter.disconnect();
        }

        if (connected) {
            EventBus.getDefault().post("com.pritarel.labelgo.ui.fragment.MainActivity.BT_DIS_CONN");
            PrintConfig.resetConnection();
        }
        connected = false;
        waitingAck = false;
        printPaused = false;
        cancelled = false;
        printing = false;
        sentIndex = 0;
        pages = null;

        EventBus.getDefault().post(new String[]{"Constant.BT_STATE_OFF"});

        if (!TextUtils.isEmpty(macAddress)) {
            ErrorLogger.logInfo("reconnect-->" + macAddress);
            reconnectLast();
        }
    }

    /**
     * Ignored while printing. Sends the 0x80 job request: the low byte of the page count, then
     * width and height as 4-byte big-endian values, so a width of 384 gives 00 00 01 80. A 3 s
     * timeout reports failure unless the printer replies.
     */
    public void startPrintJob(int pageCount, long width, long height, PrintStateListener stateListener) {
        if (printing) return;
        cancelled = false;
        listener = stateListener;
        String paramStr = String.format("%08x", width);
        String pageHeightStr = String.format("%08x", height);
        byte[] paramBytes = new byte[]{
                (byte) 0x80,
                (byte) (pageCount & 0xFF),
                (byte) (Integer.parseInt(paramStr.substring(0, 2), 16) & 0xFF),
                (byte) (Integer.parseInt(paramStr.substring(2, 4), 16) & 0xFF),
                (byte) (Integer.parseInt(paramStr.substring(4, 6), 16) & 0xFF),
                (byte) (Integer.parseInt(paramStr.substring(6, 8), 16) & 0xFF),
                (byte) (Integer.parseInt(pageHeightStr.substring(0, 2), 16) & 0xFF),
                (byte) (Integer.parseInt(pageHeightStr.substring(2, 4), 16) & 0xFF),
                (byte) (Integer.parseInt(pageHeightStr.substring(4, 6), 16) & 0xFF),
                (byte) (Integer.parseInt(pageHeightStr.substring(6, 8), 16) & 0xFF)
        };
        writeBytes(paramBytes);
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 3 * 1000);
    }

    /**
     * Tells the UI to end the job screen when a job was loaded, then disconnects; errors are
     * logged and not thrown.
     */
    public void disconnectAfterFinish() {
        try {
            if (pages != null) {
                EventBus.getDefault().post("PRINT_DATA_FINISH_NOW");
            }
            disconnectAll();
        } catch (Exception e) {
            ErrorLogger.logError("disConnectBle---->");
        }
        System.gc();
    }

    /**
     * onResult receives the printer's answer to the job request, and false also on timeout;
     * onFinished is called after the "82" end reply.
     */
    public interface PrintStateListener {
        void onResult(boolean success);
        void onFinished();
    }
}
