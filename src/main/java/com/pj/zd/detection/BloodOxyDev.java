package com.pj.zd.detection;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.inuker.bluetooth.library.model.BleGattProfile;
import com.pj.zd.detection.interFace.IBleConnectStatusListener;
import com.pj.zd.detection.interFace.IBleNotifyListener;
import com.pj.zd.navtojs.jsmodel.OxygenData;

/**
 * 血氧仪：连续测量帧 标志(1) 血氧(SFLOAT) 脉率(SFLOAT)
 */
public class BloodOxyDev
{
    private static BloodOxyDev instance = new BloodOxyDev();
    private ZBleManager mBleManager = ZBleManager.getInstance();
    private Context mContext;
    private String mDeviceAddress;
    private Handler wHandler;

    public static BloodOxyDev getInstance()
    {
        return instance;
    }

    public void setmContext(Context mContext)
    {
        this.mContext = mContext;
        mBleManager.initBle(mContext);
    }

    public void setmDeviceAddress(String mDeviceAddress)
    {
        this.mDeviceAddress = mDeviceAddress;
    }

    public void setwHandler(Handler wHandler)
    {
        this.wHandler = wHandler;
    }

    public void contentDev()
    {
        mBleManager.connect(mDeviceAddress, new IBleConnectStatusListener()
        {
            @Override
            public void onStartConnect()
            {
            }

            @Override
            public void onConnectFail()
            {
                sendMessage(1024, null);
            }

            @Override
            public void onConnectSuccess(int code, BleGattProfile data, String mac)
            {
                sendMessage(1026, null);
                mBleManager.notify(mac, Contast.OXYGEN_SERVICE, Contast.OXYGEN_CHARACTERISTIC, new IBleNotifyListener()
                {
                    @Override
                    public void onNotifySuccess()
                    {
                    }

                    @Override
                    public void onNotifyFailure()
                    {
                        sendMessage(1024, null);
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] value)
                    {
                        showData(value);
                    }
                });
            }

            @Override
            public void onDisConnected(String mac)
            {
                sendMessage(1025, null);
            }
        });
    }

    private void showData(byte[] data)
    {
        if (data == null || data.length < 5)
        {
            return;
        }
        int spo2 = sfloat(data[1], data[2]);
        int pulse = sfloat(data[3], data[4]);
        if (spo2 <= 0 || pulse <= 0)//未放手指或无效数据
        {
            sendMessage(1061, null);
            return;
        }
        OxygenData oxygenData = new OxygenData();
        oxygenData.setmSpo2Value(String.valueOf(spo2));
        oxygenData.setmPulseValue(String.valueOf(pulse));
        sendMessage(1062, oxygenData);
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

    private void sendMessage(int what, Object obj)
    {
        Message mes = new Message();
        mes.what = what;
        mes.obj = obj;
        wHandler.sendMessage(mes);
    }
}
