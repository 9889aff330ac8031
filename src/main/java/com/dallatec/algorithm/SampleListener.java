package com.dallatec.algorithm;

/**
 * processSample takes one ECG sample per call. onTick advances the motion counter.
 */
public interface SampleListener {
    /**
     * 处理信号样本数据
     *
     * @param sample 输入的ECG信号样本数据
     */
    void processSample(short sample);

    /**
     * 时间更新回调
     * 定时调用此方法以更新时间相关状态
     */
    void onTick();
}
