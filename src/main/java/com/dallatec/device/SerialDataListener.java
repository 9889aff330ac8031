/*
 * Turns PlayerHandle playback callbacks for SerialEcgDevice into collector listener calls. ECG
 * blocks are copied with 2048 subtracted from each sample, so 2100 becomes 52 and 2000 becomes
 * -48; trend triples pass through unchanged. Null blocks are dropped.
 */
package com.dallatec.device;

import com.dallatec.session.Callbacks.CollectListener;
import com.calnenex.playback.SampleListener;

final class SerialDataListener implements SampleListener {

    final SerialEcgDevice owner;

    SerialDataListener(SerialEcgDevice owner) {
        this.owner = owner;
    }

    @Override
    public final void onEcgBlock(short[] data) {
        if (data == null) {
            return;
        }
        short[] sData = new short[data.length];
        for (int i = 0; i < data.length; i++) {
            sData[i] = (short) (data[i] - 2048);
        }
        // The listener is read once into a local, so the null check and the call use the same
        // value.
        CollectListener collectListener = owner.listener;
        if (collectListener != null) {
            collectListener.onSamples(sData);
        }
    }

    @Override
    public final void onTrendSample(short data, short data2, short data3) {
        CollectListener collectListener = owner.listener;
        if (collectListener != null) {
            collectListener.onTrend(data, data2, data3);
        }
    }
}
