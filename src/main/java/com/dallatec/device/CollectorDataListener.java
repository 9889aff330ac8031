/*
 * Routes decoded Bluetooth input into the owning EcgCollector. Raw samples feed its ReadingParser,
 * config replies set deviceInfo and validFrame, numeric frames become listener value and trend
 * calls, and filter state and version replies are stored in owner fields that its read methods
 * check after a short sleep. Direct listener calls are skipped while owner.listener is null; in
 * onFrame the owner's notify methods make that check.
 */
package com.dallatec.device;

import com.c.ecg.CollectorConfig;
import com.c.ecg.CollectorFactory;
import com.drabelix.timer.DeviceInput;
import com.dallatec.protocol.FrameConfig;
import com.calnenex.codec.ChannelPermuter;

final class CollectorDataListener implements DeviceInput {
    final EcgCollector owner;

    CollectorDataListener(EcgCollector owner) {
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
        // A null payload leaves deviceInfo and validFrame as they were. Otherwise validFrame is
        // cleared first and set again only when FrameConfig parses the same data and reports mode
        // 0.
        if (data != null) {
            owner.validFrame = false;
            CollectorConfig config = CollectorFactory.parseConfig(data);
            FrameConfig frameSetting = new FrameConfig();
            if (frameSetting.parse(data) && frameSetting.mode == 0) {
                owner.validFrame = true;
            }
            // deviceInfo is written only when the config parses, which is what readDeviceInfo
            // polls for; the permuter mode is taken from the config's battery value.
            if (config != null) {
                ChannelPermuter.getInstance().setMode(config.getBattery());
                owner.deviceInfo = config;
            }
        }
    }

    @Override
    public final void onBattery(int value) {
        CollectorConfig.getDefault().percentOf(value);
    }

    @Override
    public final void onFrame(int frameType, short[] data) {
        // For types 3 to 6, data[0] is reported as an int event. Type 4 adds a mapped value from
        // data[1], type 5 a trend from data[1] to data[3], and type 6 both, reading five entries
        // in all. Any other type is ignored.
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
        }
    }

    @Override
    public final void onEcgSamples(short[] samples) {
        // Listeners receive the array applyScale returns, not the samples as they arrived.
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
