package com.dallatec.algorithm;

/**
 * EcgMonitor calls the noise, range and beat methods synchronously from processSample.
 */
public interface ResultListener {
    /**
     * 重置状态通知
     */
    void onReset();

    /**
     * 噪声变化通知
     *
     * @param noiseLevel 当前噪声水平值
     */
    void onNoiseChanged(int noiseLevel);

    /**
     * 心搏结果通知
     *
     * @param beatData 心搏数据数组
     */
    void onBeatResult(int[] beatData);

    /**
     * 停止通知
     */
    void onStop();

    /**
     * 量程变化通知
     *
     * @param rangeValue 当前心电量程数值
     */
    void onRangeChanged(int rangeValue);
}
