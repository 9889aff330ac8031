/*
 * Starts and stops LE scans on the adapter from BluetoothScanner. On API 21 and above it uses
 * BluetoothLeScanner with LollipopScanCallback, and below that adapter.startLeScan with
 * LegacyLeScanCallback. Each callback is created once per scanner, so stop passes the same object
 * that start registered.
 */
package com.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.os.Build;

@SuppressLint("NewApi")
public final class LeScanner extends BluetoothScanner {
    private static final long SCAN_PERIOD = 10000;
    /**
     * True between start and stop; it is set even though no result handler reads it.
     */
    private boolean scanning = false;


    private ScanCallback scanCallback = new LollipopScanCallback(this);

    private BluetoothAdapter.LeScanCallback leScanCallback = new LegacyLeScanCallback(this);

    public LeScanner(Context context) {
        super(context);
    }

    private static void startScanLegacy() {
    }

    @Override
    public final void start() {
        if (!isAdapterAvailable()) {
            return;
        }
        scanning = true;
        // The version test matches the one in stop, so a scan is always stopped through the API
        // that started it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adapter.getBluetoothLeScanner().startScan(scanCallback);
        } else {
            adapter.startLeScan(leScanCallback);
        }
    }

    @Override
    public final void stop() {
        if (!isAdapterAvailable()) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        } else {

            adapter.stopLeScan(leScanCallback);
        }
        scanning = false;
    }
}
