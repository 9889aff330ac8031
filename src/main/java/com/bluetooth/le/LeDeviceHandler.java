/*
 * Keeps one BLE link at a time and reports each step to a BluetoothEventListener. handleString or
 * handleDevice first drops any current link, then arms a connect timeout on the main looper and
 * opens GATT. The callback discovers services and enables TX notifications, and only after that is
 * the handler marked connected. Incoming notifications go to onData, and handleBytes writes
 * outgoing bytes. disconnect() clears the session and returns state to disconnected. The gatt
 * field marks the current session, and callbacks carrying any other BluetoothGatt are ignored.
 */
package com.bluetooth.le;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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

import com.bluetooth.BluetoothEventListener;
import com.bluetooth.DeviceHandler;

import java.util.UUID;

/**
 * Bluetooth LE device handler: a UART link over the GATT UART service
 * (bytes are written to the RX characteristic and arrive as notifications of the TX characteristic).
 */
@TargetApi(18)
public final class LeDeviceHandler implements DeviceHandler {

    public static final UUID UART_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID UART_RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID UART_TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Descriptor on TX that is written with ENABLE_NOTIFICATION_VALUE, so that notifications are
     * actually sent by the device.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Time given to a device to connect and show its UART service
     */
    public static final long CONNECT_TIMEOUT = 10000;

    private final Context context;
    private final BluetoothEventListener listener;
    /**
     * Bound to the main looper, so connectTimeout runs on the main thread whichever thread called
     * handleDevice.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds only the three BluetoothProfile values DISCONNECTED, CONNECTING and CONNECTED. It
     * becomes CONNECTED only after the UART service is found, not when the link comes up.
     */
    private int state = BluetoothProfile.STATE_DISCONNECTED;
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    /**
     * Characteristic that handleBytes writes to. It stays null until services are discovered, and
     * disconnect() resets it to null.
     */
    private BluetoothGattCharacteristic rx;

    public LeDeviceHandler(Context context, BluetoothEventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            // A GATT link can be up while state is still CONNECTING, because service discovery has
            // not finished. That case also times out after CONNECT_TIMEOUT ms.
            if (state != BluetoothProfile.STATE_CONNECTED) {
                disconnect();
                listener.onError(BluetoothEventListener.ErrorCode.BT_ERROR_NO_MESSAGE);
            }
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Skips callbacks from an earlier session whose BluetoothGatt was replaced or closed
            // by handleDevice or disconnect.
            if (g != gatt) {
                return;
            }
            // onConnected fires as soon as the link is up, before the UART check. A connect that
            // fails with a non-success status but not DISCONNECTED matches neither branch, and the
            // timeout ends it.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                listener.onConnected();
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Read before disconnect(), because disconnect() resets state. The listener sees
                // onClosed first, then onDisconnected if the device was fully ready, or onError if
                // it dropped during setup.
                boolean wasConnected = state == BluetoothProfile.STATE_CONNECTED;
                disconnect();
                if (wasConnected) {
                    listener.onDisconnected();
                } else {
                    listener.onError(BluetoothEventListener.ErrorCode.BT_ERROR_NO_MESSAGE);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (g != gatt) {
                return;
            }
            BluetoothGattService service = g.getService(UART_SERVICE);
            // A missing service and a missing characteristic are treated the same way: the link is
            // torn down and reported as not supporting UART.
            BluetoothGattCharacteristic tx = service == null ? null : service.getCharacteristic(UART_TX);
            rx = service == null ? null : service.getCharacteristic(UART_RX);
            if (tx == null || rx == null) {
                disconnect();
                listener.onError(BluetoothEventListener.ErrorCode.BT_ERROR_DEVICE_DOES_NOT_SUPPORT_UART);
                return;
            }
            g.setCharacteristicNotification(tx, true);
            BluetoothGattDescriptor config = tx.getDescriptor(CLIENT_CONFIG);
            // Notifications stay enabled locally even when the device lacks this descriptor. In
            // that case the write is skipped and setup still finishes.
            if (config != null) {
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                g.writeDescriptor(config);
            }
            // The timeout is cancelled before state changes, so a late timer cannot tear down a
            // link that is ready.
            timeoutHandler.removeCallbacks(connectTimeout);
            state = BluetoothProfile.STATE_CONNECTED;
            listener.onDevice(device);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
            // Data from a stale session or a null value is dropped. The full array length is
            // passed as the byte count.
            if (g == gatt && data != null) {
                listener.onData(data, data.length);
            }
        }
    };

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void handleDevice(BluetoothDevice device) {
        // Closes any previous session first, which may fire onClosed, before the new device
        // becomes current.
        disconnect();
        this.device = device;
        state = BluetoothProfile.STATE_CONNECTING;
        timeoutHandler.postDelayed(connectTimeout, CONNECT_TIMEOUT);
        // autoConnect is false, so this is a direct connection attempt, bounded by the timeout
        // posted above.
        gatt = device.connectGatt(context, false, gattCallback);
    }

    /**
     * Connects to the device with the given address.
     */
    @Override
    public void handleString(String address) {
        // Reports the first failure in this order: no adapter, then adapter disabled. Only with an
        // enabled adapter is the address resolved and connected.
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (adapter == null) {
            listener.onError(BluetoothEventListener.ErrorCode.BT_ERROR_NEED_FEATURE_BLUETOOTH_LE);
        } else if (!adapter.isEnabled()) {
            listener.onError(BluetoothEventListener.ErrorCode.BT_ERROR_BLUETOOTH_OFF);
        } else {
            handleDevice(adapter.getRemoteDevice(address));
        }
    }

    @Override
    public void handleBytes(byte[] data) {
        // Each field is read once into a local, so a disconnect on another thread cannot null it
        // between the check and the write. Bytes are silently dropped while not ready.
        BluetoothGatt g = gatt;
        BluetoothGattCharacteristic characteristic = rx;
        if (g != null && characteristic != null) {
            characteristic.setValue(data);
            g.writeCharacteristic(characteristic);
        }
    }

    @Override
    public void disconnect() {
        // Safe to call repeatedly. onClosed fires only when a session was actually open, and the
        // fields are cleared before the GATT closes so late callbacks fail the identity check.
        timeoutHandler.removeCallbacks(connectTimeout);
        BluetoothGatt g = gatt;
        gatt = null;
        rx = null;
        state = BluetoothProfile.STATE_DISCONNECTED;
        if (g != null) {
            g.disconnect();
            g.close();
            listener.onClosed();
        }
    }

    @Override
    public boolean isConnected() {
        return state == BluetoothProfile.STATE_CONNECTED;
    }

    @Override
    public BluetoothDevice getDevice() {
        return device;
    }
}
