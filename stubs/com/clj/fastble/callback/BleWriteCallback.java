/* Replacement for FastBle's BleWriteCallback (not served): progress of one write, packet by
 * packet. */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    /** Packet number current (1-based) of total was written; justWrite holds its bytes. */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    /** The write stopped; the packets after the failing one are not sent. */
    public abstract void onWriteFailure(BleException exception);
}
