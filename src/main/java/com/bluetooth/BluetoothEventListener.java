package com.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface BluetoothEventListener {

    /**
     * @param device when a device has successfully connected
     */
    void onDevice(BluetoothDevice device);

    enum ErrorCode {

        BT_ERROR_NO_MESSAGE,

        BT_ERROR_BLUETOOTH_OFF,

        BT_ERROR_NEED_FEATURE_BLUETOOTH_LE,
        BT_ERROR_NEED_FEATURE_BLUETOOTH,

        /* The Bluetooth device does not support UART */
        BT_ERROR_DEVICE_DOES_NOT_SUPPORT_UART,

        /* The Bluetooth device is an unknown type */
        BT_ERROR_DEVICE_UNKNOWN_TYPE,

    }

    /**
     * Called when an error occurred with the Bluetooth connection.
     *
     * @param code error code
     */
    void onError(ErrorCode code);

    /**
     * Called when the handler reports data
     *
     * @param data raw byte data
     * @param size size of valid bytes in the data array
     */
    void onData(byte[] data, int size);

    /**
     * Called when a device has connected with the phone
     */
    void onConnected();

    /**
     * Called when a device has disconnected from the phone
     */
    void onDisconnected();

    /**
     * Called when a bluetooth device connection has been closed
     */
    void onClosed();

}
