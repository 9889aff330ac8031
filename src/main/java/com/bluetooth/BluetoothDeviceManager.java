/*
 * Keeps at most one DeviceHandler and replaces it whenever incoming work needs a different device
 * type. handleDevice and handleString reset the current handler and call createHandler before
 * forwarding, while handleBytes and forwardString forward only if a handler already exists. Each
 * handler gets this manager as its listener, and the manager passes device, error, data and
 * disconnect events on to the listener from the constructor. Connect and close events stop here.
 * type follows the handler's kind and goes back to TYPE_UNKNOWN when reset drops a handler.
 */
package com.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;

import com.bluetooth.classic.ClassicDeviceHandler;
import com.bluetooth.le.LeDeviceHandler;

public final class BluetoothDeviceManager implements BluetoothEventListener {

    /**
     * Holds BluetoothDevice DEVICE_TYPE_ values; DeviceId uses the same numbers (0 unknown, 1
     * classic, 2 LE, 3 dual).
     */
    public int type = DeviceId.TYPE_UNKNOWN;
    private Context context;
    private BluetoothEventListener listener;

    /**
     * Underlying implementation of the device
     */
    public DeviceHandler handler;

    public BluetoothDeviceManager(Context context, BluetoothEventListener listener) {
        // Stores the application context so handlers created later don't keep an Activity alive.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    private void handleString(String message) {
        // Because TYPE_LE equals DEVICE_TYPE_LE (2), a string always ends up at an LE handler: an
        // existing LE handler is kept, and any other handler is disconnected and replaced.
        boolean needNewHandler = handler == null;
        needNewHandler = needNewHandler || type == DeviceId.TYPE_UNKNOWN;
        needNewHandler = needNewHandler || type != DeviceId.TYPE_LE;

        if (needNewHandler) {
            reset();
            createHandler(DeviceId.TYPE_LE);
        }

        if (handler != null) {
            handler.handleString(message);
        }
    }

    private void handleBytes(byte[] bytes) {
        if (handler != null) {
            handler.handleBytes(bytes);
        }
    }

    @TargetApi(18)
    private void handleDevice(BluetoothDevice device) {

        // getType exists only from API 18, so older devices are treated as classic.
        int deviceType = BluetoothDevice.DEVICE_TYPE_CLASSIC;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            deviceType = device.getType();
        }
        boolean needNewHandler = handler == null;
        needNewHandler = needNewHandler || type == DeviceId.TYPE_UNKNOWN;
        // Example: a DUAL device (3) arriving while a CLASSIC handler (type 1) is active triggers
        // a reset and then a new ClassicDeviceHandler with type 3.
        needNewHandler = needNewHandler || type != deviceType;

        if (needNewHandler) {
            reset();
            createHandler(deviceType);
        }

        if (handler != null) {
            handler.handleDevice(device);
        }
    }

    private void forwardString(String message) {
        if (handler != null) {
            handler.handleString(message);
        }
    }

    /**
     * Disconnects the device if necessary and sets the device handler to null
     */
    public final void reset() {
        // Disconnects before dropping the reference; with no handler, type is left as it is.
        if (handler != null) {
            handler.disconnect();
            handler = null;
            type = DeviceId.TYPE_UNKNOWN;
        }
    }

    /**
     * Creates a new device handler according to the new type
     *
     * @param   type    device type
     */
    public final void createHandler(int type) {
        switch (type) {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                handler = new ClassicDeviceHandler(context, this);
                this.type = type;
                break;

            case BluetoothDevice.DEVICE_TYPE_LE:
                handler = new LeDeviceHandler(context, this);
                this.type = type;
                break;

            // Dual-mode devices share the classic handler, but type records 3 so a later DUAL
            // device keeps this handler.
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                handler = new ClassicDeviceHandler(context, this);
                this.type = type;
                break;

            // Reports the error, then reset disconnects any handler left from an earlier call, so
            // handler ends up null.
            case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
            default:
                listener.onError(ErrorCode.BT_ERROR_DEVICE_UNKNOWN_TYPE);
                reset();
                break;
        }
    }


    @Override
    public final void onDevice(BluetoothDevice device) {
        listener.onDevice(device); // Forwards upwards
    }

    @Override
    public final void onError(ErrorCode errorCode) {
        listener.onError(errorCode); // Forwards upwards
    }


    @Override
    public final void onData(byte[] data, int size) {
        listener.onData(data, size); // Forwards upwards
    }


    @Override
    public final void onConnected() {
        // Not forwarded to the listener
    }


    @Override
    public final void onDisconnected() {
        listener.onDisconnected(); // Forwards upwards
    }

    @Override
    public final void onClosed() {
        // Not forwarded to the listener
    }

    /**
     * Without a handler the manager reports not connected.
     */
    public final boolean isConnected() {
        if (handler == null) {
            return false;
        }
        return handler.isConnected();
    }


}
