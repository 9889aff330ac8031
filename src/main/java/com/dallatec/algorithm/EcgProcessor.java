package com.dallatec.algorithm;

public interface EcgProcessor extends SampleListener {
    /**
     * Rate in Hz, since the period is computed as 1000 / rate ms. EcgMonitor's constructor and
     * resetMotionDetector use it.
     */
    int DEFAULT_SAMPLE_RATE = 200;
    int DEFAULT_MODE = 0;
    /**
     * These match EcgMonitor's motion thresholds of 60, 175 and 60.
     */
    int MIN_HEART_RATE = 60;
    int MAX_HEART_RATE = 175;
    int DEFAULT_HEART_RATE = 60;

    /**
     * 重置处理器状态
     */
    void reset();

    /**
     * 设置运动采样率
     *
     * @param sampleRate 采样率
     */
    void setMotionSampleRate(int sampleRate);

    /**
     * 设置结果监听器
     *
     * @param listener 监听器实例
     */
    void setListener(ResultListener listener);

    /**
     * 释放处理器资源
     */
    void release();

    /**
     * 设置信号采样率
     *
     * @param sampleRate 采样率
     */
    void setSampleRate(int sampleRate);

    /**
     * 获取处理器版本号
     *
     * @return 版本号
     */
    int getVersion();

    /**
     * 设置事件模式
     *
     * @param mode 事件模式
     */
    void setEventMode(int mode);
}
