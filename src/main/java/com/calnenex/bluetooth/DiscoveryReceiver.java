package com.calnenex.bluetooth;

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
		if ("android.bluetooth.adapter.action.DISCOVERY_STARTED".equals(action)) {
			BluetoothDeviceScanner.Listener listener = this.owner.getListener();
			listener.onDiscoveryStarted();
		} else if ("android.bluetooth.device.action.FOUND".equals(action)) {
			BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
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

		} else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
			this.owner.resetAndNotify();
		}
	}
}
