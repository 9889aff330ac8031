/*
 * Owns one native baseline-removal object, created at the sample rate passed to the constructor.
 * removeBaseline forwards data to it unless the handle is zero or the public disabled flag is set.
 * release frees the object and zeroes the handle.
 */
package com.dallatec.algorithm;

import com.dallatec.ECGSignalProcessor;

public final class BaselineFilter {
    private final String tag = "SP_Smooth";
    public boolean disabled = false;
    private static final boolean DEBUG_ENABLED = false;
    private int sampleRate = 200;
    public long handle;

    public BaselineFilter(int fs) {
        this.sampleRate = fs;
        release();
        if(handle == 0) {
            handle = ECGSignalProcessor.getInstance().createBastlineObject(sampleRate);
        }
    }

    /**
     * 处理基线滤波
     *
     * @param index 输入值
     * @param data  结果数据
     * @return 处理结果码，不可用时返回-1
     */
    private int removeBaseline(int index, int[] data) {
        // A result of -1 means no native call was made, either because the handle was released or
        // because disabled is true. EcgMonitor repeats these same checks itself before calling the
        // native routine directly with this object's handle.
        if (handle != 0 && !disabled) {
            return ECGSignalProcessor.getInstance().deletBastline(handle, index, data);
        } else {
            return -1;
        }
    }


    private void allocateHandle() {
        release();
        if(handle == 0) {
            handle = ECGSignalProcessor.getInstance().createBastlineObject(sampleRate);
        }
    }

    /**
     * 关闭基线滤波资源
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
            // Once the handle is zeroed, removeBaseline returns -1 and getVersion returns 0.
            ECGSignalProcessor.getInstance().deleteBastlineObject(handle);
            handle = 0;
        }
    }
}
