/* Replacement for FastBle's BleDevice (not served): a remote BLE device (the platform
 * BluetoothDevice) with what its scan result said about it. */
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {

    // transient: the platform object is not serialized when callers turn a BleDevice into JSON.
    private final transient BluetoothDevice device;
    private final String mac;
    private final String scanName;

    public BleDevice(BluetoothDevice device) {
        this(device, null);
    }

    /** scanName: the name advertised in the scan record, used when the device itself has none. */
    public BleDevice(BluetoothDevice device, String scanName) {
        this.device = device;
        this.mac = device.getAddress();
        this.scanName = scanName;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return mac;
    }

    /** The device's name, or the advertised one when the platform has none (or forbids asking). */
    public String getName() {
        String name = null;
        try {
            name = device.getName();
        } catch (SecurityException ignored) {
            // no BLUETOOTH_CONNECT permission
        }
        return name != null ? name : scanName;
    }

    @Override
    public String toString() {
        return "BleDevice{" + getName() + ", " + mac + "}";
    }
}
