/*
 * Drives the JhzDev singleton against a simulated JhzEcgDevice through Robolectric's Bluetooth
 * shadows, and collects every message the singleton posts to a main-looper Handler. Each test sets
 * the handler, then connects by MAC, then sets the context. The helpers await and last search the
 * collected messages by what code. The first test follows a whole session: connection, record
 * start, ECG values, heart rate, lead-off, stop with statistics, and loss of the device. The
 * second expects a failure message once the connect timeout has run out.
 */
package com.pj.zd.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bluetooth.le.LeDeviceHandler;
import com.pj.zd.device.JhzEcgDevice;
import com.pj.zd.navtojs.jsmodel.EcgResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class JhzDevTest {
    /**
     * The list is copy-on-write so the scans can iterate while the handler appends. Each entry is
     * a copy made with Message.obtain, because the looper recycles the original after
     * handleMessage returns.
     */
    private final List<Message> messages = new CopyOnWriteArrayList<>();
    private Handler handler;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Grants the connect and scan permissions and enables the shadow adapter, so the Bluetooth
        // calls made while connecting have both.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
    }

    /**
     * Polls for up to timeoutMs of wall-clock time. Each round idles the main looper so that
     * posted messages reach the handler, then returns the first collected message with the code.
     * It gives null if none arrives in time.
     */
    private Message await(int what, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : messages) {
                if (m.what == what) {
                    return m;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Returns the newest message with the code, so readings that repeat, such as the heart rate,
     * give their latest value. It returns null when none has arrived.
     */
    private Message last(int what) {
        Message found = null;
        for (Message m : messages) {
            if (m.what == what) {
                found = m;
            }
        }
        return found;
    }

    /** Connect, record with statistics and lose the device, as the web page's ECG check does. */
    @Test(timeout = 60000)
    public void recordsAnEcgFromTheDevice() throws Exception {
        // The third argument is the rate that the later heart-rate and average-rate checks expect,
        // within a tolerance of 3.
        JhzEcgDevice device = new JhzEcgDevice("C0:4A:00:11:22:33", "JHZ20181122", 100);
        device.install();
        JhzDev dev = JhzDev.getInstance();
        dev.setwHandler(handler);
        dev.goToConect(device.mac);
        assertNotNull(await(1026, 1000));
        dev.setmContext(app);
        dev.startRecord();

        assertNotNull("record started", await(1030, 15000));
        assertTrue(dev.isChecking());
        assertNotNull("ECG values", await(1029, 5000));
        // Waits up to 20 s until the latest 1044 message carries a value of at least 8, so the
        // recording has run long enough before the heart rate is read.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Message time = last(1044);
            if (time != null && (Integer) time.obj >= 8) {
                break;
            }
            // The returned message is ignored: the call serves as roughly 100 ms of idling the
            // looper and sleeping between checks.
            await(-1, 100);
        }
        Message rate = last(1028);
        assertNotNull("heart rate", rate);
        assertEquals(100, (Integer) rate.obj, 3);
        assertTrue(((int[]) last(1029).obj).length > 0);

        // No lead-off message may exist yet, so the one awaited next must be caused by setting
        // leadOff.
        assertEquals(null, last(1041));
        device.leadOff = true;
        assertNotNull("lead off", await(1041, 2000));

        dev.stopRecord();
        Message result = await(1040, 10000);
        assertNotNull("statistics", result);
        EcgResult ecg = (EcgResult) result.obj;
        assertEquals(100, Integer.parseInt(ecg.getAverageHeartRate()), 3);
        assertEquals(device.serial, ecg.getDevNum());
        assertFalse(dev.isChecking());

        device.leave();
        assertNotNull("device lost", await(1025, 5000));
        dev.disConect();
    }

    /** A MAC nothing answers ends in a connection failure once the connect time is over. */
    @Test(timeout = 30000)
    public void reportsFailureWhenNothingAnswers() throws Exception {
        JhzDev dev = JhzDev.getInstance();
        dev.setwHandler(handler);
        dev.goToConect("C0:4A:00:99:99:99");
        dev.setmContext(app);
        // Moves the looper's clock one second past LeDeviceHandler.CONNECT_TIMEOUT, so the connect
        // timeout fires without waiting that long in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LeDeviceHandler.CONNECT_TIMEOUT + 1000));
        assertNotNull(await(1024, 2000));
        dev.disConect();
    }
}
