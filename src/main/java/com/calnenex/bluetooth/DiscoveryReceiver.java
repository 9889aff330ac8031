/*
 * Turns Bluetooth discovery broadcasts into scanner calls: STARTED goes to the listener, FOUND
 * goes to handleFoundDevice after a type filter, and FINISHED goes to resetAndNotify.
 */
package com.calnenex.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DiscoveryReceiver extends BroadcastReceiver {
	final BluetoothDeviceScanner owner;

	DiscoveryReceiver(BluetoothDeviceScanner owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
			BluetoothDeviceScanner.Listener listener = this.owner.getListener();
			listener.onDiscoveryStarted();
		} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// CLASSIC and DUAL devices always pass, LE-only devices pass only when the scanner saw
			// BLE support, and UNKNOWN devices are dropped.
			switch (BluetoothDeviceScanner.getDeviceType(device)) {
			case BluetoothDevice.DEVICE_TYPE_CLASSIC:
			case BluetoothDevice.DEVICE_TYPE_DUAL:
				this.owner.handleFoundDevice(device);
				break;
			case BluetoothDevice.DEVICE_TYPE_LE:
				if (owner.bleSupported) {
					this.owner.handleFoundDevice(device);
				}
				break;
			case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
			default:
				break;
			}

		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			// Clears the found list and tells the listener, so a later scan reports the same
			// devices again.
			this.owner.resetAndNotify();
		}
	}
}
