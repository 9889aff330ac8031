package com.jaldero.monitor;

/**
 * Callback for decoded device data, one method per kind of value.
 */
public interface DataCallback {
    void onSamples(short[] samples);
    void onSample(byte level);
    void onMode(byte status);
    void onChunk(byte type);
    void onVoltage(int code);
    void onText(String text);
    void onCommand(int code);
    void onFlag(boolean flag);
    void onEcho(byte code);
}
