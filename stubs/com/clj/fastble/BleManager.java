/* Replacement for FastBle's BleManager (not served): scans for, connects to and writes to BLE
 * devices through the platform android.bluetooth API (BluetoothLeScanner, connectGatt,
 * BluetoothGatt). All its state lives on the main thread, and every report to the caller is posted
 * to the main looper. */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {

    private static final String TAG = "BleManager";
    private static final BleManager INSTANCE = new BleManager();

    private Application context;
    private BluetoothAdapter adapter;
    private Handler handler;
    private boolean log;
    private int reConnectCount;
    private long reConnectInterval = 5000;
    private int splitWriteNum = 20;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private Scan scan;
    /** By MAC: connections being made and connections made. */
    private final Map<String, Connection> connections = new LinkedHashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
        BluetoothManager manager = (BluetoothManager) app.getSystemService(android.content.Context.BLUETOOTH_SERVICE);
        adapter = manager != null ? manager.getAdapter() : null;
        handler = new Handler(Looper.getMainLooper());
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    /** A failed connection attempt is retried count times, interval ms apart. */
    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = Math.max(0, count);
        reConnectInterval = Math.max(0, interval);
        return this;
    }

    /** Writes longer than this are sent in packets of this many bytes. */
    public BleManager setSplitWriteNum(int num) {
        if (num > 0) {
            splitWriteNum = num;
        }
        return this;
    }

    /** Time allowed for one connection attempt, service discovery included. */
    public BleManager setConnectOverTime(long time) {
        connectOverTime = time > 0 ? time : 10000;
        return this;
    }

    /** Time allowed for one MTU request or one packet write. */
    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout > 0 ? timeout : 5000;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config != null ? config : new BleScanRuleConfig.Builder().build();
    }

    public boolean isBlueEnable() {
        BluetoothAdapter a = adapter();
        return a != null && a.isEnabled();
    }

    /**
     * Scans with the rule of initScanRule, stops at the first matching device (or the rule's
     * time-out) and connects to it. With Bluetooth off, or another scan running, only
     * onScanStarted(false) is reported.
     */
    public void scanAndConnect(final BleScanAndConnectCallback callback) {
        final BleScanRuleConfig rule = scanRule;
        handler().post(() -> {
            BluetoothLeScanner scanner = isBlueEnable() ? adapter().getBluetoothLeScanner() : null;
            if (scanner == null || scan != null) {
                callback.onScanStarted(false);
                return;
            }
            Scan s = new Scan(scanner, rule, callback);
            try {
                scanner.startScan(null, new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), s);
            } catch (RuntimeException e) { // SecurityException without BLUETOOTH_SCAN
                log("startScan failed: " + e);
                callback.onScanStarted(false);
                return;
            }
            scan = s;
            handler.postDelayed(s, rule.getScanTimeOut());
            callback.onScanStarted(true);
        });
    }

    /** Connects to the device with this MAC (BluetoothAdapter.getRemoteDevice). */
    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        BluetoothDevice device = null;
        try {
            device = isBlueEnable() ? adapter().getRemoteDevice(mac) : null;
        } catch (IllegalArgumentException e) {
            log("bad MAC " + mac);
        }
        if (device == null) {
            handler().post(() -> callback.onConnectFail(null, new BleException(
                    BleException.ERROR_CODE_OTHER, "Bluetooth is off or the MAC is not valid: " + mac)));
            return null;
        }
        return connect(new BleDevice(device), callback);
    }

    private BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        final Connection existing = connections.get(bleDevice.getMac());
        handler().post(callback::onStartConnect);
        if (existing == null) {
            Connection c = new Connection(bleDevice, callback);
            connections.put(bleDevice.getMac(), c);
            // A new connection returns null in this stub, because connectGatt only runs later in
            // the posted attempt; FastBle's connect returns the BluetoothGatt it has just opened.
            handler.post(c::attempt);
            return null;
        }
        // Already connected: success again. Under way: its outcome goes to the newest caller.
        existing.callback = callback;
        if (existing.state == Connection.CONNECTED) {
            handler.post(() -> callback.onConnectSuccess(existing.device, existing.gatt,
                    BluetoothGatt.GATT_SUCCESS));
        }
        return existing.gatt;
    }

    public boolean isConnected(String mac) {
        Connection c = connections.get(mac);
        return c != null && c.state == Connection.CONNECTED;
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> list = new ArrayList<>();
        for (Connection c : connections.values()) {
            if (c.state == Connection.CONNECTED) {
                list.add(c.device);
            }
        }
        return list;
    }

    /** Asks the connected device for this MTU (23..512); answered by onMtuChanged. */
    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        // A null callback is not rejected here and only fails once the posted task reports to it,
        // whereas FastBle throws IllegalArgumentException at once for a null callback.
        handler().post(() -> {
            Connection c = connected(bleDevice);
            if (c == null || mtu < 23 || mtu > 512) {
                callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_OTHER,
                        c == null ? "device not connected" : "MTU must be within 23..512: " + mtu));
                return;
            }
            c.requestMtu(mtu, callback);
        });
    }

    /**
     * Writes data to the characteristic of the service on the connected device, split into packets
     * of setSplitWriteNum bytes, each written after the previous one was acknowledged. Writes to a
     * device are queued and go out one after another.
     */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data,
                      BleWriteCallback callback) {
        handler().post(() -> {
            Connection c = connected(bleDevice);
            String problem = null;
            BluetoothGattCharacteristic ch = null;
            if (data == null || data.length == 0) {
                problem = "nothing to write";
            } else if (c == null) {
                problem = "device not connected";
            } else {
                try {
                    BluetoothGattService service = c.gatt.getService(UUID.fromString(uuidService));
                    ch = service == null ? null : service.getCharacteristic(UUID.fromString(uuidWrite));
                } catch (IllegalArgumentException e) {
                    problem = "bad UUID: " + e.getMessage();
                }
                int writable = BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
                if (problem == null && (ch == null || (ch.getProperties() & writable) == 0)) {
                    problem = "no writable characteristic " + uuidWrite + " in service " + uuidService;
                }
            }
            if (problem != null) {
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, problem));
                return;
            }
            List<byte[]> packets = new ArrayList<>();
            for (int from = 0; from < data.length; from += splitWriteNum) {
                packets.add(Arrays.copyOfRange(data, from, Math.min(data.length, from + splitWriteNum)));
            }
            c.writes.add(new WriteJob(ch, packets, callback));
            c.pumpWrites();
        });
    }

    /** Disconnects every device (onDisConnected with isActiveDisConnected true) and ends attempts. */
    public void disconnectAllDevice() {
        for (Connection c : new ArrayList<>(connections.values())) {
            c.disconnect();
        }
    }

    /** Stops the scan, drops every connection and every report not yet delivered. */
    public void destroy() {
        disconnectAllDevice();
        if (scan != null) {
            scan.stop();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        connections.clear();
    }

    private Connection connected(BleDevice bleDevice) {
        Connection c = bleDevice == null ? null : connections.get(bleDevice.getMac());
        return c != null && c.state == Connection.CONNECTED ? c : null;
    }

    private BluetoothAdapter adapter() {
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        return adapter;
    }

    private Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private void log(String message) {
        if (log) {
            Log.i(TAG, message);
        }
    }

    private static BleException gattError(String what, int status) {
        return new BleException(BleException.ERROR_CODE_GATT, what + " (GATT status " + status + ")");
    }

    /** One running scan; run() is its time-out. */
    private final class Scan extends ScanCallback implements Runnable {
        final BluetoothLeScanner scanner;
        final BleScanRuleConfig rule;
        final BleScanAndConnectCallback callback;
        boolean done;

        Scan(BluetoothLeScanner scanner, BleScanRuleConfig rule, BleScanAndConnectCallback callback) {
            this.scanner = scanner;
            this.rule = rule;
            this.callback = callback;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handler.post(() -> found(result));
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            handler.post(() -> {
                log("scan failed: " + errorCode);
                finish(null);
            });
        }

        @Override
        public void run() {
            finish(null);
        }

        void found(ScanResult result) {
            if (done || result.getDevice() == null) {
                return;
            }
            String advertised = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
            BleDevice device = new BleDevice(result.getDevice(), advertised);
            if (matches(device)) {
                callback.onScanning(device);
                finish(device);
            }
        }

        /** No names: any device. Otherwise a name equal to one of them (fuzzy: containing one). */
        boolean matches(BleDevice device) {
            String[] names = rule.getDeviceNames();
            if (names.length == 0) {
                return true;
            }
            String name = device.getName();
            for (String wanted : names) {
                if (name != null && wanted != null
                        && (rule.isFuzzy() ? name.contains(wanted) : name.equals(wanted))) {
                    return true;
                }
            }
            return false;
        }

        void stop() {
            done = true;
            handler.removeCallbacks(this);
            if (scan == this) {
                scan = null;
            }
            try {
                scanner.stopScan(this);
            } catch (RuntimeException e) {
                log("stopScan failed: " + e);
            }
        }

        void finish(BleDevice device) {
            if (done) {
                return;
            }
            stop();
            callback.onScanFinished(device);
            if (device != null) {
                connect(device, callback);
            } else {
                callback.onConnectFail(null, new BleException(BleException.ERROR_CODE_TIMEOUT,
                        "no device matching the scan rule was found"));
            }
        }
    }

    /** One packetised write. */
    private static final class WriteJob {
        final BluetoothGattCharacteristic characteristic;
        final List<byte[]> packets;
        final BleWriteCallback callback;
        int next;

        WriteJob(BluetoothGattCharacteristic characteristic, List<byte[]> packets, BleWriteCallback callback) {
            this.characteristic = characteristic;
            this.packets = packets;
            this.callback = callback;
        }
    }

    /**
     * The link to one device: its attempts (with retries), then the established connection with its
     * MTU request and write queue. The platform's GATT events are posted to the main looper and
     * ignored unless they come from the current gatt.
     */
    private final class Connection extends BluetoothGattCallback {
        static final int CONNECTING = 0, DISCOVERING = 1, CONNECTED = 2, GONE = 3;

        final BleDevice device;
        BleGattCallback callback;
        BluetoothGatt gatt;
        int state = CONNECTING;
        int retriesLeft = reConnectCount;
        final Runnable connectTimeout = () -> failAttempt(
                new BleException(BleException.ERROR_CODE_TIMEOUT, "connection timed out"));
        BleMtuChangedCallback mtuCallback;
        final Runnable mtuTimeout = () -> answerMtu(0, -1);
        final ArrayDeque<WriteJob> writes = new ArrayDeque<>();
        boolean writing;
        final Runnable writeTimeout = () -> endWrite(
                new BleException(BleException.ERROR_CODE_TIMEOUT, "write timed out"));

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        void attempt() {
            if (state != CONNECTING) {
                return;
            }
            handler.postDelayed(connectTimeout, connectOverTime);
            BluetoothGatt g = null;
            try {
                // autoConnect is always false in this stub; FastBle passes the scan rule's
                // isAutoConnect() to connectGatt.
                g = Build.VERSION.SDK_INT >= 23
                        ? device.getDevice().connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE)
                        : device.getDevice().connectGatt(context, false, this);
            } catch (RuntimeException e) {
                log("connectGatt failed: " + e);
            }
            gatt = g;
            log("connecting to " + device.getMac());
            if (g == null) {
                failAttempt(new BleException(BleException.ERROR_CODE_OTHER, "connectGatt refused"));
            }
        }

        void failAttempt(BleException exception) {
            handler.removeCallbacks(connectTimeout);
            closeGatt();
            if (retriesLeft > 0) {
                retriesLeft--;
                state = CONNECTING;
                log("retrying " + device.getMac() + " after " + exception.getDescription());
                handler.postDelayed(this::attempt, reConnectInterval);
            } else {
                state = GONE;
                connections.remove(device.getMac(), this);
                callback.onConnectFail(device, exception);
            }
        }

        void closeGatt() {
            if (gatt != null) {
                BluetoothGatt g = gatt;
                gatt = null;
                try {
                    g.disconnect();
                    g.close();
                } catch (RuntimeException e) {
                    log("close failed: " + e);
                }
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (g != gatt) {
                    return;
                }
                boolean up = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
                if (state == CONNECTING && up) {
                    state = DISCOVERING;
                    if (!g.discoverServices()) {
                        failAttempt(gattError("service discovery refused", status));
                    }
                } else if ((state == CONNECTING || state == DISCOVERING) && !up
                        && newState != BluetoothProfile.STATE_CONNECTING) {
                    failAttempt(gattError("connection failed", status));
                } else if (state == CONNECTED && newState == BluetoothProfile.STATE_DISCONNECTED) {
                    tearDown(false, status).run();
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (g != gatt || state != DISCOVERING) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    failAttempt(gattError("service discovery failed", status));
                    return;
                }
                handler.removeCallbacks(connectTimeout);
                state = CONNECTED;
                retriesLeft = reConnectCount;
                log("connected to " + device.getMac());
                callback.onConnectSuccess(device, g, status);
            });
        }

        /**
         * Tears the link down at once and returns the reports still owed to the caller: pending
         * MTU request and writes fail, then onDisConnected (or onConnectFail for an attempt).
         */
        Runnable tearDown(boolean active, int status) {
            boolean wasConnected = state == CONNECTED;
            BluetoothGatt g = gatt;
            BleGattCallback cb = callback;
            BleMtuChangedCallback mtu = mtuCallback;
            List<WriteJob> jobs = new ArrayList<>(writes);
            state = GONE;
            retriesLeft = 0;
            mtuCallback = null;
            writes.clear();
            writing = false;
            connections.remove(device.getMac(), this);
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(mtuTimeout);
            handler.removeCallbacks(writeTimeout);
            closeGatt();
            return () -> {
                BleException gone = new BleException(BleException.ERROR_CODE_OTHER,
                        wasConnected ? "device disconnected" : "connection cancelled");
                if (mtu != null) {
                    mtu.onSetMTUFailure(gone);
                }
                for (WriteJob job : jobs) {
                    job.callback.onWriteFailure(gone);
                }
                if (wasConnected) {
                    cb.onDisConnected(active, device, g, status);
                } else {
                    cb.onConnectFail(device, gone);
                }
            };
        }

        /** Asked for by the app: torn down now, reported on the main looper. */
        void disconnect() {
            if (state != GONE) {
                handler.post(tearDown(true, BluetoothGatt.GATT_SUCCESS));
            }
        }

        void requestMtu(int mtu, BleMtuChangedCallback cb) {
            if (mtuCallback != null) {
                answerMtu(0, -1); // a newer request replaces an unanswered one
            }
            mtuCallback = cb;
            handler.postDelayed(mtuTimeout, operateTimeout);
            if (!gatt.requestMtu(mtu)) {
                answerMtu(0, BluetoothGatt.GATT_FAILURE);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            handler.post(() -> {
                if (g == gatt) {
                    answerMtu(mtu, status);
                }
            });
        }

        /** status -1: timed out. */
        void answerMtu(int mtu, int status) {
            BleMtuChangedCallback cb = mtuCallback;
            if (cb == null) {
                return;
            }
            mtuCallback = null;
            handler.removeCallbacks(mtuTimeout);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                cb.onMtuChanged(mtu);
            } else {
                cb.onSetMTUFailure(status == -1
                        ? new BleException(BleException.ERROR_CODE_TIMEOUT, "MTU request timed out")
                        : gattError("MTU request failed", status));
            }
        }

        /** Writes the next packet of the job at the head of the queue, unless one is in flight. */
        void pumpWrites() {
            WriteJob job = writes.peek();
            if (job == null || state != CONNECTED || writing) {
                return;
            }
            BluetoothGattCharacteristic ch = job.characteristic;
            byte[] packet = job.packets.get(job.next);
            int type = (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                    ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                    : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
            boolean ok;
            try {
                if (Build.VERSION.SDK_INT >= 33) {
                    ok = gatt.writeCharacteristic(ch, packet, type) == BluetoothStatusCodes.SUCCESS;
                } else {
                    ch.setWriteType(type);
                    ch.setValue(packet);
                    ok = gatt.writeCharacteristic(ch);
                }
            } catch (RuntimeException e) {
                log("writeCharacteristic failed: " + e);
                ok = false;
            }
            if (ok) {
                writing = true;
                handler.postDelayed(writeTimeout, operateTimeout);
            } else {
                endWrite(new BleException(BleException.ERROR_CODE_GATT, "writeCharacteristic refused"));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            handler.post(() -> {
                WriteJob job = writes.peek();
                if (g != gatt || job == null || !writing
                        || !job.characteristic.getUuid().equals(ch.getUuid())) {
                    return;
                }
                writing = false;
                handler.removeCallbacks(writeTimeout);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    endWrite(gattError("write failed", status));
                    return;
                }
                byte[] packet = job.packets.get(job.next++);
                job.callback.onWriteSuccess(job.next, job.packets.size(), packet);
                if (job.next == job.packets.size()) {
                    endWrite(null);
                } else {
                    pumpWrites();
                }
            });
        }

        /** Ends the job at the head of the queue (failed unless exception is null), starts the next. */
        void endWrite(BleException exception) {
            writing = false;
            handler.removeCallbacks(writeTimeout);
            WriteJob job = writes.poll();
            if (job != null && exception != null) {
                job.callback.onWriteFailure(exception);
            }
            pumpWrites();
        }
    }
}
