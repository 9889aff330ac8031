/*
 * Picks and drives a Protocol for one device and relays its callbacks. connect builds a
 * ClassicProtocol for CLASSIC or DUAL types and a BleProtocol for LE. A protocol of the same type
 * is reused, and any other type first closes the old protocol. The manager passes itself to the
 * protocol as its ConnectionListener and forwards each event to the listener from the constructor.
 */
package com.calnenex.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.calnenex.bluetooth.ble.BleProtocol;
import com.calnenex.bluetooth.classic.ClassicProtocol;

public final class ConnectionManager implements ConnectionListener {
	/**
	 * Zero means no protocol is open; disconnect resets it to zero.
	 */
	private int currentType = 0;
	private Protocol protocol;
	private Context context;
	private ConnectionListener listener;

	public ConnectionManager(Context context, ConnectionListener listener) {
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	public final void connect(String address, int type) {
		// 是否需要重新连接
		boolean shouldReConnect = false;
		if (protocol == null) {
			shouldReConnect = true;
		}
		if (!shouldReConnect && currentType == 0) {
			shouldReConnect = true;
		}
		if (!shouldReConnect && currentType != type) {
			shouldReConnect = true;
		}

		// For example, a DUAL connection followed by connect(addr, CLASSIC) still rebuilds,
		// because the stored type differs even though both map to ClassicProtocol.
		if (shouldReConnect) {
			disconnect();

			switch (type) {
			case BluetoothDevice.DEVICE_TYPE_CLASSIC:
			case BluetoothDevice.DEVICE_TYPE_DUAL:
				this.protocol = new ClassicProtocol(context, this);
				currentType = type;
				break;
			case BluetoothDevice.DEVICE_TYPE_LE:
				this.protocol = new BleProtocol(context, this);
				currentType = type;
				break;
			default:
				// For an unknown type, protocol stays null after disconnect, so no connect is
				// attempted below.
				listener.onError(ConnectionListener.BluetoothError.BT_ERROR_DEVICE_UNKNOWN_TYPE);
				disconnect();
				break;

			}

		}

		if (protocol != null) {
			protocol.connect(address);
		}
	}

	public final void disconnect() {
		if (this.protocol != null) {
			this.protocol.close();
			this.protocol = null;
			this.currentType = 0;
		}
	}

	public final void send(byte[] s) {
		if (this.protocol != null) {
			this.protocol.write(s);
		}
	}

	/**
	 * Without a protocol this is false; otherwise the protocol answers.
	 */
	public final boolean isConnected() {
		if (this.protocol == null)
			return false;
		else
			return this.protocol.isConnected();
	}

	@Override
	public final void onDataReceived(byte[] data, int size) {
		this.listener.onDataReceived(data, size);
	}

	@Override
	public final void onConnectionLost() {
		this.listener.onConnectionLost();
	}

	@Override
	public final void onDeviceConnected(BluetoothDevice device) {
		this.listener.onDeviceConnected(device);
	}

	@Override
	public final void onError(BluetoothError error) {
		this.listener.onError(error);
	}
}
