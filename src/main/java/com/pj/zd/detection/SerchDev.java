/*
 * Runs a BLE scan and reports through the Handler given to setmHandler. It posts a start or
 * failure message, then one message for each newly seen device whose name starts with the prefix
 * from setDevName. Addresses already posted during the current scan are kept in mFoundAddress, so
 * each device is reported once, and the list is cleared when a new scan starts. SearchDevice stops
 * any earlier scan first, so a second call does not leave the old scan running.
 */
package com.pj.zd.detection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pj.zd.message.MessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索 BLE 设备：开始 305213440，失败 305213441，找到名称相符的设备 305213442（BluetoothDevice）
 */
public class SerchDev
{
    private Context mContext;
    private Handler mHandler;
    private String devName;
    private BluetoothLeScanner mScanner;
    /**
     * Holds the addresses posted during the current scan. Because it is a List, contains is a
     * linear search.
     */
    private List<String> mFoundAddress = new ArrayList<>();

    public SerchDev(Context context)
    {
        this.mContext = context;
    }

    public void setmHandler(Handler mHandler)
    {
        this.mHandler = mHandler;
    }

    /**
     * 设备名称前缀，null 时不过滤
     */
    public void setDevName(String devName)
    {
        this.devName = devName;
    }

    private ScanCallback mScanCallback = new ScanCallback()
    {
        @Override
        public void onScanResult(int callbackType, ScanResult result)
        {
            BluetoothDevice device = result.getDevice();
            String name = device.getName();
            // When a prefix is set, devices without a name are skipped as well. When the prefix is
            // null, every device passes.
            if (devName != null && (name == null || !name.startsWith(devName)))
            {
                return;
            }
            // A scan reports the same device many times; only its first result is posted.
            if (mFoundAddress.contains(device.getAddress()))
            {
                return;
            }
            mFoundAddress.add(device.getAddress());
            sendMessage(MessageType.Search_Completed, device);
        }

        @Override
        public void onScanFailed(int errorCode)
        {
            sendMessage(MessageType.Failure_SearchDevice, null);
        }
    };

    public void SearchDevice()
    {
        StopSearchDevice();
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        // No adapter, Bluetooth switched off, or no LE scanner each post the failure message and
        // start no scan.
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null)
        {
            sendMessage(MessageType.Failure_SearchDevice, null);
            return;
        }
        mFoundAddress.clear();
        mScanner = adapter.getBluetoothLeScanner();
        // The start message is queued before startScan, so the handler receives it ahead of any
        // device message.
        sendMessage(MessageType.Success_SearchDevice, null);
        mScanner.startScan(mScanCallback);
    }

    public void StopSearchDevice()
    {
        if (mScanner != null)
        {
            mScanner.stopScan(mScanCallback);
            // Clearing the field makes a repeated stop call do nothing.
            mScanner = null;
        }
    }

    private void sendMessage(int what, Object obj)
    {
        Message mes = new Message();
        mes.what = what;
        mes.obj = obj;
        // setmHandler must have been called first; messages are handled on the thread of that
        // handler.
        mHandler.sendMessage(mes);
    }
}
