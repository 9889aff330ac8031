package com.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface DeviceHandler {

    /**
     * Gets the connection state of the device handler.
     *
     * @return one of the possible states
     */
    int getState();

    /**
     * Hands the Bluetooth device to the handler.
     *
     * @param device bluetooth device
     */
    void handleDevice(BluetoothDevice device);

    void handleString(String string);


    void handleBytes(byte[] data);


    void disconnect();


    boolean isConnected();


    BluetoothDevice getDevice();

}
