/*
 * Opens a serial-port RFCOMM link on a new worker thread per connect() call, then keeps reading on
 * that thread and forwards data to the listener until the stream ends or close() is called.
 * write() sends on the same socket from the caller's thread. The closed flag separates a
 * deliberate close() from a dropped link, so only the latter is reported as lost.
 */
package com.calnenex.bluetooth.classic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.calnenex.bluetooth.ConnectionListener;
import com.calnenex.bluetooth.Protocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 经典蓝牙串口(SPP)连接：连接、读线程、写入.
 */
public final class ClassicProtocol implements Protocol {
	static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private Context context;
	private ConnectionListener listener;
	private BluetoothSocket socket;
	private OutputStream output;
	private volatile boolean connected = false;
	private volatile boolean closed = false;

	public ClassicProtocol(Context context, ConnectionListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final void connect(final String addr) {
		closed = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				runConnection(addr);
			}
		}, "ClassicProtocol " + addr).start();
	}

	private void runConnection(String addr) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			listener.onError(ConnectionListener.BluetoothError.BT_ERROR_BLUETOOTH_OFF);
			return;
		}
		BluetoothDevice device;
		InputStream input;
		try {
			device = adapter.getRemoteDevice(addr);
			socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			// Discovery is cancelled before connecting, as an ongoing scan slows RFCOMM connection
			// setup.
			adapter.cancelDiscovery();
			socket.connect();
			input = socket.getInputStream();
			output = socket.getOutputStream();
		} catch (IOException | IllegalArgumentException e) {
			close();
			listener.onError(ConnectionListener.BluetoothError.BT_ERROR_NO_MESSAGE);
			return;
		}
		connected = true;
		listener.onDeviceConnected(device);
		byte[] buffer = new byte[1024];
		try {
			int n;
			// Stops on close(), on end of stream (-1), or when close() interrupts the blocked read
			// with an IOException; empty reads are skipped.
			while (!closed && (n = input.read(buffer)) >= 0) {
				if (n > 0) {
					listener.onDataReceived(buffer, n);
				}
			}
		} catch (IOException e) {
			// the socket is gone
		}
		// Read before close() sets closed, so onConnectionLost fires only when the loop ended
		// without an outside close().
		boolean lost = !closed;
		close();
		if (lost) {
			listener.onConnectionLost();
		}
	}

	@Override
	public final boolean isConnected() {
		return connected;
	}

	@Override
	public final synchronized void write(byte[] data) {
		if (!connected || output == null) {
			return;
		}
		try {
			output.write(data);
			output.flush();
		} catch (IOException e) {
			// A failed write only clears connected; the socket stays open until the reader thread
			// ends or close() is called.
			connected = false;
		}
	}

	@Override
	public final void close() {
		closed = true;
		connected = false;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
