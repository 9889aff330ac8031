/*
 * Event sink that extends DecodeListener with callbacks for readiness, battery, frames, version,
 * ECG samples, filter state, config and raw samples.
 */
package com.drabelix.timer;

import com.dallatec.protocol.DecodeListener;

public interface DeviceInput extends DecodeListener {

    void onReady();
    void onBattery(int status);
    void onFrame(int bloodSpO2, short data[]);
    void onVersion(String data);
    void onEcgSamples(short data[]);
    void onFilterState(boolean enabled);
    void onConfig(short data[]);
    void onRawSamples(short data[]);
}
