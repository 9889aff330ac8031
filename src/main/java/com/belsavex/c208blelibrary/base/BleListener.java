/*
 * Callback contract for a BLE client, covering initialization, responses, errors, disconnection,
 * found devices and scan timeouts, each tagged with its DeviceType.
 */
package com.belsavex.c208blelibrary.base;

public interface BleListener {

    void onInitialized(DeviceType deviceType);

    void onCmdResponse(DeviceType deviceType, byte[] data);

    void onDataResponse(DeviceType deviceType, byte[] data);

    void onError(DeviceType deviceType, String errorMsg);

    void onDisconnected(DeviceType deviceType);

    void onFoundDevice(DeviceType deviceType, String mac, String deviceName);

    void onScanTimeout(DeviceType deviceType);
}
