/*
 * FrameMarker implementation that only holds its UsbEcgCollector owner and adds no behavior.
 */
package com.dallatec.device;

import com.dallatec.protocol.FrameMarker;

final class DeviceStateListener implements FrameMarker {
    final UsbEcgCollector owner;

    DeviceStateListener(UsbEcgCollector owner) {
        this.owner = owner;
    }
}
