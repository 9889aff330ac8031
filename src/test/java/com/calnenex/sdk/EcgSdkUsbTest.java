package com.calnenex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.c.ecg.CollectorConfig;
import com.c.ecg.CollectorManager;
import com.dallatec.host.BluetoothEcgDevice;
import com.dallatec.host.UsbEcgDevice;
import com.dallatec.session.DisplayBufferReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbEcgDevice.Line.class)
public class EcgSdkUsbTest {
    final List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());
    final List<Short> shown = Collections.synchronizedList(new ArrayList<Short>());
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
        // as the app's connect handler does: take the device's config, then start the display
        manager.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
                try {
                    if (msg.what == 1004) {
                        CollectorConfig.copyFrom((CollectorConfig) msg.obj);
                        manager.getSession().start();
                    } else if (msg.what == 1003 && msg.arg1 == 1 && manager.isCollecting()) {
                        manager.startCollecting();
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @After
    public void tearDown() throws InterruptedException {
        CollectorManager.getInstance().getCollector().start2();
        CollectorManager.getInstance().flushSession();
        device.stop();
    }

    void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    boolean received(int what, int arg1) {
        synchronized (messages) {
            for (Message m : messages) {
                if (m.what == what && m.arg1 == arg1) {
                    return true;
                }
            }
        }
        return false;
    }

    /** what the system's permission dialog sends back to the app */
    Intent permission(boolean granted) {
        return new Intent(RuntimeEnvironment.getApplication().getPackageName() + ".UsbSerial.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, device.device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted);
    }

    @Test
    public void connectsAndStreamsThroughTheUsbCollector() throws Exception {
        shadowOf(usbManager).addOrUpdateUsbDevice(device.device, false);
        CollectorManager manager = EcgSdk.getDeviceManager();
        manager.registerListeners(new DisplayBufferReader.EcgListener() {
            @Override public void onSamples(short[] samples) {
                for (short s : samples) {
                    shown.add(s);
                }
            }
            @Override public void onFlag(boolean flag) { }
            @Override public void onTrend(short x, short y, short z) { }
            @Override public void onMagnitude(float value) { }
            @Override public void onValue(int value) { }
            @Override public void onValue(short value) { }
            @Override public void onRate(int value) { }
            @Override public void onCode(int code) { }
            @Override public void reset() { }
        });
        EcgSdk.getInstance().setMode(400000);
        // the app asks for the device; the user allows it
        shadowOf(usbManager).addOrUpdateUsbDevice(device.device, true);
        RuntimeEnvironment.getApplication().sendBroadcast(permission(true));
        waitFor(() -> received(1001, 2), 5000);
        waitFor(() -> received(1003, 1), 5000);
        assertEquals(BluetoothEcgDevice.LABEL, manager.getCollector().getName());
        assertEquals(500, CollectorConfig.getDefault().getSampleRate());
        waitFor(() -> shown.size() > 1000, 8000);
        assertTrue(Collections.max(new ArrayList<Short>(shown)) > 400);

        // unplugged: the connection ends and the handler hears of it
        Intent detached = new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device.device);
        RuntimeEnvironment.getApplication().sendBroadcast(detached);
        waitFor(() -> received(1001, 3) && received(1002, 2), 3000);
        assertTrue(!manager.getCollector().isPaused());
    }

    /** With no known adapter attached, or with the user refusing it, the handler hears of the failure. */
    @Test
    public void reportsAMissingOrRefusedAdapter() throws Exception {
        EcgSdk.getInstance().setMode(400000);
        waitFor(() -> received(1001, 4), 3000);
        messages.clear();
        shadowOf(usbManager).addOrUpdateUsbDevice(device.device, false);
        EcgSdk.getInstance().setMode(400000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!received(1001, 4));
        RuntimeEnvironment.getApplication().sendBroadcast(permission(false));
        waitFor(() -> received(1001, 4), 3000);
        assertTrue(!received(1001, 2));
    }
}
