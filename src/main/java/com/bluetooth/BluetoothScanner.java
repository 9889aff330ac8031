/*
 * Base class for the scanners. The constructor gets the Bluetooth adapter through BluetoothManager
 * on API 18 and above and through getDefaultAdapter below that. Subclasses implement start and
 * stop against that adapter and the stored application context, and use isAdapterAvailable to skip
 * work when no adapter was found.
 */
package com.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

public abstract class BluetoothScanner {
    public static final String TAG = "BluetoothDeviceObject";
    Context context;
    BluetoothAdapter adapter;
    private Callback listener;

    @TargetApi(18)
    public BluetoothScanner(Context context) {

        this.context = context.getApplicationContext();
        // adapter is null when the device has no Bluetooth adapter.
        this.adapter = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ?
                ((BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter() :
                BluetoothAdapter.getDefaultAdapter();

    }

    /**
     * Gives the bond flag as "true" or "false", followed directly by the name, " | " and the
     * address.
     */
    private static String getDeviceInfo(BluetoothDevice device) {
        String address = device.getAddress();
        String name = device.getName();
        String bond = device.getBondState() == BluetoothDevice.BOND_BONDED ? "" + true : "" + false;
        return bond + "" + name + " | " + address;
    }

    private void setListener(Callback listener) {
        this.listener = listener;
    }

    private Context getContext() {
        return this.context;
    }

    private Callback getListener() {
        return this.listener;
    }

    private BluetoothAdapter getAdapter() {
        return this.adapter;
    }


    public abstract void start();

    public abstract void stop();

    public final boolean isAdapterAvailable() {
        // False when the constructor got no adapter; start and stop in both subclasses then do
        // nothing.
        return adapter != null;
    }

    public interface Callback {
        void onStarted();

        void onStopped();

        void onFailed();
    }
}
