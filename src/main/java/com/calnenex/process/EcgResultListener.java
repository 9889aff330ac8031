package com.calnenex.process;

/**
 * Callbacks run on the thread that calls EcgMonitor.onEcgSample or onMotionSample.
 */
public interface EcgResultListener {

    /**
     * 检测到心拍时调用。
     *
     * @param ecgParams      心拍检测结果。
     * @param ecgGroup       房颤检测结果。
     */
    void onBeatDetected(int[] ecgParams, int[] ecgGroup);

    /**
     * ECG噪声级别变化提醒。
     *
     * @param level 当前噪声级别。
     */
    void onNoiseLevelChanged(int level);


    /**
     * 运动算法处理完一个加速度样本时调用。
     *
     * @param result    运动算法的输出。
     */
    void onMotionResult(double[] result);

}
