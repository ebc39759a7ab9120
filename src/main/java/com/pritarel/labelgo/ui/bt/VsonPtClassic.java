/*
 * Keeps one classic Bluetooth RFCOMM link to a printer as a process-wide singleton: getInstance
 * creates it or reattaches a new manager, and setDeviceAddress opens a socket that a pool thread
 * then connects. After a connect succeeds, that pool thread runs a polling read loop, and a second
 * pool thread drains writeQueue into the output stream as framed packets. Some incoming chunks go
 * to the main-thread handler, which hex-formats the payload for the manager's onCommand;
 * disconnect messages reset status and call disconnectAll. A timeout task posted on the handler
 * fires unless a connect succeeds first, and failed connects inside a time window recreate the
 * socket and retry after 500 ms. The static writing and reading flags stop both loops, and
 * disconnect clears them.
 */
package com.pritarel.labelgo.ui.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.pritarel.labelgo.util.ThreadPoolUtils;

import debug.helper.base.ErrorLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;

public class VsonPtClassic {
    /**
     * Volatile and assigned only inside getInstance's class lock, so every caller shares the
     * single instance.
     */
    private static volatile VsonPtClassic instance;
    private String deviceAddress;
    /**
     * Static, so the flag is shared by every instance, and volatile, so a pool thread sees a
     * change made on another thread at once.
     */
    private static volatile boolean writing;
    /**
     * Bound to the main looper, so onCommand, disconnectAll and the timeout and retry tasks all
     * run on the main thread, even when a pool thread posts them.
     */
    private Handler handler;
    private BluetoothSocket socket;
    /**
     * Volatile because connectDevice writes it on a pool thread, while onTimeout and write read it
     * on other threads.
     */
    volatile private STATUS status = STATUS.FREE;

    /** Keeps the read loop running */
    private static volatile boolean reading;

    /**
     * Connect window in milliseconds: openSocket sets 10000 for a bonded device and 40000 for an
     * unbonded one, and connectDevice and onTimeout compare against 10000 to tell the two cases
     * apart.
     */
    private long timeout = 10000;
    /**
     * Set by setDeviceAddress just before the first openSocket; the retry window and onTimeout
     * measure elapsed time from it.
     */
    private long startTime = 0;
    private Runnable timeoutTask = this::onTimeout;

    /** Printer manager that receives the callbacks. */
    private BluetoothPrinterManager printer;

    /** Write queue */
    private Queue<byte[]> writeQueue = new LinkedBlockingQueue<>();

    private static final int printLevel = 1;

    /**
     * Milliseconds flushQueue sleeps after a paced packet, applied only while delayEnabled is
     * true.
     */
    private int writeDelay = 5;
    private boolean delayEnabled = false;
    private boolean useAltTiming = false;

    private final int dataMessage = 1;
    private final int disconnectMessage = 2;

    private OutputStream outputStream;

    /**
     * The handler is built before setDeviceAddress runs, because openSocket posts to it.
     */
    private VsonPtClassic(BluetoothPrinterManager callbackService, String deviceAddress) {
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Frame layout: bytes[2] is the payload length and the payload starts at index 3.
                // Example: a 9-byte frame with bytes[2] = 4 yields four strings from indices 3 to
                // 6, each two lowercase hex digits; a negative byte such as -1 formats as "ff".
                // Frames shorter than 5 bytes are dropped.
                if (msg.what == dataMessage) {
                    byte[] bytes = (byte[]) msg.obj;
                    if (bytes.length < 5) {
                        return;
                    }
                    // bytes[2] is a signed byte, so lengths above 127 read as negative and are
                    // rejected, and the upper bound keeps the loop inside the array.
                    int length = bytes[2];
                    if (length < 0 || length > bytes.length - 3) {
                        return;
                    }
                    String[] strings = new String[length];
                    for (int i = 3; i < (length + 3); i++) {
                        strings[i - 3] = String.format("%02x", bytes[i]);
                    }
                    printer.onCommand(strings);
                } else if (msg.what == disconnectMessage) {
                    status = STATUS.FREE;
                    printer.disconnectAll();
                }
            }
        };
        this.printer = callbackService;
        setDeviceAddress(deviceAddress);
    }
    /**
     * Returns at once for an empty name. On KitKat or later it turns on pacing, then picks the
     * delay from the name's four-character prefix; the prefixes are distinct, so at most one
     * branch applies. Example: "9509…" gives an 8 ms delay with alt timing. Any other name keeps
     * the current writeDelay, but pacing is still on.
     */
    private void detectModel(BluetoothDevice device, String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            name = device.getName();
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            delayEnabled = true;
            if (name.startsWith("9503") || name.startsWith("9512")) {
                writeDelay = 5;
                useAltTiming = true;
            }
            if (name.startsWith("9509")) {
                writeDelay = 8;
                useAltTiming = true;
            }
            if (name.startsWith("9501") || name.startsWith("9508")) {
                writeDelay = 8;
                useAltTiming = true;
            }
            if (name.startsWith("9506")) {
                writeDelay = 15;
                useAltTiming = false;
            }
        }
    }

    private void cancelDiscovery() {
        if (null != this.printer && null != this.printer.getAdapter()) {
            this.printer.getAdapter().cancelDiscovery();
        }
    }

    /**
     * If a link to the same address already exists, this only sends a heartbeat. A different
     * address drops all links first. A new socket opens only when none is held.
     */
    private void setDeviceAddress(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        if (!TextUtils.isEmpty(deviceAddress) && printer.isConnected()) {
            if (mac.equals(deviceAddress)) {
                printer.sendHeartbeat();
                return;
            } else {
                printer.disconnectAll();
            }
        }
        this.deviceAddress = mac;
        if (!TextUtils.isEmpty(mac)) {
            if (this.socket == null) {
                startTime = System.currentTimeMillis();
                openSocket();
            }
        }
    }

    /**
     * Runs on a pool thread and blocks. After a successful connect it opens the streams, starts
     * the drain loop, sends a heartbeat, schedules a link check after 2 s, and then stays in the
     * read loop until reading is cleared or a read throws.
     */
    private void connectDevice(BluetoothDevice device, String deviceName) {
        InputStream is = null;
        try {
            cancelDiscovery();
            // A null socket here means disconnect closed it, so openSocket is called to build a
            // fresh one and connect from another pool thread.
            if (this.socket == null) {
                openSocket();
                return;
            }
            this.socket.connect();
            // Cancels the pending timeout, so onTimeout won't tear down the new link.
            handler.removeCallbacks(this.timeoutTask);
            status = STATUS.CONNECTED;
            detectModel(device, deviceName);
        } catch (Exception e) {
            System.err.println((System.currentTimeMillis() - startTime) + "--pair---->>" + e.toString() + "--" + this.timeout);
            // Retry window: an unbonded device (timeout 40000) retries while under 30 s have
            // passed since startTime, and a bonded one (10000) while under 8 s. Example: a bonded
            // connect that fails 9 s in does not retry, and the pending timeout task reports the
            // failure.
            if ((this.timeout > 10000 && System.currentTimeMillis() - startTime < 30000) || (this.timeout == 10000 && System.currentTimeMillis() - startTime < 8000)) {
                // Passing false closes the old socket and resets the flags but leaves the
                // thread-pool queue intact.
                disconnect(false);
                try {
                    this.socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
                } catch (IOException e2) {
                    this.handler.sendEmptyMessage(disconnectMessage);
                    return;
                }
                if (this.socket != null) {
                    // The retry waits 500 ms on the main thread, and retryConnect then moves the
                    // blocking connect back onto a pool thread.
                    this.handler.postDelayed(() -> {
                        retryConnect(device);
                    }, 500);
                    return;
                }
                this.handler.removeCallbacks(this.timeoutTask);
                this.handler.sendEmptyMessage(disconnectMessage);
            }
            return;
        }

        try {
            is = this.socket.getInputStream();
            this.outputStream = this.socket.getOutputStream();
        } catch (IOException e) {
            this.handler.sendEmptyMessage(disconnectMessage);
        }
        // If getting the streams threw, is stays null, so the link is reported as lost here.
        if (status != STATUS.CONNECTED || is == null) {
            this.handler.sendEmptyMessage(disconnectMessage);
            return;
        }

        // The static flag stops a second drain loop from starting while one is still running.
        if (!writing) {
            ThreadPoolUtils.executeTask(() -> flushQueue());
        }
        this.printer.sendHeartbeat();
        // Two seconds later, a manager that reports no link while the read loop is still running
        // triggers a disconnect.
        this.handler.postDelayed(() -> {
            checkConnectionLost();
        }, 2000);
        reading = true;
        while (reading) {
            try {
                // Polling available() keeps read from blocking, so the loop notices when
                // disconnect clears reading. When no data is waiting, the loop simply spins.
                int bytesAvailable = is.available();
                if (bytesAvailable > 0) {
                    byte[] buffer = new byte[bytesAvailable];
                    // Each chunk is judged on its own: it goes to the handler only if the read
                    // returned more than 5 bytes and both of its first two bytes are -86.
                    if (is.read(buffer) > 5 && buffer[0] == -86 && buffer[0] == buffer[1]) {
                        Message msg = Message.obtain();
                        msg.what = dataMessage;
                        msg.obj = buffer;
                        this.handler.sendMessage(msg);
                    }
                }
            } catch (IOException e3) {
                // A read error ends the loop, since a broken stream would keep throwing on every
                // pass; it reports a disconnect unless disconnect() closed the link.
                if (reading) {
                    this.handler.sendEmptyMessage(disconnectMessage);
                }
                break;
            }
        }
        // The socket is closed here only when the loop ended because reading was cleared.
        if (this.socket != null && !reading) {
            try {
                this.socket.close();
                this.socket = null;
            } catch (IOException e5) {
                this.socket = null;
            }
        }
    }

    /**
     * Sets the connect timeout from the bond state, creates an RFCOMM socket, arms the timeout
     * task, then connects on a pool thread. A failure at any step posts a disconnect message.
     */
    private void openSocket() {
        try {
            final BluetoothDevice device = printer.getAdapter().getRemoteDevice(deviceAddress);
            // The bond-state event goes out from the main thread and runs alongside the connect
            // attempt.
            this.handler.post(() -> {
                postBondState(device);
            });
            status = STATUS.FREE;
            boolean flag = device.getBondState() != BluetoothDevice.BOND_BONDED;
            if (flag) {
                timeout = 40000;
            } else {
                timeout = 10000;
            }
            BluetoothSocket bluetoothSocket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
            if (bluetoothSocket != null) {
                ErrorLogger.e("--prepare to connect: " + deviceAddress);

                // The old timeout task is removed before the new one is posted, so only one is
                // ever pending.
                handler.removeCallbacks(timeoutTask);
                handler.postDelayed(timeoutTask, timeout);
                socket = bluetoothSocket;
                ThreadPoolUtils.executeTask(() -> {
                    connectAsync(device);
                });
                return;
            }
            this.handler.sendEmptyMessage(disconnectMessage);
        } catch (IOException e) {
            this.handler.sendEmptyMessage(disconnectMessage);
        }
    }

    /**
     * Runs on a pool thread until writing is cleared. Each payload becomes [-86, -86, length,
     * payload…, 85 padding]. If printSpeed is not 1 and the payload is 24 to 99 bytes, the packet
     * is a fixed 122 bytes; otherwise it is the payload length plus 5. Example: a 30-byte payload
     * at speed 2 gives 122 bytes with 89 padding bytes, and at speed 1 it gives 35 bytes with 2.
     */
    private void flushQueue() {
        if (outputStream == null) {
            return;
        }
        writing = true;
        while (writing) {
            byte[] data = this.writeQueue.poll();
            // An empty queue is polled again at once, with no wait.
            if (data == null) {
                continue;
            }
            try {
                byte[] bytes;
                if (PrintConfig.printSpeed != 1 && data.length > 23 && data.length < 100) {
                    bytes = new byte[122];
                } else {
                    bytes = new byte[data.length + 5];
                }
                bytes[0] = -86;
                bytes[1] = -86;
                bytes[2] = (byte) data.length;
                for (int i = 3; i < data.length + 3; i++) {
                    bytes[i] = data[i - 3];
                }
                for (int i = data.length + 3; i < bytes.length; i++) {
                    bytes[i] = 85;
                }
                outputStream.write(bytes);
                // Short payloads of up to 23 bytes, except 16-byte ones, skip pacing and
                // resumeSend when the manager's data isn't ready or the first payload byte is
                // 0x82. All other payloads are always paced.
                if (data.length <= 23 && data.length != 16) {
                    if (printer.isDataReady() == false) {
                        continue;
                    }
                    if (bytes[3] == (byte) 0x82) {
                        continue;
                    }
                }
                try {
                    if (delayEnabled) {
                        int delay = writeDelay;
                        if (delay > 0) {
                            Thread.sleep(delay);
                        }
                    }
                    printer.resumeSend();
                } catch (InterruptedException e) {
                    ErrorLogger.log("InterruptedException--->");
                }
                continue;
            } catch (Exception e) {
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                    } catch (IOException e2) {
                    }
                }
                if (outputStream != null && printer != null && printer.isConnected()) {
                    continue;
                }
                this.handler.sendEmptyMessage(disconnectMessage);
            }
            break;
        }
        // The stream is closed only if writing was cleared, but the field is nulled in every case,
        // so the next connect must set a fresh stream.
        if (this.outputStream != null && !writing) {
            try {
                this.outputStream.close();
            } catch (IOException e4) {
                this.outputStream = null;
            }
        }
        this.outputStream = null;
    }

    /**
     * The first call constructs the instance. Later calls swap in the new manager and go through
     * setDeviceAddress, which may send a heartbeat, reconnect or open a new link.
     */
    public static VsonPtClassic getInstance(BluetoothPrinterManager callbackService, String deviceAddress) {
        synchronized (VsonPtClassic.class) {
            synchronized (VsonPtClassic.class) {
                if (instance == null) {
                    instance = new VsonPtClassic(callbackService, deviceAddress);
                } else {
                    instance.reattach(callbackService, deviceAddress);
                }
            }
        }
        return instance;
    }

    private void reattach(BluetoothPrinterManager callbackService, String deviceAddress) {
        this.printer = callbackService;
        this.setDeviceAddress(deviceAddress);
    }

    /**
     * 重试连接
     */
    private void retryConnect(final BluetoothDevice device) {
        if (this.socket == null) {
            handler.removeCallbacks(timeoutTask);
            return;
        }
        ThreadPoolUtils.executeTask(() -> {
            retryConnectAsync(device);
        });
    }

    private enum STATUS {DISCOVERING, CONNECTED, FREE}

    private void checkConnectionLost() {
        if (!printer.isConnected() && reading) {
            handler.sendEmptyMessage(disconnectMessage);
        }
    }

    /**
     * Post bond state
     *
     * */
    private void postBondState(BluetoothDevice device) {
        // Events are single-element String arrays: a bonded device or a null address announces a
        // connect start, and anything else announces bonding.
        if (deviceAddress == null || device.getBondState() == BluetoothDevice.BOND_BONDED) {
            EventBus.getDefault().post(new String[]{"BLE_START_CONNECT"});
        } else {
            EventBus.getDefault().post(new String[]{"BOUND_BLUE_ING"});
        }
    }

    /**
     * Connect to device in background thread
     */
    private void connectAsync(final BluetoothDevice device) {
        connectDevice(device, device.getName());
    }

    /**
     * Handle connection timeout
     *
     * */
    private void onTimeout() {
        // Acts only if no link was made. For an unbonded device it reports a timeout once the full
        // window has passed since startTime, and a failure otherwise. For a bonded device (10000)
        // it posts a disconnect and a scan-finished-with-none event.
        if (status != STATUS.CONNECTED) {
            disconnect(true);
            if (timeout != 10 * 1000) {
                if (System.currentTimeMillis() - startTime >= timeout) {
                    EventBus.getDefault().post(new String[]{"BOUND_BLUE_TIMEOUT"});
                } else {
                    EventBus.getDefault().post(new String[]{"BOUND_BLUE_FAIL"});
                }
            } else {
                this.handler.sendEmptyMessage(disconnectMessage);
                EventBus.getDefault().post(new String[]{"com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_SCAN_FINISH_NONE"});
            }
        }
    }

    /**
     * Retry connecting in background thread
     */
    private void retryConnectAsync(final BluetoothDevice device) {
        connectDevice(device, device.getName());
    }

    /**
     * Apply common default configuration.
     *
     * */
    public void applyDefaultConfig() {
        // Sets speed 1 and turns on pacing; the 20 ms delay applies only to model codes 9503 and
        // 9509, and other models keep the current writeDelay.
        delayEnabled = true;
        useAltTiming = false;
        PrintConfig.printSpeed = 1;
        if("9503".equals(PrintConfig.modelCode)
             ||  "9509".equals(PrintConfig.modelCode)){
            writeDelay = 20;
        }
    }

    /**
     * Configure write timing for the print speed and density.
     *
     * */
    public void configureModel(int speed, int density) {
        // Density 48 or more sets hasError. On Android R or later the base delay is 5 ms, or 20 ms
        // at speed 1, and the speed-1 rules after that can override it. Example on R: speed 1,
        // density 33, model 9509 → 20, the Q-only rule is skipped, the 9509 rule sets 10 then 20,
        // and alt timing ends on. At another speed on Q or lower, only useAltTiming changes.
        PrintConfig.printSpeed = speed;
        PrintConfig.printDensity = density;
        PrintConfig.hasError = density >= 48;
        useAltTiming=false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            delayEnabled = true;
            writeDelay = 5;
            if (speed == 1) {
                writeDelay = 20;
            }
        }
        if (speed == 1) {
            if (density < 48 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                delayEnabled = true;
                writeDelay = 20;
            }
            if (density >= 48) {
                delayEnabled = true;
                writeDelay = 15;
                if ("9516".equals(PrintConfig.modelCode) || "9512".equals(PrintConfig.modelCode)) {
                    useAltTiming = true;
                }
                if ("9510".equals(PrintConfig.modelCode)) {
                    writeDelay = 10;
                }
            }
            if ("9509".equals(PrintConfig.modelCode)) {
                writeDelay = 10;
                if (density == 33) {
                    writeDelay = 20;
                }
                useAltTiming = true;
            }
            if (density >= 50 && "9503".equals(PrintConfig.modelCode)) {
                delayEnabled = true;
                writeDelay = 10;
            }
        }
    }

    public void setDelayEnabled(boolean delayEnabled) {
        this.delayEnabled = delayEnabled;
    }
    /**
     * Disconnect
     */
    public void disconnect(boolean clear) {
        // Clearing the static flags ends the read and drain loops, which close their own socket
        // and stream once they see this. Pacing is reset to 5 ms, but delayEnabled keeps its
        // value. If clear is true, the thread-pool queue is emptied too.
        writing = false;
        reading = false;
        PrintConfig.hasError = false;
        PrintConfig.isRunning = false;
        useAltTiming = false;
        PrintConfig.printSpeed = 0;
        PrintConfig.printDensity = 0;
        writeDelay = 5;
        status = STATUS.FREE;

        // Close connection
        if (this.socket != null) {
            try {
                this.socket.close();
                this.socket = null;
            } catch (IOException e) {
                this.socket = null;
            }
        }

        // Clear pending tasks
        if (clear) {
            ThreadPoolUtils.clearQueue();
        }
        // Release memory
        System.gc();
    }

    public boolean isUseAltTiming() {
        return useAltTiming;
    }

    /**
     * Add to flush queue
     */
    public void write(final byte[] bytes) {
        // Without a link the bytes are dropped and a disconnect is posted; otherwise flushQueue
        // sends them later in order.
        if (status != STATUS.CONNECTED) {
            this.handler.sendEmptyMessage(disconnectMessage);
            return;
        }
        this.writeQueue.add(bytes);
    }
}
