/*
 * Forwards link events from the BluetoothConnection to EcgCollector's RetryConnector, which
 * decides whether to retry. The device and error arguments are always null, so the connector
 * learns only which kind of event occurred.
 */
package com.dallatec.device;

import android.bluetooth.BluetoothDevice;

import com.drabelix.timer.DeviceCallback;
import com.calnenex.bluetooth.ConnectionListener;

final class ConnectionActionListener implements DeviceCallback {
    final EcgCollector owner;

    ConnectionActionListener(EcgCollector owner) {
        this.owner = owner;
    }

    @Override
    public final void onConnectionLost() {
        owner.retryConnector.onConnectionLost();
    }

    @Override
    public final void onDeviceConnected() {
        owner.retryConnector.onDeviceConnected((BluetoothDevice) null);
    }

    @Override
    public final void onError() {
        owner.retryConnector.onError((ConnectionListener.BluetoothError) null);
    }
}
