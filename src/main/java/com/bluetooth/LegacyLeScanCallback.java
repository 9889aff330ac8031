/*
 * Receives pre-API-21 LE scan results for an LeScanner, which passes it to startLeScan and
 * stopLeScan.
 */
package com.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

final class LegacyLeScanCallback implements BluetoothAdapter.LeScanCallback {
    final LeScanner owner;

    LegacyLeScanCallback(LeScanner owner) {
        this.owner = owner;
    }


    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
    }

}
