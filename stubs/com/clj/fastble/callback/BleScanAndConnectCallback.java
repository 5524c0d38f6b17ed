/* Replacement for FastBle's BleScanAndConnectCallback (not served): scan reports, then the
 * connection reports of BleGattCallback for the device found. */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

public abstract class BleScanAndConnectCallback extends BleGattCallback {

    public abstract void onScanStarted(boolean success);

    /** A device that matches the scan rule. */
    public abstract void onScanning(BleDevice bleDevice);

    /** The scan ended: the device to connect to, or null when none matched before the time-out. */
    public abstract void onScanFinished(BleDevice scanResult);
}
