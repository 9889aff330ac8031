/*
 * Base for scanners: holds the application context, the Bluetooth adapter and the listener that
 * subclasses report to. A null adapter means the device has no Bluetooth, and subclasses check
 * isBluetoothAvailable before any adapter call.
 */
package com.calnenex.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

public abstract class ScannerBase {

	private Listener listener = null;
	private Context context = null;
	private BluetoothAdapter adapter;

	@TargetApi(18)
	public ScannerBase(Context context) {
		this.context = context.getApplicationContext();

		// BluetoothManager exists from API 18; earlier systems use the static default adapter.
		if (Build.VERSION.SDK_INT >= 18) {
			BluetoothManager btManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
			this.adapter = btManager.getAdapter();
		} else {
			this.adapter = BluetoothAdapter.getDefaultAdapter();
		}
	}

	public abstract void start();

	public abstract void stop();

	public final void setListener(Listener listener) {
		this.listener = listener;
	}

	public interface Listener {

		public abstract void onDeviceFound(BluetoothDevice device);

		public abstract void onDiscoveryFinished();

		public abstract void onDiscoveryStarted();
	}

	public final Context getContext() {
		return this.context;
	}

	/**
	 * May return null until setListener has been called.
	 */
	public final Listener getListener() {
		return this.listener;
	}

	public final boolean isBluetoothAvailable() {

		return adapter != null;

	}

	public final BluetoothAdapter getAdapter() {
		return adapter;

	}
}
