/*
 * Runs a GATT UART link: connect() starts a GATT connection with this object as callback, a
 * successful link triggers service discovery, and discovery enables notifications on the TX
 * characteristic and keeps the RX characteristic for writes. Notified TX values go to the
 * listener; write() sets data on RX. connected is true only between a completed discovery and
 * close(), and it decides whether a later disconnect is reported as a lost link or as a failed
 * attempt.
 */
package com.calnenex.bluetooth.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.calnenex.bluetooth.ConnectionListener;
import com.calnenex.bluetooth.Protocol;

import java.util.UUID;

/**
 * 低功耗蓝牙(GATT)串口连接：UART服务，RX写入，TX通知.
 */
public final class BleProtocol extends BluetoothGattCallback implements Protocol {
	static final UUID UART_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	static final UUID UART_RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	static final UUID UART_TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private Context context;
	private ConnectionListener listener;
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic rx;
	private volatile boolean connected = false;

	public BleProtocol(Context context, ConnectionListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final void connect(String addr) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			listener.onError(ConnectionListener.BluetoothError.BT_ERROR_BLUETOOTH_OFF);
			return;
		}
		try {
			// autoConnect is false, so this is a single direct attempt; getRemoteDevice throws
			// IllegalArgumentException for a malformed address, which is reported like a null
			// result.
			gatt = adapter.getRemoteDevice(addr).connectGatt(context, false, this);
		} catch (IllegalArgumentException e) {
			gatt = null;
		}
		if (gatt == null) {
			listener.onError(ConnectionListener.BluetoothError.BT_ERROR_NO_MESSAGE);
		}
	}

	@Override
	public final void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
		// A connected state with a non-success status matches neither branch and is ignored.
		if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
			g.discoverServices();
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED && gatt != null) {
			boolean wasConnected = connected;
			close();
			if (wasConnected) {
				listener.onConnectionLost();
			} else {
				listener.onError(ConnectionListener.BluetoothError.BT_ERROR_NO_MESSAGE);
			}
		}
	}

	@Override
	public final void onServicesDiscovered(BluetoothGatt g, int status) {
		BluetoothGattService service = g.getService(UART_SERVICE);
		BluetoothGattCharacteristic tx = service == null ? null : service.getCharacteristic(UART_TX);
		rx = service == null ? null : service.getCharacteristic(UART_RX);
		if (tx == null || rx == null) {
			close();
			listener.onError(ConnectionListener.BluetoothError.BT_ERROR_DEVICE_DOES_NOT_SUPPORT_UART);
			return;
		}
		// Notifications need both the local enable and the client configuration descriptor written
		// on the device; connected is set as soon as that write is issued, without waiting for its
		// result.
		g.setCharacteristicNotification(tx, true);
		BluetoothGattDescriptor config = tx.getDescriptor(CLIENT_CONFIG);
		if (config != null) {
			config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			g.writeDescriptor(config);
		}
		connected = true;
		listener.onDeviceConnected(g.getDevice());
	}

	@Override
	public final void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
		byte[] data = c.getValue();
		if (UART_TX.equals(c.getUuid()) && data != null) {
			listener.onDataReceived(data, data.length);
		}
	}

	@Override
	public final boolean isConnected() {
		return connected;
	}

	@Override
	public final synchronized void write(byte[] data) {
		if (!connected || gatt == null) {
			return;
		}
		// rx is the characteristic kept from discovery; each call sends the whole array as one
		// characteristic value.
		rx.setValue(data);
		gatt.writeCharacteristic(rx);
	}

	@Override
	public final synchronized void close() {
		connected = false;
		BluetoothGatt g = gatt;
		gatt = null;
		if (g != null) {
			g.disconnect();
			g.close();
		}
	}
}
