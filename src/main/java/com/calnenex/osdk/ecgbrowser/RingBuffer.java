/*
 * Fixed-size int buffer read by index modulo its size, either from slot 0 (direct mode) or rotated
 * by offset. Construction and reset fill every slot with fillValue, which is always 0, and zero
 * the offset under the buffer's own lock.
 */
package com.calnenex.osdk.ecgbrowser;

/**
 *  环形缓冲区
 */
public final class RingBuffer {

    /**
     * 偏移量，直接模式关闭后此值有效
     */
    int offset = 0;

    /**
     * 数据
     */
    final int[] data;

    /**
     * 数据填充值，当缓冲区复位时填充此值
     */
    final int fillValue;

    /**
     * 直接模式 true - 直接取数据 false - 从offset开始取数据
     */
    boolean direct = true;

    /**
     * 缓冲区大小
     */
    int size = 0;

    /**
     * 是否当前可用
     */
    boolean active = false;

    /**
     * 缓冲区大小
     *
     * @param size
     */
    public RingBuffer(int size) {
        data = new int[size];
        this.size = size;
        this.fillValue = 0;
        this.direct = true;

        fillWith(fillValue);
    }

    /**
     * 重置缓冲区
     */
    public final void reset() {
        fillWith(fillValue);
    }

    /**
     * 用指定值填充缓冲区
     *
     * @param value
     */
    private void fillWith(int value) {
        synchronized (this) {
            for (int i = 0; i < data.length; i++) {
                data[i] = value;
            }
            offset = 0;
        }
    }

    /**
     * 获取值
     *
     * @param index
     * @return
     */
    public final int valueAt(int index) {
        if (direct) {
            // Indexes wrap, so valueAt(size) reads the same slot as valueAt(0). A negative index
            // throws.
            index = index % size;
        } else {
            // For example, with size 500, offset 490 and index 20, this reads slot 10.
            index = ((offset + index) % size);
        }
        return data[index];
    }

}
