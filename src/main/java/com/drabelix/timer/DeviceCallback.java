/*
 * Notifications for connection, error and lost connection.
 */
package com.drabelix.timer;

public interface DeviceCallback {

    void onDeviceConnected();
    void onError();
    void onConnectionLost();
}
