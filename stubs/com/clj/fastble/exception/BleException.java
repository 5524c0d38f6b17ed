/* Replacement for FastBle's BleException (not served): why a BLE operation failed, as a code and
 * a description. */
package com.clj.fastble.exception;

public class BleException {

    /** The device did not answer within the configured time. */
    public static final int ERROR_CODE_TIMEOUT = 100;
    /** The GATT layer refused the operation or answered with a failing status. */
    public static final int ERROR_CODE_GATT = 101;
    /** Anything else: Bluetooth off, device not connected, no such characteristic, bad input. */
    public static final int ERROR_CODE_OTHER = 102;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
