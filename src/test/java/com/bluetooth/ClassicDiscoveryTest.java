/*
 * Robolectric test that a ClassicDiscovery started on the application collects, into foundDevices,
 * a classic device delivered through an ACTION_FOUND broadcast.
 */
package com.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClassicDiscoveryTest {

    @Test
    public void keepsTheClassicDevicesFoundWhileDiscovering() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted first so the Bluetooth calls made by the code under test are permitted.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // The device is typed as classic, matching what the test name says gets kept.
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        ClassicDiscovery discovery = new ClassicDiscovery(app);
        discovery.start();
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Broadcast receivers run on the main looper; idling it delivers the broadcast before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        // The list must hold exactly this device once.
        assertEquals(List.of(device), discovery.foundDevices);
    }
}
