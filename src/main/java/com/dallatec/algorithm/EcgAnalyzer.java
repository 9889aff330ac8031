/*
 * Holds the native ECG analysis object that EcgMonitor queries on every sample. The constructor
 * creates it at the given sample rate. Every query method checks the handle first and returns a
 * fixed value when the handle is zero.
 */
package com.dallatec.algorithm;

import com.dallatec.ECGSignalProcessor;

/**
 * 心电信号分析器
 *
 */
public final class EcgAnalyzer {
    private static final String TAG = "SP_Ecg";
    private int sampleRate = 200;
    public long handle;

    /**
     * 构造器
     *
     * @param fs 采样频率
     */
    public EcgAnalyzer(int fs) {
        this.sampleRate = fs;
        release();
        if (handle == 0) {
            handle = ECGSignalProcessor.getInstance().createEcgObject(sampleRate);
        }
    }

    /**
     * 分析心电信号
     *
     * @param position      输入样本
     * @param result1       心搏检测结果数据
     * @param ecgResultArr  附加结果数据
     * @return 本地库处理结果，句柄无效时为false
     */
    private boolean analyze(int position, int[] result1, int[] ecgResultArr) {
        if (handle != 0) {
            // The native call fills result1 and ecgResultArr. With a zero handle neither array is
            // touched and false is returned.
            return ECGSignalProcessor.getInstance().ecgProcessing(handle, position, result1, ecgResultArr);
        } else {
            return false;
        }
    }


    private void allocateHandle() {
        release();
        if(handle == 0) {
            handle = ECGSignalProcessor.getInstance().createEcgObject(sampleRate);
        }
    }

    /**
     * 关闭心电分析资源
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
            return ECGSignalProcessor.getInstance().version(handle);
        }else{

            return 0;
        }
    }

    /**
     * 获取噪声等级
     *
     * @return 噪声等级
     */
    private int getNoiseLevel() {
        if(handle != 0) {
            return ECGSignalProcessor.getInstance().noisePrecessing(handle);
        }else{

            return 0;
        }
    }

    /**
     * 获取量程设置
     *
     * @return 量程设置值
     */
    private int getRange() {
        if(handle != 0) {
            return ECGSignalProcessor.getInstance().getrange(handle);
        }else{

            // Without a handle this returns 2, the same default range EcgMonitor reports when its
            // analyzer is missing.
            return 2;
        }
    }


    final void release() {
        if(handle != 0) {
            // Setting handle to 0 makes later queries return their defaults instead of passing a
            // freed handle to native code.
            ECGSignalProcessor.getInstance().deleteEcgObject(handle);
            handle = 0;
        }
    }
}
