package com.dallatec.device;

import com.dallatec.protocol.FrameMarker;

final class DeviceStateListener implements FrameMarker {
    final BleEcgDevice owner;

    DeviceStateListener(BleEcgDevice owner) {
        this.owner = owner;
    }
}
