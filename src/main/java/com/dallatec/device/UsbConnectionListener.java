/*
 * Reports USB serial attach state for UsbEcgCollector as message 1002, arg1 1 on connect and 2 on
 * disconnect, posted only while the owner has a handler.
 */
package com.dallatec.device;

import com.calnenex.usb.UsbSerialManager;

final class UsbConnectionListener implements UsbSerialManager.ConnectionListener {
    final UsbEcgCollector owner;

    UsbConnectionListener(UsbEcgCollector owner) {
        this.owner = owner;
    }

    @Override
    public final void onDisconnected() {
        if (owner.handler != null) {
            owner.handler.obtainMessage(1002, 2, 0).sendToTarget();
        }
    }

    @Override
    public final void onConnected() {
        if (owner.handler != null) {
            owner.handler.obtainMessage(1002, 1, 0).sendToTarget();
        }
    }
}
