package com.drabelix.timer;

import com.dallatec.protocol.DecodeListener;

public interface DeviceInput extends DecodeListener {

    void onConnected();
    void onStatus(int status);
    void onFrame(int bloodSpO2, short data[]);
    void onMessage(String data);
    void onSamples(short data[]);
    void setEnabled(boolean enabled);
    void onWaveform(short data[]);
    void onRawData(short data[]);
}
