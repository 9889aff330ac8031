/*
 * Singleton for a BLE urine analyser: each detection run connects, collects one frame that may
 * arrive in pieces, and posts either parsed Urine values, a no-result message or the device's text
 * error. isRun gates both data handling and disconnect reporting, and sb holds the partial frame
 * between notifications.
 */
package com.pj.zd.detection;

import android.util.Log;

import com.pj.zd.message.MessageType;
import com.pj.zd.navtojs.jsmodel.Urine;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * 尿检仪 BLE：结果帧 55 AA 长度 ...，分两段通知，由 NiaoJianUtils 拼接解析
 */
public class BloodDev extends BleNotifyDev
{
    private static BloodDev instance = new BloodDev();
    protected String devAddress;
    protected boolean isRun;
    private StringBuffer sb = new StringBuffer();
    private int length;

    public static BloodDev getInstance()
    {
        return instance;
    }

    public void setDevAddress(String devAddress)
    {
        this.devAddress = devAddress;
    }

    public void initDetection()
    {
        isRun = true;
        sb.setLength(0);
        connect(devAddress, Contast.URINE_SERVICE, Contast.URINE_CHARACTERISTIC);
    }

    @Override
    protected void onConnectFail()
    {
        isRun = false;
        super.onConnectFail();
    }

    @Override
    protected void onDisConnected()
    {
        // Disconnects are reported only during a run, so one after stopDetection or a connect
        // failure stays silent.
        if (isRun)
        {
            isRun = false;
            super.onDisConnected();
        }
    }

    public void stopDetection()
    {
        // Only stops handling data; the link stays up until onPa or disConecten is called.
        isRun = false;
        sb.setLength(0);
    }

    public void onPa()
    {
        mBleManager.disConnectDevice(devAddress);
    }

    public void disConecten()
    {
        mBleManager.disConnectDevice(devAddress);
    }

    /**
     * 拼帧：第一段（55 AA 开头，第3字节为整帧长度）index 1 缓存，收齐后 index 2 解析；非帧数据为设备的错误提示
     */
    @Override
    protected void onData(byte[] data)
    {
        if (!isRun || data == null || data.length == 0)
        {
            return;
        }
        if (sb.length() == 0)
        {
            // A first chunk that is shorter than 3 bytes or lacks the 55 AA header is read as
            // ASCII text with NUL bytes removed, and sent as a quoted JSON string.
            if (data.length < 3 || data[0] != 0x55 || data[1] != (byte) 0xAA)
            {
                String error = new String(data, Charset.forName("US-ASCII")).replace("\0", "").trim();
                sendMessage(MessageType.Blood_ErrorUrine, JSONObject.quote(error));
                return;
            }
            length = data[2] & 0xFF;
        }
        // sb.length()/2 counts as the bytes already buffered: with a length byte of 32, a 20-byte
        // first chunk (0 + 20 < 32) is buffered, and a 12-byte chunk after 40 buffered characters
        // (20 + 12) completes the frame.
        if (sb.length() / 2 + data.length < length)
        {
            new NiaoJianUtils(1, sb, data);
            return;
        }
        if (length < 19)//没有测量结果
        {
            // A complete frame shorter than 19 bytes is discarded with a no-data message.
            sb.setLength(0);
            sendMessage(MessageType.Blood_UrineNoData, null);
            return;
        }
        NiaoJianUtils niaoJian = new NiaoJianUtils(2, sb, data);
        sb.setLength(0);
        Log.e("zdw", niaoJian.toString());
        Urine urine = new Urine();
        urine.setLEU(niaoJian.getLEU());
        urine.setNIT(niaoJian.getNIT());
        urine.setUBG(niaoJian.getUBG());
        urine.setPRO(niaoJian.getPRO());
        urine.setPH(niaoJian.getPH());
        urine.setBLD(niaoJian.getBLD());
        urine.setSG(niaoJian.getSG());
        urine.setKET(niaoJian.getKET());
        urine.setBIL(niaoJian.getBIL());
        urine.setGLU(niaoJian.getGLU());
        urine.setVC(niaoJian.getVC());
        onResult(urine);
    }

    protected void onResult(Urine urine)
    {
        sendMessage(MessageType.Blood_UrineData, urine);
    }
}
