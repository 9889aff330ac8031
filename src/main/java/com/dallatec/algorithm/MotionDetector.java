/*
 * Keeps the motion sample rate and heart-rate limits passed in by EcgMonitor. This class only ever
 * writes 0 to handle, so getVersion returns 0 and release makes no native call.
 */
package com.dallatec.algorithm;

import com.dallatec.ECGSignalProcessor;

/**
 * 运动检测
 *
 */
public final class MotionDetector {
    /** TAG */
    private static final String TAG = "SP_Motion";
    /** 运动采样率 */
    private int channel = 0;
    /** 最大心跳 */
    private int maxRate = 175;
    /** 最小心跳 */
    private int minRate = 60;
    /** 默认心跳 */
    private int defaultRate = 60;
    /** 结果句柄 */
    private long handle;

    public MotionDetector(int channel, int max, int min, int deflate) {

        // EcgMonitor passes motionRate, 175, 60 and 60, in that order.
        this.channel = channel;
        this.maxRate = max;
        this.minRate = min;
        this.defaultRate = deflate;
        // On a new object the handle is 0, so this release does nothing.
        release();
    }


    private void allocateHandle() {
        release();
    }

    /**
     * 关闭运动检测资源
     */
    private void close() {
        release();
    }

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    private int getVersion() {
        if(handle != 0) {
            return	ECGSignalProcessor.getInstance().version(handle);
        }else{

            return 0;
        }
    }

    private static boolean isEnabled() {
        return false;
    }

    final void release() {
        if(handle != 0) {
            handle = 0;
        }
    }
}
