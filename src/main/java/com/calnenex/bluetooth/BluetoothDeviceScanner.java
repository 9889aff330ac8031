/*
 * Runs classic Bluetooth discovery through the adapter from ScannerBase and reports results to the
 * scanner's Listener. start first calls stop to cancel any discovery and drop old registrations.
 * It then starts discovery and registers a DiscoveryReceiver for the started, found and finished
 * broadcasts. The receiver passes each found device to handleFoundDevice, which keeps a list so
 * each device is reported once per scan. That list is cleared, and onDiscoveryFinished is sent,
 * when discovery ends or stop is called.
 */
package com.calnenex.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public final class BluetoothDeviceScanner extends ScannerBase {

	/**
	 * Set by start and cleared by stop; while false, handleFoundDevice ignores devices.
	 */
	private boolean discovering = false;
	/**
	 * Tracks whether discoveryReceiver is registered, so it is unregistered only once and
	 * registered only once.
	 */
	private boolean receiverRegistered = false;
	private final BroadcastReceiver discoveryReceiver;
	/**
	 * Read by DiscoveryReceiver: LE-only devices are reported only when this is true.
	 */
	boolean bleSupported = false;
	/**
	 * Devices already reported in this scan, matched with equals, so repeat found broadcasts do
	 * not reach the listener twice.
	 */
	ArrayList<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();

	public BluetoothDeviceScanner(Context context) {
		super(context);
		this.discoveryReceiver = new DiscoveryReceiver(this);
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			this.bleSupported = true;
		}
	}

	@Override
	public final void start() {
		// With no adapter, start does nothing and never registers the receiver.
		if (!isBluetoothAvailable()) {
			return;
		}

		// Ensure we're not doing discovery and we're not registered already
		stop(); // cancels discovery,reset data
		// Request discover from BluetoothAdapter
		BluetoothAdapter adapter = getAdapter();
		// Set before startDiscovery, so the flag is already true when found devices arrive.
		this.discovering = true;
		adapter.startDiscovery();
		// Register for broadcasts on BluetoothDevice discovery
		Context context = getContext();
		if (!this.receiverRegistered) {
			IntentFilter deviceFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			// One receiver gets three filters, and the single unregisterReceiver in stop removes
			// all three registrations.
			context.registerReceiver(this.discoveryReceiver, deviceFoundFilter);
			IntentFilter discoveryFinishedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			context.registerReceiver(this.discoveryReceiver, discoveryFinishedFilter);

			IntentFilter discoveryStartFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			context.registerReceiver(this.discoveryReceiver, discoveryStartFilter);
			this.receiverRegistered = true;
		}
	}

	@Override
	public final void stop() {
		if (!isBluetoothAvailable()) {
			return;
		}

		// Cancel discovery
		BluetoothAdapter adapter = getAdapter();
		adapter.cancelDiscovery();
		this.discovering = false;
		// Unregister broadcast listeners
		if (this.receiverRegistered) {
			Context context = getContext();
			context.unregisterReceiver(this.discoveryReceiver);
			this.receiverRegistered = false;
			// Only fires when a receiver was registered, so the stop at the start of the first
			// scan sends no finished event.
			resetAndNotify();
		}
	}

	@TargetApi(18)
	static int getDeviceType(BluetoothDevice device) {
		// BluetoothDevice.getType needs API 18; older systems treat every device as CLASSIC, so
		// DiscoveryReceiver passes them all on.
		if (Build.VERSION.SDK_INT >= 18) {
			return device.getType();
		} else {
			return BluetoothDevice.DEVICE_TYPE_CLASSIC;
		}
	}

	/**
	 * Called from stop and on ACTION_DISCOVERY_FINISHED; getListener is used without a null check,
	 * so setListener must come first.
	 */
	final void resetAndNotify() {
		this.foundDevices.clear();
		Listener listener = getListener();
		listener.onDiscoveryFinished();
	}

	public final void handleFoundDevice(BluetoothDevice device) {

		StringBuilder sb = new StringBuilder();
		sb.append("---foundNewDevice--- doDiscovery: ").append(this.discovering);

		sb = new StringBuilder();
		sb.append("BluetoothDevice:");
		sb.append(new StringBuilder(String.valueOf(device.getAddress())).append(",").toString());
		sb.append(new StringBuilder(String.valueOf(device.getName())).append(",").toString());

		switch (getDeviceType(device)) {
		case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
			sb.append("UNKNOWN,");
			break;
		case BluetoothDevice.DEVICE_TYPE_CLASSIC:
			sb.append("CLASSIC,");
			break;
		case BluetoothDevice.DEVICE_TYPE_DUAL:
			sb.append("DUAL,");
			break;
		case BluetoothDevice.DEVICE_TYPE_LE:
			sb.append("LE-only,");
			break;
		}
		switch (device.getBondState()) {
		case BluetoothDevice.BOND_BONDED:
			sb.append("BONDED\uFF0C");
			break;
		case BluetoothDevice.BOND_BONDING:
			sb.append("BONDING\uFF0C");
			break;
		case BluetoothDevice.BOND_NONE:
			sb.append("BOND_NONE\uFF0C");
			break;
		}
		String info = sb.toString();
		sb = new StringBuilder();
		sb.append("---foundNewDevice--- device: ").append(device.getName()).append(",").append(info);

		// Late found broadcasts after stop are dropped here.
		if (!this.discovering) {
			return;
		}

		// If it's already in our list, don't add it again
		if (this.foundDevices.indexOf(device) == -1) {
			this.foundDevices.add(device);
			getListener().onDeviceFound(device);
		}

	}
}
