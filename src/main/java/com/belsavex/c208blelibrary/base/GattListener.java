/*
 * Carries the same five callbacks as the first five of BleListener, without the device-discovery
 * and scan-timeout events.
 */
package com.belsavex.c208blelibrary.base;

/**
 * Gatt data callback interface
 */
public interface GattListener {

    void onInitialized(DeviceType deviceType);

    void onCmdResponse(DeviceType deviceType, byte[] data);

    void onDataResponse(DeviceType deviceType, byte[] data);

    void onError(DeviceType deviceType, String errorMsg);

    void onDisconnected(DeviceType deviceType);
}
