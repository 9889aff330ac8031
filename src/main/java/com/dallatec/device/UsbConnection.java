/*
 * USB serial transport for DeviceController: a UsbSerialManager writes outgoing bytes and passes
 * received ones to a ByteSinkAdapter bound to this instance, and readiness is the manager's
 * connection state.
 */
package com.dallatec.device;

import android.content.Context;

import com.calnenex.usb.UsbSerialManager;

/**
 * 通过{@link UsbSerialManager}收发数据的设备连接。
 */
public final class UsbConnection extends DeviceController {

    com.calnenex.usb.SerialDataListener byteSink = new ByteSinkAdapter(this);
    UsbSerialManager connector;

    public UsbConnection(Context context) {
        super(context);
        this.connector = new UsbSerialManager(context);
        this.connector.setDataListener(this.byteSink);
        // The manager gets the handler field this controller inherits from DeviceController.
        this.connector.setHandler(this.handler);
    }

    @Override
    public final void onReset() {
        this.connector.disconnect();
    }

    @Override
    public final boolean isReady() {
        return this.connector.isConnected();
    }

    @Override
    public final void sendBytes(byte[] data) {
        // Bytes written while the manager reports no connection are dropped.
        if (this.connector.isConnected()) {
            this.connector.write(data);
        }
    }
}
