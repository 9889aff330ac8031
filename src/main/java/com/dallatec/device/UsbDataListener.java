/*
 * Routes decoded USB input into UsbEcgCollector: raw samples go to its ReadingParser, scaled ECG
 * samples and flags go to the collector listener, and config, filter state and version replies
 * land in owner fields that its read methods check. Config is accepted only while none is held,
 * and frame type 14 is handled besides types 3 to 6.
 */
package com.dallatec.device;

import com.c.ecg.CollectorConfig;
import com.c.ecg.CollectorFactory;
import com.drabelix.timer.DeviceInput;

final class UsbDataListener implements DeviceInput {
    final UsbEcgCollector owner;

    UsbDataListener(UsbEcgCollector owner) {
        this.owner = owner;
    }

    @Override
    public final void onRawSamples(short[] samples) {
        owner.parser.load(samples);
    }

    @Override
    public final void onReady() {
        if (owner.listener != null) {
            owner.listener.reset();
        }
    }

    @Override
    public final void onConfig(short[] data) {
        // Only the first config is kept: once deviceInfo is set, later replies are ignored until
        // readDeviceInfo clears it.
        if (data != null && owner.deviceInfo == null) {
            owner.deviceInfo = CollectorFactory.parseConfig(data);
            new StringBuilder("deviceInfo --- Collector=").append(owner.deviceInfo.toString());
        }
    }

    @Override
    public final void onBattery(int value) {
        CollectorConfig.getDefault().percentOf(value);
    }

    @Override
    public final void onFrame(int frameType, short[] data) {
        // For types 3 to 6, data[0] is an int event; type 4 adds a mapped value from data[1], type
        // 5 a trend from data[1] to data[3], and type 6 both, reading five entries. Type 14 sends
        // data[0] to data[2] as a trend only; any other type is ignored.
        switch (frameType) {
            case 3:
                owner.notifyIntEvent((int) data[0]);
                return;
            case 4:
                owner.notifyIntEvent((int) data[0]);
                owner.notifyParsedValue(data[1]);
                return;
            case 5:
                owner.notifyIntEvent((int) data[0]);
                owner.notifyThreeValues(data[1], data[2], data[3]);
                return;
            case 6:
                owner.notifyIntEvent((int) data[0]);
                owner.notifyParsedValue(data[1]);
                owner.notifyThreeValues(data[2], data[3], data[4]);
                break;
            default:
                switch (frameType) {
                    case 14:
                        owner.notifyThreeValues(data[0], data[1], data[2]);
                        return;
                    default:
                        return;
                }
        }
    }

    @Override
    public final void onEcgSamples(short[] samples) {
        // Listeners receive the parser-scaled array, not the raw samples.
        short[] data = owner.parser.applyScale(samples);
        if (owner.listener != null) {
            owner.listener.onSamples(data);
        }
    }

    @Override
    public final void onFilterState(boolean enabled) {
        owner.filterEnabled = enabled;
    }

    @Override
    public final void onVersion(String version) {
        owner.version = version;
    }

    @Override
    public final void onFlag(boolean isFilterEnabled) {
        if (owner.listener != null) {
            owner.listener.onFlag(isFilterEnabled);
        }
    }
}
