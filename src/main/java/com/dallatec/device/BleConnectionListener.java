package com.dallatec.device;

import com.calnenex.usb.UsbSerialManager;

final class BleConnectionListener implements UsbSerialManager.ConnectionListener {
    final BleEcgDevice owner;

    BleConnectionListener(BleEcgDevice owner) {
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
