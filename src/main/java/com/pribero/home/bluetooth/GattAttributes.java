/*
 * UUID strings for the device's BLE service and characteristics; BleCommandDao writes its frames
 * to the service through the W characteristic.
 */
package com.pribero.home.bluetooth;

public interface GattAttributes {
    //蓝牙服务ID
    public static final String CR_BLE_SERVICE_UUID = "0000fee9-0000-1000-8000-00805f9b34fb";
    //写数据 /接收回执消息
    public static final String CR_BLE_CHARACTERISTIC_UUID_W = "d44bc439-abfd-45a2-b575-925416129600";
    //读取蓝牙设备数据
    public static final String CR_BLE_CHARACTERISTIC_UUID_R = "d44bc439-abfd-45a2-b575-925416129601";
}
