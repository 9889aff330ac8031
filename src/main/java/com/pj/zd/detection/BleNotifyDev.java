/*
 * Base for a BLE measuring device: connect() links to a MAC through ZBleManager, then subscribes
 * to one notify characteristic and passes each value to the subclass's onData. Status is posted to
 * wHandler as messages; subclasses can override onConnectFail and onDisConnected to add their own
 * state.
 */
package com.pj.zd.detection;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.inuker.bluetooth.library.model.BleGattProfile;
import com.pj.zd.detection.interFace.IBleConnectStatusListener;
import com.pj.zd.detection.interFace.IBleNotifyListener;
import com.pj.zd.message.MessageType;

/**
 * 订阅 notify 的 BLE 测量仪：连上 1026，连接或订阅失败 1024，断开 1025，数据交给 onData
 */
public abstract class BleNotifyDev
{
    protected ZBleManager mBleManager = ZBleManager.getInstance();
    protected Handler wHandler;
    protected Context mContext;

    public void setwHandler(Handler wHandler)
    {
        this.wHandler = wHandler;
    }

    /**
     * Must be called before connect(), since it initialises the shared manager with this context.
     */
    public void setmContext(Context mContext)
    {
        this.mContext = mContext;
        mBleManager.initBle(mContext);
    }

    protected void connect(String mac, final String serviceUUID, final String characterUUID)
    {
        mBleManager.connect(mac, new IBleConnectStatusListener()
        {
            @Override
            public void onStartConnect()
            {
            }

            @Override
            public void onConnectFail()
            {
                BleNotifyDev.this.onConnectFail();
            }

            @Override
            public void onConnectSuccess(int code, BleGattProfile data, String mac)
            {
                // Success is reported before the subscription starts, so a notify failure can
                // still follow it.
                sendMessage(MessageType.Bluetooth_Sucess, null);
                // Subscribes using the MAC reported by the success callback.
                mBleManager.notify(mac, serviceUUID, characterUUID, new IBleNotifyListener()
                {
                    @Override
                    public void onNotifySuccess()
                    {
                    }

                    @Override
                    public void onNotifyFailure()
                    {
                        sendMessage(MessageType.Bluetooth_DevEerror, null);
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] value)
                    {
                        // Runs for every notification; joining values across notifications is left
                        // to onData.
                        onData(value);
                    }
                });
            }

            @Override
            public void onDisConnected(String mac)
            {
                BleNotifyDev.this.onDisConnected();
            }
        });
    }

    protected void onConnectFail()
    {
        sendMessage(MessageType.Bluetooth_DevEerror, null);
    }

    protected void onDisConnected()
    {
        sendMessage(MessageType.Bluetooth_Disconnect, null);
    }

    protected abstract void onData(byte[] value);

    /**
     * wHandler must be set first; every status and data message goes through it.
     */
    protected void sendMessage(int what, Object obj)
    {
        Message mes = new Message();
        mes.what = what;
        mes.obj = obj;
        wHandler.sendMessage(mes);
    }
}
