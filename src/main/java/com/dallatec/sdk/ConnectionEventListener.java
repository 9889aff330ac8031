/*
 * Adapts Bluetooth link callbacks for an EcgDeviceManager. Status changes are posted as Handler
 * messages, so the owner's listener is notified on the handler's thread. Incoming bytes go
 * straight to the owner's protocol parser. The connect and close callbacks do nothing, so a
 * connection is reported only when a device object arrives.
 */
package com.dallatec.sdk;

import android.bluetooth.BluetoothDevice;

import com.bluetooth.BluetoothEventListener;
import com.dallatec.codec.EcgClient;

final class ConnectionEventListener implements BluetoothEventListener {
    final EcgDeviceManager owner;

    ConnectionEventListener(EcgDeviceManager manager) {
        this.owner = manager;
    }

    @Override
    public final void onConnected() {
        // left empty intentionally
    }

    @Override
    public final void onClosed() {
        // left empty intentionally
    }

    @Override
    public final void onDevice(BluetoothDevice device) {
        // The device is stored before the message is posted so that it is already set when
        // MSG_CONNECTED is dispatched.
        this.owner.device = device;
        this.owner.handler.sendEmptyMessage(EventDispatchHandler.MSG_CONNECTED);
    }
    @Override
    public final void onError(BluetoothEventListener.ErrorCode error) {
        this.owner.handler.sendEmptyMessage(EventDispatchHandler.MSG_ERROR);
    }
    @Override
    public final void onDisconnected() {
        this.owner.handler.sendEmptyMessage(EventDispatchHandler.MSG_DISCONNECTED);
    }

    @Override
    public  final void onData(byte[] data, int length) {
        EcgClient proto = this.owner.protocol;
        // Decoding runs on whichever thread delivers the bytes, not through the handler, and the
        // parser is given the protocol's own callback.
        proto.parser.decode(data, length, proto.callback);
    }
}
