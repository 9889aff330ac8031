package com.calnenex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.c.ecg.CollectorConfig;
import com.c.ecg.CollectorManager;
import com.c.file.MedReader;
import com.c.file.ecg.PacketReader;
import com.dallatec.host.BluetoothEcgDevice;
import com.dallatec.session.DisplayBufferReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EcgSdkBluetoothTest {
    static final String MAC = "00:11:22:33:44:55";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    final List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());
    final List<Short> shown = Collections.synchronizedList(new ArrayList<Short>());
    volatile int heartRate, rrMs;
    BluetoothEcgDevice device;

    @Before
    public void setUp() throws IOException {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        device = new BluetoothEcgDevice(MAC);
        device.start();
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

    /** The ECG samples stored in a MED file, one value per type-0 packet entry, without the 2048 offset. */
    static List<Short> readEcg(String path) throws Exception {
        MedReader reader = new MedReader();
        reader.open(path);
        int start = reader.getFramePosition((short) 0);
        byte[] data = new byte[(int) reader.getTotalLength() - start];
        reader.readAt(start, data);
        final List<Short> samples = new ArrayList<Short>();
        new PacketReader((type, bytes) -> {
            if (type == 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
                try {
                    while (in.available() > 0) {
                        samples.add((short) (in.readShort() - 2048));
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            return true;
        }).parse(data);
        return samples;
    }

    @Test
    public void connectsStreamsAndRecordsThroughTheBluetoothCollector() throws Exception {
        EcgSdk sdk = EcgSdk.getInstance();
        sdk.setContext(RuntimeEnvironment.getApplication());
        CollectorManager manager = EcgSdk.getDeviceManager();
        sdk.setMode(100000);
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
        manager.registerListeners(new Listener());

        sdk.connectBluetooth(MAC, BluetoothDevice.DEVICE_TYPE_CLASSIC);
        waitFor(() -> received(1001, 2), 5000);
        waitFor(() -> received(1003, 1), 5000);
        assertEquals(BluetoothEcgDevice.LABEL, manager.getCollector().getName());
        assertEquals(500, CollectorConfig.getDefault().getSampleRate());

        // the display reader passes on the heartbeat: R waves stand well above the rest
        waitFor(() -> shown.size() > 1000, 8000);
        assertTrue(Collections.max(new ArrayList<Short>(shown)) > 400);
        // the beat analysis finds the device's 72 beats a minute
        waitFor(() -> Math.abs(heartRate - 72) <= 2 && Math.abs(rrMs - 833) <= 20, 5000);

        File dir = folder.newFolder("record");
        manager.startRecording(System.currentTimeMillis(), dir.getPath());
        Thread.sleep(3500);
        manager.stopRecording();
        int before = shown.size();
        waitFor(() -> shown.size() > before + 1000, 5000);

        File[] main = dir.listFiles((d, name) -> name.endsWith("_main.MED"));
        assertEquals(1, main.length);
        List<Short> recorded = readEcg(main[0].getPath());
        assertTrue(recorded.size() >= 1000);
        assertNotEquals(-1, Collections.indexOfSubList(new ArrayList<Short>(shown), recorded.subList(0, 1000)));
        assertEquals(1, dir.listFiles((d, name) -> name.endsWith("_trend.MED")).length);
    }

    class Listener implements DisplayBufferReader.EcgListener {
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
        @Override public void onRate(int value) { heartRate = value; }
        @Override public void onCode(int code) { rrMs = code; }
        @Override public void reset() { }
    }
}
