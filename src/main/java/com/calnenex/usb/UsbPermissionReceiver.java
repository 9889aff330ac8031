/*
 * Handles the two broadcasts UsbSerialManager registers it for: the app-specific permission result
 * and USB detach. A granted permission with a device extra continues the connection through
 * manager.connectDevice, and a denial calls handleFailure. On a detach that carries a device
 * extra, it disconnects if the manager's read thread is running and then notifies the connection
 * listener either way.
 */
package com.calnenex.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

final class UsbPermissionReceiver extends BroadcastReceiver {
    final UsbSerialManager manager;
    UsbPermissionReceiver(UsbSerialManager mgr) {
        this.manager = mgr;
    }
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (manager.permissionAction.equals(action)) {
            synchronized (this) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    if (device != null) {
                        manager.connectDevice(device);
                    }
                } else {
                    manager.handleFailure();
                }
            }
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            UsbDevice dev = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (dev != null) {
                if (manager.isConnected()) {
                    manager.disconnect();
                }
                if (manager.connectionListener != null) {
                    manager.connectionListener.onDisconnected();
                }
            }
        }
    }

}
