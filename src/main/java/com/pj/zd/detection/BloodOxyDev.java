/*
 * Turns each notification frame from a pulse oximeter into SpO2 and pulse numbers and posts them
 * through the inherited sendMessage. contentDev subscribes using the address last passed to
 * setmDeviceAddress.
 */
package com.pj.zd.detection;

import com.pj.zd.message.MessageType;
import com.pj.zd.navtojs.jsmodel.OxygenData;

/**
 * 血氧仪：连续测量帧 标志(1) 血氧(SFLOAT) 脉率(SFLOAT)
 */
public class BloodOxyDev extends BleNotifyDev
{
    private static BloodOxyDev instance = new BloodOxyDev();
    private String mDeviceAddress;

    public static BloodOxyDev getInstance()
    {
        return instance;
    }

    public void setmDeviceAddress(String mDeviceAddress)
    {
        this.mDeviceAddress = mDeviceAddress;
    }

    public void contentDev()
    {
        connect(mDeviceAddress, Contast.OXYGEN_SERVICE, Contast.OXYGEN_CHARACTERISTIC);
    }

    @Override
    protected void onData(byte[] data)
    {
        // A frame needs a flag byte plus two 2-byte values, so anything shorter than 5 bytes is
        // ignored.
        if (data == null || data.length < 5)
        {
            return;
        }
        // Each value is little-endian: bytes 1-2 hold SpO2 and bytes 3-4 hold pulse.
        int spo2 = sfloat(data[1], data[2]);
        int pulse = sfloat(data[3], data[4]);
        // The -1 that sfloat returns for special values also lands here as no data.
        if (spo2 <= 0 || pulse <= 0)//未放手指或无效数据
        {
            sendMessage(MessageType.Blood_OxygenNoData, null);
            return;
        }
        OxygenData oxygenData = new OxygenData();
        oxygenData.setmSpo2Value(String.valueOf(spo2));
        oxygenData.setmPulseValue(String.valueOf(pulse));
        sendMessage(MessageType.Blood_OxygenData, oxygenData);
    }

    /**
     * IEEE-11073 16位 SFLOAT：低12位尾数，高4位指数；NaN、NRes、±INFINITY 返回 -1
     */
    private static int sfloat(byte low, byte high)
    {
        int raw = (low & 0xFF) | ((high & 0xFF) << 8);
        int mantissa = raw & 0x0FFF;
        if (mantissa >= 0x0800)
        {
            mantissa -= 0x1000;
        }
        // Example: bytes D4 F3 give raw 0xF3D4, mantissa 0x3D4 = 980 and exponent 15, which
        // becomes -1, so the result is 980 × 10^-1 = 98.
        int exponent = raw >> 12;
        if (exponent >= 8)
        {
            exponent -= 16;
        }
        if (exponent == 0 && (mantissa >= 0x07FE || mantissa <= -0x07FE))
        {
            return -1;
        }
        return (int) Math.round(mantissa * Math.pow(10, exponent));
    }
}
