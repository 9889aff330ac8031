/*
 * Receives AudioClient output for EcgDevice. Samples and values are passed on to the device
 * listener when one is set, while flag and text updates are stored as the device's filterEnabled
 * and version.
 */
package com.dallatec.device;

import com.jaldero.monitor.ValueListener;

final class DeviceEventForwarder implements ValueListener {
    final EcgDevice device;

    DeviceEventForwarder(EcgDevice device) {
        this.device = device;
    }

    @Override
    public final void onSamples(short[] samples) {
        if (device.listener != null) {
            device.listener.onSamples(samples);
        }
    }

    @Override
    public final void onValue(int value) {
        if (device.listener != null) {
            device.listener.onValue(value);
        }
    }

    @Override
    public final void onFlag(boolean flag) {
        device.filterEnabled = flag;
    }

    @Override
    public final void onText(String text) {
        device.version = text;
    }
}
