/*
 * Reports USB link events for UsbEcgCollector as 1001 messages, arg1 3 for lost, 2 for connected
 * and 4 for error, each skipped while no handler is set. A connect also starts UsbDeviceInfoTask
 * on a new thread named after UsbEcgCollector.TAG, whether or not a handler exists.
 */
package com.dallatec.device;

import com.drabelix.timer.DeviceCallback;

final class UsbActionListener implements DeviceCallback {
    final UsbEcgCollector owner;

    UsbActionListener(UsbEcgCollector owner) {
        this.owner = owner;
    }

    @Override
    public final void onConnectionLost() {
        if (owner.handler != null) {
            owner.handler.obtainMessage(1001, 3, 0).sendToTarget();
        }
    }

    @Override
    public final void onDeviceConnected() {
        if (owner.handler != null) {
            owner.handler.obtainMessage(1001, 2, 0).sendToTarget();
        }
        new Thread(new UsbDeviceInfoTask(owner), new StringBuilder(String.valueOf(UsbEcgCollector.TAG)).append(" getDeviceInfo").toString()).start();
    }

    @Override
    public final void onError() {
        if (owner.handler != null) {
            owner.handler.obtainMessage(1001, 4, 0).sendToTarget();
        }
    }
}
