/*
 * Keeps one BluetoothGatt per MAC address and routes characteristic changes to subscribed
 * listeners. connect opens a GATT link, stores it in gattMap once connected and starts service
 * discovery. It reports success only after discovery; a 10-second timer reports failure if
 * discovery does not happen. write, indicate and notify look the link up in gattMap, so they work
 * only between connection and disconnection. Subscriptions store their listener under the MAC
 * followed by the characteristic UUID, and onCharacteristicChanged finds the listener by that same
 * key. initBle must run before connect, because connect reads the adapter that initBle sets.
 */
package com.pj.zd.detection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.model.BleGattProfile;
import com.pj.zd.detection.interFace.IBleConnectStatusListener;
import com.pj.zd.detection.interFace.IBleIndicateListener;
import com.pj.zd.detection.interFace.IBleNotifyListener;
import com.pj.zd.detection.interFace.IBleWriteListener;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BLE 管理：连接、写入、订阅（indicate / notify）
 */
public class ZBleManager
{
    /**
     * Client Characteristic Configuration descriptor. Writing it switches notifications or
     * indications on at the remote device.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Milliseconds from connectGatt until onConnectFail fires, unless services are discovered or
     * the link drops first.
     */
    private static final long CONNECT_TIMEOUT = 10000;
    private static ZBleManager instance = new ZBleManager();
    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Handler on the main looper that runs the connect timeouts.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * An entry is added only when a link reaches the connected state and removed on disconnection
     * or timeout.
     */
    private Map<String, BluetoothGatt> gattMap = new ConcurrentHashMap<>();
    /**
     * Values are IBleIndicateListener or IBleNotifyListener objects. Each key is the MAC string
     * joined directly to the characteristic UUID string.
     */
    private Map<String, Object> listenerMap = new ConcurrentHashMap<>();

    public static ZBleManager getInstance()
    {
        return instance;
    }

    private ZBleManager()
    {
    }

    public void initBle(Context context)
    {
        // Keeps the application context, which outlives any activity passed in.
        mContext = context.getApplicationContext();
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * 连接设备，超时未连上则回调 onConnectFail
     */
    public void connect(final String mac, final IBleConnectStatusListener listener)
    {
        // onStartConnect fires before the checks, so a rejected call still sees start and then
        // fail.
        listener.onStartConnect();
        if (mBluetoothAdapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac))
        {
            listener.onConnectFail();
            return;
        }
        // Single-element arrays let the anonymous callback and the timeout read and update shared
        // values.
        final boolean[] connected = new boolean[]{false};
        final BluetoothGatt[] gatts = new BluetoothGatt[1];
        final Runnable timeout = new Runnable()
        {
            @Override
            public void run()
            {
                // gatts[0] is null if connectGatt returned no link.
                if (gatts[0] != null)
                {
                    // Removes the entry only while it still maps to this attempt's link, so a
                    // newer link to the same MAC stays mapped.
                    gattMap.remove(mac, gatts[0]);
                    gatts[0].close();
                }
                listener.onConnectFail();
            }
        };
        // The timer is posted before connectGatt, so a callback that arrives at once can still
        // cancel it.
        mHandler.postDelayed(timeout, CONNECT_TIMEOUT);
        gatts[0] = mBluetoothAdapter.getRemoteDevice(mac).connectGatt(mContext, false, new BluetoothGattCallback()
        {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
            {
                if (newState == BluetoothProfile.STATE_CONNECTED)
                {
                    gattMap.put(mac, gatt);
                    // Success waits for discovery, so callers receive a profile that already lists
                    // the services.
                    gatt.discoverServices();
                }
                else if (newState == BluetoothProfile.STATE_DISCONNECTED)
                {
                    gattMap.remove(mac);
                    gatt.close();
                    // A drop cancels the timer so the failure is not reported a second time.
                    mHandler.removeCallbacks(timeout);
                    // connected is set only after discovery. A drop before that counts as a failed
                    // connect; a drop after it counts as a disconnect.
                    if (connected[0])
                    {
                        listener.onDisConnected(mac);
                    }
                    else
                    {
                        listener.onConnectFail();
                    }
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status)
            {
                // Discovery ends the attempt whatever its status; the status is passed on to the
                // listener.
                mHandler.removeCallbacks(timeout);
                connected[0] = true;
                listener.onConnectSuccess(status, new BleGattProfile(gatt.getServices()), mac);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
            {
                // The key matches the one stored by subscribe. A change with no listener under
                // that key is dropped.
                Object l = listenerMap.get(mac + characteristic.getUuid());
                if (l instanceof IBleIndicateListener)
                {
                    ((IBleIndicateListener) l).onCharacteristicChanged(characteristic.getValue());
                }
                else if (l instanceof IBleNotifyListener)
                {
                    ((IBleNotifyListener) l).onCharacteristicChanged(characteristic.getValue());
                }
            }
        });
    }

    public void disConnectDevice(String mac)
    {
        // This only asks the link to close. Cleanup and onDisConnected follow in
        // onConnectionStateChange.
        BluetoothGatt gatt = mac == null ? null : gattMap.get(mac);
        if (gatt != null)
        {
            gatt.disconnect();
        }
    }

    public void write(String mac, String serviceUUID, String characterUUID, byte[] data, IBleWriteListener listener)
    {
        BluetoothGatt gatt = mac == null ? null : gattMap.get(mac);
        BluetoothGattCharacteristic characteristic = getCharacteristic(gatt, serviceUUID, characterUUID);
        // A missing link, service or characteristic, or null data, reports -1.
        if (characteristic == null || data == null)
        {
            listener.onWriteFailure(-1);
            return;
        }
        characteristic.setValue(data);
        // true means the stack started the write, not that the device acknowledged it.
        if (gatt.writeCharacteristic(characteristic))
        {
            listener.onWriteSuccess();
        }
        else
        {
            listener.onWriteFailure(-1);
        }
    }

    public void indicate(String mac, String serviceUUID, String characterUUID, IBleIndicateListener listener)
    {
        if (subscribe(mac, serviceUUID, characterUUID, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, listener))
        {
            listener.onIndicateSuccess();
        }
        else
        {
            listener.onIndicateFailure(-1);
        }
    }

    public void notify(String mac, String serviceUUID, String characterUUID, IBleNotifyListener listener)
    {
        if (subscribe(mac, serviceUUID, characterUUID, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, listener))
        {
            listener.onNotifySuccess();
        }
        else
        {
            listener.onNotifyFailure();
        }
    }

    private boolean subscribe(String mac, String serviceUUID, String characterUUID, byte[] value, Object listener)
    {
        BluetoothGatt gatt = mac == null ? null : gattMap.get(mac);
        BluetoothGattCharacteristic characteristic = getCharacteristic(gatt, serviceUUID, characterUUID);
        // gatt is non-null past this check, because getCharacteristic returns null for a null
        // link.
        if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true))
        {
            return false;
        }
        // The listener is stored before the descriptor write, so changes that arrive right
        // afterwards are delivered.
        listenerMap.put(mac + characteristic.getUuid(), listener);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        // Without a configuration descriptor, enabling the notification locally is treated as
        // success.
        if (descriptor != null)
        {
            descriptor.setValue(value);
            // The result tells whether the descriptor write was started.
            return gatt.writeDescriptor(descriptor);
        }
        return true;
    }

    private BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt, String serviceUUID, String characterUUID)
    {
        if (gatt == null)
        {
            return null;
        }
        // UUID.fromString throws IllegalArgumentException for a malformed string.
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUUID));
        return service == null ? null : service.getCharacteristic(UUID.fromString(characterUUID));
    }
}
