/*
 * Runs on a worker thread once the USB link connects. It stops acquisition, reads version and
 * config, and with no config posts 1003 with arg1 0 and logs an error. Otherwise it starts ECG
 * streaming, stores a found label in deviceId, and posts 1004 with the config and 1003 with arg1 1
 * and the label.
 */
package com.dallatec.device;

import android.util.Log;

import com.c.ecg.CollectorConfig;

final class UsbDeviceInfoTask implements Runnable {
    final UsbEcgCollector owner;

    UsbDeviceInfoTask(UsbEcgCollector owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.startTime = System.currentTimeMillis();
        boolean result = false;
        // Calls stopAcc at most three times and stops calling once one returns true.
        for (int i = 0; i < 3; i++) {
            if (!result) {
                result = owner.connection.stopAcc();
            }
        }
        owner.readVersion();
        CollectorConfig sTDeviceInfo = owner.readDeviceInfo();
        if (sTDeviceInfo == null) {
            if (owner.handler != null) {
                owner.handler.obtainMessage(1003, 0, 0).sendToTarget();
            }
            Log.e(UsbEcgCollector.TAG, "has no DeviceInfo");
            return;
        }
        if (owner.connection.startEcg()) {
            EcgCollector.class.getSimpleName();
        }
        String textName = owner.readDeviceInfoText();
        if (textName != null) {
            owner.deviceId = textName;
        }
        if (owner.handler != null) {
            owner.handler.obtainMessage(1004, sTDeviceInfo).sendToTarget();
            owner.handler.obtainMessage(1003, 1, 0, textName).sendToTarget();
        }
    }
}
