/*
 * Owns one native atrial fibrillation object. The constructor creates it at the given sample rate,
 * release frees it, and per-sample calls are forwarded to it while the handle is nonzero.
 */
package com.dallatec.algorithm;

import com.dallatec.ECGSignalProcessor;

public final class AtrialFibrillationDetector {
    private static final String TAG = "SP_AF";
    private int sampleRate = 200;
    long handle;

    public AtrialFibrillationDetector(int fs) {
        this.sampleRate = fs;
        // handle is still 0 in a new object, so this release does nothing and the create call
        // below always runs.
        release();
        if(handle == 0) {
            handle = ECGSignalProcessor.getInstance().createATFObject(sampleRate);
        }
    }

    /**
     * 分析房颤信号
     *
     * @param positon 输入样本
     * @param result  心搏标志
     * @param type    心搏参数
     * @return 检测结果码
     */
    private int detect(int positon, int result, int type) {
        // A zero handle, as after release, gives result 0 without any native call.
        if(handle!= 0 ) {
            return ECGSignalProcessor.getInstance().atrialFibrillation(handle, positon, result, type);
        }else{
            return 0;
        }
    }

    private void allocateHandle() {
        release();
        if(handle == 0) {
            handle = ECGSignalProcessor.getInstance().createATFObject(sampleRate);
        }
    }

    /**
     * 关闭房颤检测资源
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


    final void release() {
        if(handle != 0) {
            // Zeroing after the delete means a repeated release call cannot free the same native
            // object twice.
            ECGSignalProcessor.getInstance().deleteATFObject(handle);
            handle = 0;
        }
    }
}
