/*
 * Handles the broadcasts that ClassicDiscovery registers it for and reports found devices back to
 * it after filtering them by type. DUAL and CLASSIC devices always pass, LE-only devices pass only
 * when owner.hasBleFeature is true, and UNKNOWN or other types are dropped. A discovery-finished
 * broadcast empties owner.foundDevices.
 */
package com.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DiscoveryReceiver extends BroadcastReceiver {

    final ClassicDiscovery owner;

    DiscoveryReceiver(ClassicDiscovery owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            // Nothing to do when discovery starts
        } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // The found device comes in the EXTRA_DEVICE extra of the ACTION_FOUND broadcast.
            BluetoothDevice device =
                    intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // Before API 18 getDeviceType returns CLASSIC, so on those versions every found device
            // passes this filter.
            switch (ClassicDiscovery.getDeviceType(device)) {
                case BluetoothDevice.DEVICE_TYPE_DUAL:
                case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                    break;

                case BluetoothDevice.DEVICE_TYPE_LE:
                    if (!owner.hasBleFeature) {
                        return;
                    }
                    break;

                default:
                    return;
            }

            owner.onDeviceFound(device);
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            // Forget the found devices once discovery is finished
            owner.foundDevices.clear();
        }
    }
}
