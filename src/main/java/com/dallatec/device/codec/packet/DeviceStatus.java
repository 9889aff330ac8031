/*
 * Decoded device-clock packet. All six fields start at zero until a decoder fills them, and
 * getType always returns 0x03.
 */
package com.dallatec.device.codec.packet;

import com.quanerel.DecodedPacket;

/**
 * 设备状态包（帧类型 0x03）：设备时钟 年(两位)、月、日、时、分、秒
 */
public final class DeviceStatus implements DecodedPacket {
    public int year = 0;
    public int month = 0;
    public int day = 0;
    public int hour = 0;
    public int minute = 0;
    public int second = 0;

    @Override
    public final int getType() {
        return 0x03;
    }
}
