/*
 * Opens a serial-port RFCOMM link to one device on a worker thread and relays received bytes,
 * state changes and errors to the listener. handleString resolves an address and passes the device
 * to handleDevice, which tears down any previous link before starting run(). run connects,
 * publishes the output stream that handleBytes writes to, then reads until the stream ends or the
 * socket is replaced. The socket field acts as ownership: a thread whose socket is no longer
 * current exits without reporting.
 */
package com.bluetooth.classic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.bluetooth.BluetoothEventListener;
import com.bluetooth.DeviceHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Bluetooth classic device handler: a UART link over an RFCOMM socket of the serial port profile.
 */
public final class ClassicDeviceHandler implements DeviceHandler, Runnable {

    public static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    private final Context context;
    private final BluetoothEventListener listener;
    private volatile int state = STATE_NONE;
    private BluetoothDevice device;
    private volatile BluetoothSocket socket;
    private OutputStream output;

    public ClassicDeviceHandler(Context context, BluetoothEventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void handleDevice(BluetoothDevice device) {
        // Closing the old socket makes the previous worker's read fail, and because the field no
        // longer holds its socket that thread returns silently.
        disconnect();
        this.device = device;
        state = STATE_CONNECTING;
        new Thread(this, "ClassicDeviceHandler").start();
    }

    /**
     * Connects to the device with the given address.
     */
    @Override
    public void handleString(String address) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (adapter == null) {
            listener.onError(BluetoothEventListener.ErrorCode.BT_ERROR_NEED_FEATURE_BLUETOOTH);
        } else if (!adapter.isEnabled()) {
            listener.onError(BluetoothEventListener.ErrorCode.BT_ERROR_BLUETOOTH_OFF);
        } else {
            handleDevice(adapter.getRemoteDevice(address));
        }
    }

    @Override
    public void handleBytes(byte[] data) {
        // Read once so a concurrent disconnect() cannot clear it between the check and the write;
        // before run() connects, data is dropped.
        OutputStream out = output;
        if (out == null) {
            return;
        }
        try {
            out.write(data);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        BluetoothSocket s = null;
        InputStream input;
        try {
            s = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
            // Stored before connect() blocks so disconnect() can close it and abort a pending
            // attempt.
            socket = s;
            s.connect();
            input = s.getInputStream();
            output = s.getOutputStream();
        } catch (IOException e) {
            if (socket != s) {
                return; // closed by disconnect() or by a newer connection attempt
            }
            boolean cancelled = state == STATE_NONE;
            disconnect();
            if (!cancelled) {
                listener.onError(BluetoothEventListener.ErrorCode.BT_ERROR_NO_MESSAGE);
            }
            return;
        }
        state = STATE_CONNECTED;
        listener.onConnected();
        listener.onDevice(device);
        // The buffer is reused, so onData sees valid bytes only in its first size entries until
        // the next read overwrites them.
        byte[] buffer = new byte[1024];
        while (socket == s) {
            try {
                int size = input.read(buffer);
                if (size < 0) {
                    break;
                }
                listener.onData(buffer, size);
            } catch (IOException e) {
                break;
            }
        }
        // A link that drops on its own reports onClosed then onDisconnected; after an outside
        // disconnect() only that call's onClosed is sent.
        if (socket == s) {
            disconnect();
            listener.onDisconnected();
        }
    }

    @Override
    public void disconnect() {
        BluetoothSocket s = socket;
        // Cleared before close() so the worker fails the ownership check once its read is
        // interrupted; onClosed fires only when a socket existed, so a second call stays silent.
        socket = null;
        output = null;
        state = STATE_NONE;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            listener.onClosed();
        }
    }

    @Override
    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    @Override
    public BluetoothDevice getDevice() {
        return device;
    }
}
