package com.c.version.framing;

/**
 * 帧解析监听
 */
public interface FrameListener {
    /**
     * 解析到帧数据
     * @param index 帧类型，-1表示之前出现过错误数据
     * @param values 解码后的数据
     */
    public void onPacket(int index, short[] values);
}
