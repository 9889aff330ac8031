/*
 * Runs on a worker thread after a successful Bluetooth connect and reads version, config and label
 * from the EcgCollector. With a config it records the label, starts ECG streaming and posts 1004
 * with the config and 1003 with arg1 1 and the label; without one it posts 1003 with arg1 0 and
 * disconnects if still connected.
 */
package com.dallatec.device;

import com.c.ecg.CollectorConfig;

final class DeviceInfoTask implements Runnable {
    final EcgCollector owner;

    DeviceInfoTask(EcgCollector owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.readVersion();
        CollectorConfig mDeviceInfo = owner.readDeviceInfo();
        // Cleared before the query, so getName returns null until a config has been read.
        owner.deviceInfoText = null;
        String textName = owner.readDeviceInfoText();
        if (mDeviceInfo != null) {
            owner.deviceInfoText = textName;
            if (owner.bluetoothConnection.startEcg()) {
                EcgCollector.class.getSimpleName();
            }
            if (owner.handler != null) {
                owner.handler.obtainMessage(1004, mDeviceInfo).sendToTarget();
                owner.handler.obtainMessage(1003, 1, 0, textName).sendToTarget();
                return;
            }
            return;
        }
        if (owner.handler != null) {
            owner.handler.obtainMessage(1003, 0, 0).sendToTarget();
        }
        if (owner.isConnected()) {
            owner.disconnect();
        }
    }
}
