/*
 * Keeps one GATT connection at a time and runs it as a state machine on the main thread. Every
 * BluetoothGattCallback event is posted to the main-looper handler, where events from a replaced
 * or closed connection are filtered out by comparing them against gatt. Connecting goes openGatt,
 * service discovery, characteristic choice, notification enable, then onLinkUp, which asks the
 * manager for a heartbeat. A 10 s timeout and a 2 s status check drop links that get no further.
 * Outgoing frames wait in writeQueue and go out one chunk per write confirmation.
 */
package com.pritarel.labelgo.ui.bt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pritarel.labelgo.ui.AppContext;

import java.util.Arrays;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton that owns one GATT link to an LE printer, the twin of VsonPtClassic: it writes the same
 * AA AA LEN payload 55 55 frames to a write characteristic, in chunks of the negotiated MTU, and
 * passes notified AA AA LEN payload frames to the BluetoothPrinterManager on the main thread as
 * two-digit hex strings.
 * The printer's service and characteristic UUIDs are settings: the system properties
 * labelgo.ble.service, labelgo.ble.write and labelgo.ble.notify, or the static fields below. Left
 * unset, the first service holding both a writable and a notifying characteristic is used.
 */
@SuppressLint("MissingPermission")
public class VsonPtBLE {
    /**
     * Each is null when its property is unset or empty; a set value that is not a UUID makes
     * UUID.fromString throw while the class initialises.
     */
    public static UUID serviceUuid = uuidSetting("labelgo.ble.service");
    public static UUID writeUuid = uuidSetting("labelgo.ble.write");
    public static UUID notifyUuid = uuidSetting("labelgo.ble.notify");

    /** Client characteristic configuration descriptor (Bluetooth standard). */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Milliseconds from openGatt until onTimeout gives up, unless onLinkUp or disconnect removes
     * the task first.
     */
    private static final long CONNECT_TIMEOUT = 10000;

    private static volatile VsonPtBLE instance;

    /**
     * GATT events are handled on this main-looper handler instead of the binder thread that
     * delivers them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothPrinterManager printer;
    private String deviceAddress;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeChar;
    /** Set once notifications are on; cleared while an MTU request is pending. */
    private boolean ready;
    private boolean mtuPending;
    /** Bytes per write: the ATT payload of the current MTU (23 - 3 until one is negotiated). */
    private int chunkSize = 20;
    private final Queue<Frame> writeQueue = new ConcurrentLinkedQueue<>();
    /**
     * True from an accepted writeCharacteristic until its onCharacteristicWrite arrives; Android
     * allows one outstanding GATT operation, so writeNext waits on it.
     */
    private boolean writeBusy;
    /**
     * Kept as one instance so that removeCallbacks can cancel the pending timeout.
     */
    private final Runnable timeoutTask = this::onTimeout;

    /** One framed payload and how far it has been written. */
    private static class Frame {
        final byte[] bytes;
        final boolean resume;
        /**
         * Index of the first byte not yet confirmed as written; it grows by chunkSize with each
         * confirmed write.
         */
        int offset;

        Frame(byte[] bytes, boolean resume) {
            this.bytes = bytes;
            this.resume = resume;
        }
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                handler.post(() -> {
                    // A connection that was replaced or closed before this runs is not discovered.
                    if (g == gatt) {
                        g.discoverServices();
                    }
                });
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                handler.post(() -> onLinkLost(g));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> onServices(g));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // Runs whatever the descriptor write status was, so a failed enable still brings the
            // link up.
            handler.post(() -> onLinkUp(g));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            handler.post(() -> {
                // Example: an MTU of 185 gives chunkSize 182; a failed request keeps the previous
                // size but still releases the queued writes.
                if (status == BluetoothGatt.GATT_SUCCESS && mtu > 3) {
                    chunkSize = mtu - 3;
                }
                mtuPending = false;
                // ready comes back only if a write characteristic is still held; a disconnect in
                // the meantime leaves it false.
                ready = writeChar != null;
                writeNext();
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (value != null) {
                // Copied because the characteristic object is reused, and its value may change
                // before the posted runnable runs.
                byte[] copy = value.clone();
                handler.post(() -> onFrame(copy));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // The status is not checked; any write callback counts as the chunk being done.
            handler.post(() -> onChunkWritten());
        }
    };

    private VsonPtBLE(BluetoothPrinterManager callbackService, String deviceAddress) {
        this.printer = callbackService;
        setDeviceAddress(deviceAddress);
    }

    /**
     * The first call creates the singleton; later calls point it at the given manager and address,
     * which may reconnect.
     */
    public static VsonPtBLE getInstance(BluetoothPrinterManager callbackService, String deviceAddress) {
        synchronized (VsonPtBLE.class) {
            if (instance == null) {
                instance = new VsonPtBLE(callbackService, deviceAddress);
            } else {
                instance.printer = callbackService;
                instance.setDeviceAddress(deviceAddress);
            }
        }
        return instance;
    }

    private static UUID uuidSetting(String key) {
        String value = System.getProperty(key);
        return TextUtils.isEmpty(value) ? null : UUID.fromString(value.trim());
    }

    /**
     * The same connected address only gets a heartbeat; another address drops the current link
     * first, as VsonPtClassic does.
     */
    private void setDeviceAddress(String mac) {
        // An empty address changes nothing, not even the manager's state.
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        // With the manager connected, the same address only gets a heartbeat, and another address
        // first makes the manager drop every link.
        if (!TextUtils.isEmpty(deviceAddress) && printer.isConnected()) {
            if (mac.equals(deviceAddress)) {
                printer.sendHeartbeat();
                return;
            } else {
                printer.disconnectAll();
            }
        }
        // A GATT to another address is closed before switching; for the same address with a GATT
        // already open, nothing new is opened, so a pending connect keeps running.
        if (gatt != null && !mac.equals(deviceAddress)) {
            disconnect();
        }
        this.deviceAddress = mac;
        if (gatt == null) {
            openGatt();
        }
    }

    private void openGatt() {
        // getRemoteDevice throws on an address that is not valid. The timeout is restarted before
        // connecting, so each attempt gets its full 10 s.
        BluetoothDevice device = printer.getAdapter().getRemoteDevice(deviceAddress);
        EventBus.getDefault().post(new String[]{"BLE_START_CONNECT"});
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, CONNECT_TIMEOUT);
        // TRANSPORT_LE (API 23+) keeps dual-mode devices on LE; autoConnect false makes one direct
        // attempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = device.connectGatt(AppContext.getInstance(), false, callback, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = device.connectGatt(AppContext.getInstance(), false, callback);
        }
    }

    /**
     * Picks the write and notify characteristics (by the UUID settings, or by their properties)
     * and turns notifications on.
     */
    private void onServices(BluetoothGatt g) {
        if (g != gatt) {
            return;
        }
        BluetoothGattCharacteristic notifyChar = null;
        for (BluetoothGattService service : g.getServices()) {
            // With serviceUuid set, only that service is searched; otherwise services are tried in
            // the order discovery lists them.
            if (serviceUuid != null && !serviceUuid.equals(service.getUuid())) {
                continue;
            }
            BluetoothGattCharacteristic w = null;
            BluetoothGattCharacteristic n = null;
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                int props = c.getProperties();
                boolean canWrite = (props & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0;
                boolean canNotify = (props & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                        | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0;
                // Within a service, the first matching characteristic of each kind wins, and one
                // characteristic may serve as both.
                if (w == null && (writeUuid != null ? writeUuid.equals(c.getUuid()) : canWrite)) {
                    w = c;
                }
                if (n == null && (notifyUuid != null ? notifyUuid.equals(c.getUuid()) : canNotify)) {
                    n = c;
                }
            }
            // The first service that yields both is used; writeChar is not set from a service that
            // lacks either.
            if (w != null && n != null) {
                writeChar = w;
                notifyChar = n;
                break;
            }
        }
        // With no usable pair the link is treated as lost.
        if (notifyChar == null) {
            onLinkLost(g);
            return;
        }
        // Acknowledged writes are used when offered, otherwise write-without-response; either way
        // writeNext waits for onCharacteristicWrite.
        writeChar.setWriteType((writeChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        g.setCharacteristicNotification(notifyChar, true);
        BluetoothGattDescriptor cccd = notifyChar.getDescriptor(CCCD);
        // With no configuration descriptor, or when its write cannot be started, the link counts
        // as up at once; otherwise onDescriptorWrite completes it.
        if (cccd == null) {
            onLinkUp(g);
            return;
        }
        // Notification is preferred; a characteristic that only indicates gets the indication
        // value.
        cccd.setValue((notifyChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        if (!g.writeDescriptor(cccd)) {
            onLinkUp(g);
        }
    }

    /**
     * The link is usable: ask for the status frame, and drop the link if the manager has not
     * seen one 2 s later.
     */
    private void onLinkUp(BluetoothGatt g) {
        // The ready check makes a repeated descriptor callback harmless.
        if (g != gatt || ready) {
            return;
        }
        handler.removeCallbacks(timeoutTask);
        ready = true;
        printer.sendHeartbeat();
        // The check is skipped if the link was replaced in the meantime.
        handler.postDelayed(() -> {
            if (gatt == g && !printer.isConnected()) {
                onLinkLost(g);
            }
        }, 2000);
    }

    private void onLinkLost(BluetoothGatt g) {
        // Ignores replaced connections and repeated loss reports, so disconnectAll runs once per
        // link.
        if (g != gatt || gatt == null) {
            return;
        }
        disconnect();
        printer.disconnectAll();
    }

    /**
     * A bonded classic printer that does not answer is reported as "none found"; the same holds
     * here.
     */
    private void onTimeout() {
        // Nothing to do once the link came up or was already closed.
        if (ready || gatt == null) {
            return;
        }
        disconnect();
        printer.disconnectAll();
        EventBus.getDefault().post(new String[]{"com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_SCAN_FINISH_NONE"});
    }

    /**
     * A notification must hold one whole frame: AA AA LEN PAYLOAD[LEN], at least 6 bytes.
     */
    private void onFrame(byte[] bytes) {
        // Frames are also dropped while no manager is set.
        if (printer == null || bytes.length <= 5 || bytes[0] != (byte) 0xAA || bytes[1] != (byte) 0xAA) {
            return;
        }
        // bytes[2] is a signed byte, so a length above 127 reads as negative and the frame is
        // dropped, as is one whose length runs past the end. Example: AA AA 03 10 20 30 55 55
        // passes {"10","20","30"} and ignores the trailing bytes.
        int length = bytes[2];
        if (length < 0 || length > bytes.length - 3) {
            return;
        }
        String[] strings = new String[length];
        for (int i = 3; i < length + 3; i++) {
            strings[i - 3] = String.format("%02x", bytes[i]);
        }
        printer.onCommand(strings);
    }

    /**
     * Runs on each write confirmation: it advances the head frame by one chunk, removes the frame
     * once all its bytes are out, then starts the next chunk.
     */
    private void onChunkWritten() {
        writeBusy = false;
        Frame frame = writeQueue.peek();
        if (frame != null) {
            // Example: a 40-byte payload is a 45-byte frame; with chunkSize 20 its offset goes 0,
            // 20, 40, 60, and it is removed after the third write.
            frame.offset += chunkSize;
            if (frame.offset >= frame.bytes.length) {
                writeQueue.poll();
                // As in VsonPtClassic, the next data packet follows the one just written.
                if (frame.resume && printer != null) {
                    printer.resumeSend();
                }
            }
        }
        writeNext();
    }

    private void writeNext() {
        // Holds back while a write is outstanding, an MTU request is pending or no link is set;
        // onChunkWritten, onMtuChanged or a new write resume it later.
        if (writeBusy || mtuPending || gatt == null || writeChar == null) {
            return;
        }
        Frame frame = writeQueue.peek();
        if (frame == null) {
            return;
        }
        int end = Math.min(frame.bytes.length, frame.offset + chunkSize);
        writeChar.setValue(Arrays.copyOfRange(frame.bytes, frame.offset, end));
        // A write the stack refuses is treated as a lost link, which also clears the queue.
        writeBusy = gatt.writeCharacteristic(writeChar);
        if (!writeBusy) {
            onLinkLost(gatt);
        }
    }

    /**
     * Queues one payload as an AA AA LEN payload 55 55 frame. Returns false when no link is up.
     */
    public boolean write(byte[] data) {
        // Frames are refused until discovery has picked writeChar.
        if (gatt == null || writeChar == null) {
            return false;
        }
        byte[] bytes = new byte[data.length + 5];
        bytes[0] = (byte) 0xAA;
        bytes[1] = (byte) 0xAA;
        // LEN keeps only the low 8 bits of the payload length.
        bytes[2] = (byte) data.length;
        System.arraycopy(data, 0, bytes, 3, data.length);
        bytes[bytes.length - 2] = 0x55;
        bytes[bytes.length - 1] = 0x55;
        // resume marks frames after which the manager sends its next packet: payloads longer than
        // 23 bytes or exactly 16, or, while the manager has data ready, any payload not starting
        // with 0x82. Example: a 30-byte payload always resumes.
        boolean resume = (data.length > 23 || data.length == 16)
                || (printer.isDataReady() && data[0] != (byte) 0x82);
        writeQueue.add(new Frame(bytes, resume));
        // Posted so the chunk write starts on the main thread, whatever thread called write.
        handler.post(this::writeNext);
        return true;
    }

    /**
     * Asks for an MTU that holds one framed packet; writes wait until the answer.
     */
    public void setPacketSize(int size) {
        if (gatt == null) {
            return;
        }
        // requestMtu returns false when the request cannot be started; writes then go on at the
        // current chunk size.
        mtuPending = gatt.requestMtu(size);
        // While the request is pending, ready is false and writeNext holds back until
        // onMtuChanged.
        ready = !mtuPending && writeChar != null;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Resets all link state and drops queued frames without resumeSend; gatt is cleared before
     * closing so events still queued for the old connection fail their g == gatt checks.
     */
    public void disconnect() {
        handler.removeCallbacks(timeoutTask);
        ready = false;
        mtuPending = false;
        writeBusy = false;
        writeChar = null;
        writeQueue.clear();
        if (gatt != null) {
            BluetoothGatt g = gatt;
            gatt = null;
            g.disconnect();
            g.close();
        }
    }
}
