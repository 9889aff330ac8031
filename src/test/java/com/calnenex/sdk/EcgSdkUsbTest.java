/*
 * Runs the SDK's USB path against a UsbEcgDevice, with UsbEcgDevice.Line installed as a shadow and
 * the USB host feature switched on. setUp starts the device and installs connectHandler before
 * each test, and tearDown stops the device after the base class disconnects. The user's answer to
 * a permission request is simulated by broadcasting the intent that permission builds, whose
 * action is the package name followed by .UsbSerial.USB_PERMISSION. Unplugging is simulated by an
 * ACTION_USB_DEVICE_DETACHED broadcast.
 */
package com.calnenex.sdk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.c.ecg.CollectorManager;
import com.dallatec.host.UsbEcgDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbEcgDevice.Line.class)
public class EcgSdkUsbTest extends EcgSdkTestBase {
    UsbEcgDevice device;
    UsbManager usbManager;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.usb.host", true);
        usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        device = new UsbEcgDevice();
        device.start();
        EcgSdk.getInstance().setContext(app);
        CollectorManager manager = EcgSdk.getDeviceManager();
        manager.setHandler(connectHandler(manager));
    }

    @After
    @Override
    public void tearDown() throws Exception {
        super.tearDown();
        device.stop();
    }

    /** what the system's permission dialog sends back to the app */
    Intent permission(boolean granted) {
        return new Intent(RuntimeEnvironment.getApplication().getPackageName() + ".UsbSerial.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, device.device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted);
    }

    @Test
    public void connectsAndStreamsThroughTheUsbCollector() throws Exception {
        // The device is attached first without permission, so the app has to ask for it.
        shadowOf(usbManager).addOrUpdateUsbDevice(device.device, false);
        CollectorManager manager = EcgSdk.getDeviceManager();
        manager.registerListeners(new Listener());
        EcgSdk.getInstance().setMode(400000);
        // the app asks for the device; the user allows it
        shadowOf(usbManager).addOrUpdateUsbDevice(device.device, true);
        // Delivers the granted answer the app expects back from its permission request.
        RuntimeEnvironment.getApplication().sendBroadcast(permission(true));
        waitForHeartbeat(manager);

        // unplugged: the connection ends and the handler hears of it
        Intent detached = new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device.device);
        RuntimeEnvironment.getApplication().sendBroadcast(detached);
        // Both the 1001/3 and the 1002/2 messages must arrive within 3 s of the detach.
        waitFor(() -> received(1001, 3) != null && received(1002, 2) != null, 3000);
        assertTrue(!manager.getCollector().isConnected());
    }

    /** With no known adapter attached, or with the user refusing it, the handler hears of the failure. */
    @Test
    public void reportsAMissingOrRefusedAdapter() throws Exception {
        // First attempt with no device attached: a 1001/4 message must follow.
        EcgSdk.getInstance().setMode(400000);
        waitFor(() -> received(1001, 4) != null, 3000);
        // Cleared so the later checks see only messages from the second attempt.
        messages.clear();
        shadowOf(usbManager).addOrUpdateUsbDevice(device.device, false);
        EcgSdk.getInstance().setMode(400000);
        // With the device attached but without permission, no 1001/4 message may have arrived
        // after one idle of the looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(received(1001, 4));
        // A refused answer must bring a 1001/4 message, and no 1001/2 message may have appeared.
        RuntimeEnvironment.getApplication().sendBroadcast(permission(false));
        waitFor(() -> received(1001, 4) != null, 3000);
        assertNull(received(1001, 2));
    }
}
