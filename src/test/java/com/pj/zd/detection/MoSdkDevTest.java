/*
 * Runs MoSdkDev and the ECG SDK it wraps against a local EcgApiServer and a simulated classic
 * Bluetooth ECG device, with HaiBaoApplication as the application. setUp starts the server and
 * publishes its address in the "osdk.server" system property. It then re-initialises DeviceManager
 * with the application, enables the adapter and starts the device. tearDown stops the device and
 * the server and clears the property. The tests cover a cycle of connect, refused recording and
 * disconnect; the main thread staying free when Bluetooth turns off; and the SDK refusing a device
 * whose serial is swapped for a foreign one before the check.
 */
package com.pj.zd.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.calnenex.osdk.EcgOpenApiCallback;
import com.calnenex.osdk.EcgOpenApiHelper;
import com.calnenex.osdk.beans.ConnectErr;
import com.calnenex.osdk.device.DeviceManager;
import com.dallatec.host.BluetoothEcgDevice;
import com.pj.zd.base.HaiBaoApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import host.EcgApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = HaiBaoApplication.class)
public class MoSdkDevTest {
    static final String MAC = "00:11:22:33:44:88";

    /**
     * Holds the what codes received so far. The handler adds to it and waitFor reads it, and the
     * whole list goes into the failure message to show what did arrive.
     */
    final List<Integer> whats = Collections.synchronizedList(new ArrayList<Integer>());
    EcgApiServer server;
    BluetoothEcgDevice device;

    @Before
    public void setUp() throws Exception {
        server = new EcgApiServer();
        System.setProperty("osdk.server", server.start());
        // the collector is shared by the tests in this JVM: hand it back to the SDK
        DeviceManager.init(RuntimeEnvironment.getApplication());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        device = new BluetoothEcgDevice(MAC);
        device.start();
    }

    @After
    public void tearDown() throws Exception {
        device.stop();
        server.stop();
        System.clearProperty("osdk.server");
    }

    /**
     * Waits up to 8 s of wall-clock time, idling the main looper every 20 ms. It then fails,
     * listing the codes received, if the wanted one never came.
     */
    void waitFor(int what) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!whats.contains(what) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no message " + what + " in " + whats, whats.contains(what));
    }

    @Test
    public void connectsThenRecordingStopsAtTheLicenceAndDisconnects() throws Exception {
        MoSdkDev moSdkDev = new MoSdkDev(RuntimeEnvironment.getApplication());
        moSdkDev.setwHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
            }
        });
        moSdkDev.connectBluetooth(MAC, BluetoothDevice.DEVICE_TYPE_CLASSIC);
        waitFor(1026);
        // Once connected, the serial the SDK reports must be the simulated device's label.
        assertEquals(BluetoothEcgDevice.LABEL, EcgOpenApiHelper.getInstance().getDeviceSN());

        // the server's licence check refuses the app, so no user is logged in and recording cannot start
        moSdkDev.startRecord();
        shadowOf(Looper.getMainLooper()).idle();
        // A single idle is enough for 1027 to arrive. stopRecord is then called with nothing
        // recording and must not throw.
        assertTrue(whats.contains(1027));
        assertFalse(EcgOpenApiHelper.getInstance().isLogin());
        assertFalse(moSdkDev.isChecking());
        moSdkDev.stopRecord();

        moSdkDev.Disconnect();
        waitFor(1025);
        assertFalse(EcgOpenApiHelper.getInstance().isDeviceConnected());
    }

    @Test
    public void bluetoothTurningOffLeavesTheMainThreadFree() {
        new MoSdkDev(RuntimeEnvironment.getApplication()).setwHandler(new Handler(Looper.getMainLooper()));
        long start = SystemClock.uptimeMillis();
        // The broadcast is delivered when the main looper idles. Whatever handles it must return
        // within 3 s of uptime.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SystemClock.uptimeMillis() - start < 3000);
    }

    @Test
    public void aSerialOutsideTheSdkListIsRefused() throws Exception {
        final AtomicInteger connected = new AtomicInteger(-1);
        final AtomicInteger refused = new AtomicInteger();
        // The callback stores the sample rate on connect and the error code on refusal. connected
        // starts at -1 so that a connect at any rate would show.
        HaiBaoApplication.setConnectCallback(new EcgOpenApiCallback.ConnectCallback() {
            @Override
            public void deviceSocketConnect(int sampleRate) {
                connected.set(sampleRate);
            }

            @Override
            public void deviceSocketDisconnect(ConnectErr errCode) {
                refused.set(errCode.getCode());
            }
        });
        EcgOpenApiHelper.getInstance().connectBluetooth(MAC, BluetoothDevice.DEVICE_TYPE_CLASSIC);
        // the collector reads the serial from the device; before the SDK checks it, it is replaced by a foreign one
        Field serial = Class.forName("com.dallatec.device.EcgCollector").getDeclaredField("deviceInfoText");
        serial.setAccessible(true);
        Object collector = DeviceManager.getSession().getCollector();
        long end = System.currentTimeMillis() + 8000;
        while (refused.get() == 0 && System.currentTimeMillis() < end) {
            if (BluetoothEcgDevice.LABEL.equals(serial.get(collector))) {
                serial.set(collector, "X07000000001");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The refusal must carry code 80003 with no connect before it. The collector's name must
        // start with X07, showing the replaced serial was the one checked.
        assertEquals(80003, refused.get());
        assertEquals(-1, connected.get());
        assertFalse(EcgOpenApiHelper.getInstance().isDeviceConnected());
        assertTrue(DeviceManager.getSession().getCollector().getName().startsWith("X07"));
    }
}
