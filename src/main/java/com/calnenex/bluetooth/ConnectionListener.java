/*
 * Callback contract for a Bluetooth link: connection made, connection lost, bytes received and
 * errors. ConnectionManager implements it and forwards every call to its own listener.
 */
package com.calnenex.bluetooth;

import android.bluetooth.BluetoothDevice;

public abstract interface ConnectionListener {
	public abstract void onDeviceConnected(BluetoothDevice device);

	public abstract void onConnectionLost();

	public abstract void onDataReceived(byte[] data, int size);

	public abstract void onError(BluetoothError error);

	public enum BluetoothError {
		BT_ERROR_NO_MESSAGE, BT_ERROR_BLUETOOTH_OFF, BT_ERROR_NEED_FEATURE_BLUETOOTH_LE, BT_ERROR_NEED_FEATURE_BLUETOOTH, BT_ERROR_DEVICE_DOES_NOT_SUPPORT_UART, BT_ERROR_DEVICE_UNKNOWN_TYPE;
		private BluetoothError() {
		}
	}
}
