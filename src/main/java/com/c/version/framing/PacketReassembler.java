/*
 * Splits a byte stream into frames that start with the byte -1 and passes each decoded frame to
 * the listener. Bytes left at the end of a call are kept in buffer and put in front of the next
 * call's data: everything when there are two or fewer, or a trailing -1 with fewer than 4 bytes.
 * Each byte skipped outside a frame and each failed decode raises an error count. The next -1
 * first reports that count as one onPacket(-1, …) and is then tried as a frame header.
 */
package com.c.version.framing;

/**
 * 数据包组帧器。<br>
 * 用于将接收到的原始数据字节流组装成一系列的数据帧。<br>
 * 组帧的原理为：将已接收到的数据作检查，查找帧起始符合法性、帧大小是否充足。<br>
 * receive方法不是线程安全的，若需要多线程的支持，请自行扩展类功能。
 */
public final class PacketReassembler {
    private FrameDecoder decoder;
    // 内部缓冲buffer
    private byte[] buffer = null;
    // buffer当前存储的大小
    private int bufferedLength = 0;
    // buffer的容量
    private int packetSize = 0;
    private FrameListener listener;
    private Object lock = new Object();

    private int consecutiveErrors = 0;

    /**
     * 构造器
     * @param decoder 解码方式
     */
    public PacketReassembler(FrameDecoder decoder) {
        packetSize = 1024 * 10;
        this.decoder = decoder;
        synchronized (lock) {
            buffer = new byte[packetSize];
            bufferedLength = 0;
        }
    }

    public final void setListener(FrameListener listener) {
        this.listener = listener;
    }

    /**
     * 接收指定长度的数据并实时解帧
     * @param data 字节数据
     * @param dataSize 字节数据总长度
     */
    public final void receive(byte[] data, int dataSize) {
        int i;
        // Leftover bytes are joined in front of the new data in a fresh array, so the caller's
        // array is only read, never written.
        if (bufferedLength != 0) {
            int fullLength = bufferedLength + dataSize;
            byte[] dataTemp = new byte[fullLength];
            synchronized (lock) {
                System.arraycopy(buffer, 0, dataTemp, 0, bufferedLength);
                System.arraycopy(data, 0, dataTemp, bufferedLength, dataSize);
                data = dataTemp;
                bufferedLength = 0;
            }
            dataSize = fullLength;
        }
        // With two bytes or fewer, everything is stored for the next call.
        if (dataSize <= 2) {
            // 与上次剩余的数据不够识别真实的头，甚至于不足以判断帧头是否正确了
            synchronized (lock) {
                System.arraycopy(data, 0, buffer, 0, dataSize);
                bufferedLength = dataSize;
            }
            return;
        }
        // 开始分析组帧
        int index = 0; // 下一帧的起始索引
        for (i = index; i < dataSize; i++) {
            if (data[i] == -1) {
                // "中止符"判断，判断是否是帧头，判断错误次数，并广播
                if (consecutiveErrors > 0) {
                    // 这是结束连续错误的点，先广播一下
                    listener.onPacket(-1, new short[1]);
                    consecutiveErrors = 0;
                }
                int readLeft = dataSize - i; // 剩余可读数
                // A frame needs the -1 plus three more bytes. A -1 followed by only two bytes is
                // kept, those three bytes together, for the next call.
                if (readLeft < 4) { // 要求必须可以读出帧头大小以上的内容
                    synchronized (lock) {
                        System.arraycopy(data, i, buffer, 0, readLeft);
                        bufferedLength = readLeft; // 剩余留待处理
                    }
                    break;
                }
                index = i + 2;
                if ((index + 1) < dataSize) {
                    // 解一帧，并返回帧类型
                    short[] audio16Data = decoder.decode(data, (i + 1));
                    if (audio16Data != null) {
                        // 解出帧类型
                        byte type = decoder.decodeType(data, (i + 1));
                        // 成功解码
                        index += 2;
                        listener.onPacket(type, audio16Data);
                        i = index - 1; // 循环自增后指向下一帧的起始位置
                    } else {
                        // On failure only this -1 is passed over; scanning continues at the next
                        // byte, which may itself start a frame.
                        consecutiveErrors++;
                    }
                } else {
                    // 和下一帧的头不在同一次抓取里
                    synchronized (lock) {
                        System.arraycopy(data, i, buffer, 0, readLeft);
                        bufferedLength = readLeft; // 剩余留待处理
                    }
                    break;
                }
            } else {
                // 不是帧的起始位置
                consecutiveErrors++;
            }
        }
    }

}
