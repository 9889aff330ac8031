/*
 * Handles messages for EcgCollector: on what 1003 it starts a new thread running DeviceInfoTask,
 * so the sleeping device queries run off this handler's thread. Other messages are ignored.
 */
package com.dallatec.device;

import android.os.Handler;
import android.os.Message;

final class CollectorHandler extends Handler {
    final EcgCollector owner;

    CollectorHandler(EcgCollector owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1003) {
            new Thread(new DeviceInfoTask(owner), "EcgBluetoothDevice  getDeviceInfo").start();
        }
    }
}
