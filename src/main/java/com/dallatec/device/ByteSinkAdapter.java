/*
 * Forwards each received serial buffer and its length, unchanged, to the target UsbConnection's
 * onBytes.
 */
package com.dallatec.device;

import com.calnenex.usb.SerialDataListener;

final class ByteSinkAdapter implements SerialDataListener {

    final UsbConnection target;

    ByteSinkAdapter(UsbConnection target) {
        this.target = target;
    }

    @Override
    public final void onDataReceived(byte[] data, int len) {
        target.onBytes(data, len);
    }
}
