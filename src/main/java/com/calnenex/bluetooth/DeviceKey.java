/*
 * Identifies a device by address and Bluetooth device type. Two keys are equal only when both have
 * a non-empty address and a known type, and both fields match.
 */
package com.calnenex.bluetooth;

import android.bluetooth.BluetoothDevice;

public final class DeviceKey {
	public String address = null;
	public int type = 0;

	@Override
	public final boolean equals(Object obj) {
		if ((obj instanceof DeviceKey)) {
			DeviceKey other = (DeviceKey) obj;
			// A key with a null or empty address, or an UNKNOWN type, equals nothing, not even
			// itself.
			if ((other.isValid()) && (isValid()))
				return (other.address.equals(address))
						&& (other.type == type);
		}

		return false;
	}

	private boolean isValid() {
		if ((this.address != null) && (!this.address.equals("")) && (this.type != BluetoothDevice.DEVICE_TYPE_UNKNOWN))
			return true;
		return false;
	}
}
