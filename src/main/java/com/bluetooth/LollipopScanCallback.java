/*
 * Receives API 21 and later scan callbacks for an LeScanner, which registers it with startScan and
 * removes it with stopScan. onScanResult reads the device and its signal strength (rssi, in dBm)
 * from each ScanResult.
 */
package com.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.List;

final class LollipopScanCallback extends ScanCallback {

    final LeScanner owner;

    LollipopScanCallback(LeScanner owner) {
        this.owner = owner;
    }

    @Override
    public final void onBatchScanResults(List results) {
    }

    @Override
    public final void onScanFailed(int errorCode) {

    }

    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        BluetoothDevice device = result.getDevice();
        int rssi = result.getRssi();
    }
}
