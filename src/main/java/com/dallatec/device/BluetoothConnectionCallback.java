/*
 * Adapts ConnectionManager events onto the owning BluetoothConnection. Received bytes go straight
 * to its onBytes, while lost, connected and error events are posted as empty messages with what 6,
 * 4 and 5 to its handler.
 */
package com.dallatec.device;

import android.bluetooth.BluetoothDevice;

import com.calnenex.bluetooth.ConnectionListener;

final class BluetoothConnectionCallback implements ConnectionListener {
    final BluetoothConnection connection;

    BluetoothConnectionCallback(BluetoothConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void onDataReceived(byte[] data, int length) {
        connection.onBytes(data, length);
    }

    @Override
    public final void onConnectionLost() {
        connection.handler.sendEmptyMessage(6);
    }

    @Override
    public final void onDeviceConnected(BluetoothDevice device) {
        // Stored before the message is posted, so whoever handles message 4 can read the connected
        // device.
        connection.device = device;
        connection.handler.sendEmptyMessage(4);
    }

    @Override
    public final void onError(ConnectionListener.BluetoothError error) {
        connection.handler.sendEmptyMessage(5);
    }
}
