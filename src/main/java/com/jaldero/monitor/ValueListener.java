package com.jaldero.monitor;

/**
 * Callbacks for a single value, a flag, a block of samples or a text.
 */
public interface ValueListener {
    void onValue(int value);
    void onFlag(boolean flag);
    void onSamples(short[] samples);
    void onText(String text);
}
