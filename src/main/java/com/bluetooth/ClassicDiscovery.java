/*
 * Runs classic Bluetooth discovery and collects found devices. start cancels any running
 * discovery, unregisters the receiver and clears the list, then starts discovery and registers one
 * DiscoveryReceiver for found, finished and started broadcasts. The receiver filters devices by
 * type and calls onDeviceFound, which adds a device only while discovering is true and only if the
 * list doesn't already hold it. A finished broadcast empties the list, and stop cancels discovery
 * and unregisters the receiver. hasBleFeature, read once in the constructor, decides whether
 * LE-only devices are accepted.
 */
package com.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * Classic蓝牙设备发现
 */
public final class ClassicDiscovery extends BluetoothScanner {

    /**
     * Set before startDiscovery and cleared on cancel; onDeviceFound drops devices while it is
     * false.
     */
    private boolean discovering       = false;
    /**
     * Keeps registration and unregistration paired, since unregistering a receiver that isn't
     * registered throws IllegalArgumentException.
     */
    private boolean receiverRegistered = false;

    /**
     * Read by DiscoveryReceiver to accept or drop LE-only devices.
     */
    boolean hasBleFeature = false;

    /**
     * Filled by onDeviceFound and emptied by stop, by a restart and by the discovery-finished
     * broadcast.
     */
    ArrayList foundDevices = new ArrayList();


    /**
     * A single receiver instance is registered under three filters, and one unregisterReceiver
     * call removes all three.
     */
    private final BroadcastReceiver receiver = new DiscoveryReceiver(
            this);

    public ClassicDiscovery(Context context) {
        super(context);
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            hasBleFeature = true;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("---init---");
        builder.append("hasSystemFeatureBLE:" + hasBleFeature);
    }

    /**
     * android api18以前无法获取设备类型，直接认为CLASSIC
     */
    @TargetApi(18)
    static int getDeviceType(BluetoothDevice device) {
        // Before API 18, every device counts as CLASSIC.
        int type = BluetoothDevice.DEVICE_TYPE_CLASSIC;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            type = device.getType();
        }
        return type;
    }

    private static int getType2(BluetoothDevice device1, BluetoothDevice device2) {

        // Returns 1 or 2 for whichever device's type equals the larger rank, or 0 if neither does.
        // Example: device1 DUAL (rank 3) and device2 CLASSIC give max 3, which equals device1's
        // type 3, so the result is 1.
        int maxType = Math.max( getTypeRank(device1),getTypeRank(device2));
        StringBuilder builder = new StringBuilder();
        builder.append("---finalType--- ");
        builder.append(" maxtype:"+maxType);
        builder.append(",type1:"+getDeviceType(device1));
        builder.append(",type2:"+getDeviceType(device2));
        int type =0;
        if(maxType == getDeviceType(device1)){
            type = 1;
        }else if (maxType == getDeviceType(device2)){
            type = 2;
        }
        return type;
    }

    /**
     * Ranks DUAL 3, CLASSIC 2, LE 1; unknown or other types get 0.
     */
    private static int getTypeRank(BluetoothDevice device){
        int rank = 0;
        switch (getDeviceType(device)){
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                rank = 2;
                break;
            case BluetoothDevice.DEVICE_TYPE_LE:
                rank = 1;
                break;
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                rank = 3;
                break;
        }
        return rank;
    }

    private static boolean isTheSame(BluetoothDevice device1, BluetoothDevice device2) {
        // Compares only the address; isSameDevice also requires the same type.
        return device1.getAddress().equals(device2.getAddress());
    }

    private static boolean isSameType(BluetoothDevice device1, BluetoothDevice device2) {
        return getDeviceType(device1) == getDeviceType(device2);
    }

    private void clearFoundDevices() {
        foundDevices.clear();
    }

    private static boolean isClassic(BluetoothDevice device) {
        int type = getDeviceType(device);
        // Dual-mode devices count as classic.
        return type == BluetoothDevice.DEVICE_TYPE_CLASSIC || type == BluetoothDevice.DEVICE_TYPE_DUAL;
    }

    private static boolean isSameDevice(BluetoothDevice device1, BluetoothDevice device2) {
        return device1.getAddress().equals(device2.getAddress())
                && getDeviceType(device1) == getDeviceType(device2);
    }

    private static boolean isLeOnly(BluetoothDevice device) {
        return getDeviceType(device) == BluetoothDevice.DEVICE_TYPE_LE;
    }

    /**
     * Produces address, name, a type label and a bond label, each followed by a separator;
     * unrecognised type or bond values add no label.
     */
    private static String getDeviceInfo(BluetoothDevice device) {
        StringBuilder builder = new StringBuilder();
        builder.append("BluetoothDevice:");
        builder.append(device.getAddress() + ",");
        builder.append(device.getName() + ",");
        switch (getDeviceType(device)) {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                builder.append("CLASSIC,");
                break;
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                builder.append("DUAL,");
                break;
            case BluetoothDevice.DEVICE_TYPE_LE:
                builder.append("LE-only,");
                break;
            case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
                builder.append("UNKNOWN,");
                break;
        }

        switch (device.getBondState()) {
            case BluetoothDevice.BOND_BONDED:
                builder.append("BONDED，");
                break;
            case BluetoothDevice.BOND_BONDING:
                builder.append("BONDING，");
                break;
            case BluetoothDevice.BOND_NONE:
                builder.append("BOND_NONE，");
                break;
        }

        return builder.toString();
    }

    @Override
    public final void start() {
        // Without an adapter, start does nothing and no receiver is registered.
        if (!isAdapterAvailable()) {
            return;
        }
        if (isAdapterAvailable()) {
            // If we're already discovering, stop it
            adapter.cancelDiscovery();
            discovering = false;
            if (receiverRegistered) {
                context.unregisterReceiver(receiver);
                receiverRegistered = false;
                foundDevices.clear();
            }
        }

        // Request discover from BluetoothAdapter
        discovering = true;
        // Discovery starts before the receiver is registered.
        adapter.startDiscovery();

        Context c = context;
        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // Registers for three actions on the same receiver and records this so stop can unregister
        // it.
        if (!receiverRegistered) {
            c.registerReceiver(receiver, filter);
            // Register for broadcasts when discovery has finished
            filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            c.registerReceiver(receiver, filter);
            // Register for broadcasts when discovery has started
            filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            c.registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    public final void stop() {

        if (!isAdapterAvailable()) {
            return;
        }

        // Cancels even if no discovery is running; the receiver is unregistered only if start
        // registered it.
        adapter.cancelDiscovery();
        discovering = false;
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
            foundDevices.clear();
        }
    }

    public final void onDeviceFound(BluetoothDevice device) {

        StringBuilder builder = new StringBuilder();
        builder.append("---foundNewDevice--- ");
        builder.append("doDiscovery: " + discovering);
        String deviceInfo = getDeviceInfo(device);
        builder.append("device: " + device.getName() + "," + deviceInfo);

        // Devices reported after stop or before start are ignored.
        if (!discovering) {
            return;
        }

        // indexOf uses BluetoothDevice.equals, so a device reported twice during one discovery is
        // stored once.
        if (foundDevices.indexOf(device) == -1) { // not found yet
            foundDevices.add(device);
        }
    }
}
