/*
 * Bluetooth transport for DeviceController: outgoing bytes go to a ConnectionManager, and link
 * events come back through a BluetoothConnectionCallback that holds this instance. That callback
 * fills in device once the link is up, so connect clears device before each new attempt.
 */
package com.dallatec.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.calnenex.bluetooth.ConnectionListener;
import com.calnenex.bluetooth.ConnectionManager;

/**
 * 蓝牙设备连接，通过{@link ConnectionManager}收发数据，
 * 连接状态由{@link BluetoothConnectionCallback}转发。
 */
public final class BluetoothConnection extends DeviceController {

    /**
     * Runs as a field initializer, before the constructor body, so the callback already exists
     * when the manager is built with it.
     */
    private ConnectionListener connectCallback = new BluetoothConnectionCallback(this);
    private ConnectionManager connector;
    BluetoothDevice device;

    public BluetoothConnection(Context context) {
        super(context);
        connector = new ConnectionManager(context, connectCallback);
    }

    public final void connect(String address, int type) {
        device = null;
        connector.connect(address, type);
    }

    @Override
    public final void onReset() {
        connector.disconnect();
    }

    @Override
    public final boolean isReady() {
        return connector.isConnected();
    }

    @Override
    public final void sendBytes(byte[] data) {
        // Bytes sent while the manager reports no connection are dropped without any error.
        if (connector.isConnected()) {
            connector.send(data);
        }
    }
}
