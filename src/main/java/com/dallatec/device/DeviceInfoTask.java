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
        owner.deviceInfoText = null;
        String textName = owner.readDeviceInfoText();
        if ((mDeviceInfo != null ? (char) 1 : 0) != 0) {
            owner.deviceInfoText = textName;
            if (owner.bluetoothConnection.startEcg()) {
                EcgCollector.class.getSimpleName();
            }
            long currentTimeMillis = System.currentTimeMillis() - owner.startTime;
            new StringBuilder("获得设备参数时间：").append(currentTimeMillis).append("(ms)");
            if (owner.handler != null) {
                EcgCollector.class.getSimpleName();
                new StringBuilder("deviceInfo --- Collector=").append(mDeviceInfo.toString());
                owner.handler.obtainMessage(1004, mDeviceInfo).sendToTarget();
                owner.handler.obtainMessage(1003, 1, 0, textName).sendToTarget();
                return;
            }
            return;
        }
        if (owner.handler != null) {
            owner.handler.obtainMessage(1003, 0, 0).sendToTarget();
        }
        if (owner.isPaused()) {
            owner.disconnect();
        }
    }
}
