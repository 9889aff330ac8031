/*
 * While the engine runs, copies each recorded batch into the segmenter's ring buffer. The copy
 * keeps the next recorder read from overwriting queued samples.
 */
package com.c.version.audio;

/**
 * 输入接口流数据接收器
 */
final class DetectorFeed implements PcmSink {
    final AudioEngine engine;

    DetectorFeed(AudioEngine engine) {
        this.engine = engine;
    }

    @Override
    public void write(short[] records, int count) {
        if (this.engine.running) {
            short[] samples = new short[count];
            System.arraycopy(records, 0, samples, 0, count);
            this.engine.segmenter.levelHistory.add(samples);
        }
    }

}
