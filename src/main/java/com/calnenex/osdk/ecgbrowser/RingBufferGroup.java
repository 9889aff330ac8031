/*
 * Holds groupSize RingBuffers of equal length, each created zero-filled, and resets all of them
 * together.
 */
package com.calnenex.osdk.ecgbrowser;

/**
 * 环形缓冲区组
 */
public final class RingBufferGroup {

    /**
     * 缓冲区长度
     */
    int bufferSize = 0;

    /**
     * 缓冲区数组
     */
    RingBuffer[] buffers;

    /**
     * 使用窗口大小和缓冲区长度构造函数
     *
     * @param groupSize  缓冲区组的大小
     * @param bufferSize 单个缓冲区的大小
     */
    public RingBufferGroup(int groupSize, int bufferSize) {
        this.bufferSize = bufferSize;
        buffers = new RingBuffer[groupSize];
        if (buffers != null) {
            for (int i = 0; i < buffers.length; i++) {
                buffers[i] = new RingBuffer(this.bufferSize);
            }
        }
    }


    /**
     * 重置所有缓冲区
     */
    public final void resetAll() {
        for (int i = 0; i < buffers.length; i++) {
            // Buffers are cleared one by one, each under its own lock, rather than as a single
            // atomic step.
            buffers[i].reset();
        }
    }

}
