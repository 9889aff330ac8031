/*
 * Runs the SDK's Bluetooth path against a BluetoothEcgDevice serving MAC on the shadowed default
 * adapter. setUp enables the adapter and starts the device before each test, and tearDown stops it
 * after the base class disconnects. The first test connects, checks the analysed rate, records
 * into a temporary folder and compares the recorded samples with those shown, using readEcg to
 * decode the MED file. The second test makes the connection fail and counts the attempts reported
 * to the handler.
 */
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

import com.c.ecg.CollectorManager;
import com.c.file.MedReader;
import com.c.file.ecg.PacketReader;
import com.c.file.ecg.ParamsDecoder;
import com.dallatec.host.BluetoothEcgDevice;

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
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class EcgSdkBluetoothTest extends EcgSdkTestBase {
    static final String MAC = "00:11:22:33:44:55";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    BluetoothEcgDevice device;

    @Before
    public void setUp() throws IOException {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        device = new BluetoothEcgDevice(MAC);
        device.start();
    }

    @After
    @Override
    public void tearDown() throws Exception {
        super.tearDown();
        device.stop();
    }

    /** The ECG samples stored in a MED file without the 2048 offset; the analysed heart rates go to rates. */
    static List<Short> readEcg(String path, final List<Short> rates) throws Exception {
        MedReader reader = new MedReader();
        reader.open(path);
        // Reads everything from the position of frame 0 to the end of the file into one array.
        int start = reader.getFramePosition((short) 0);
        byte[] data = new byte[(int) reader.getTotalLength() - start];
        reader.readAt(start, data);
        final List<Short> samples = new ArrayList<Short>();
        // Payloads of type 0 are read as big-endian 16-bit samples, and payloads of type 23 are
        // decoded as params whose heart rates are collected.
        new PacketReader((type, bytes) -> {
            if (type == 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
                try {
                    while (in.available() > 0) {
                        // For example, a stored 2448 becomes 400.
                        samples.add((short) (in.readShort() - 2048));
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            } else if (type == 23) {
                ParamsDecoder.decode(params -> rates.add(params.heartRate), bytes);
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
        manager.setHandler(connectHandler(manager));
        manager.registerListeners(new Listener());

        sdk.connectBluetooth(MAC, BluetoothDevice.DEVICE_TYPE_CLASSIC);
        waitForHeartbeat(manager);
        // the beat analysis finds the device's 72 beats a minute
        waitFor(() -> Math.abs(heartRate - 72) <= 2 && Math.abs(rrMs - 833) <= 20, 5000);

        File dir = folder.newFolder("record");
        // Records for about 3.5 seconds, roughly 1750 samples at the 500 Hz the base class checks,
        // which is enough for the 1000 compared below.
        manager.startRecording(System.currentTimeMillis(), dir.getPath());
        Thread.sleep(3500);
        manager.stopRecording();
        int before = shown.size();
        // Waits until 1000 more samples have been shown after stopping, so the shown list extends
        // past the recorded span.
        waitFor(() -> shown.size() > before + 1000, 5000);

        // Exactly one _main.MED file must be written in the folder.
        File[] main = dir.listFiles((d, name) -> name.endsWith("_main.MED"));
        assertEquals(1, main.length);
        List<Short> rates = new ArrayList<Short>();
        List<Short> recorded = readEcg(main[0].getPath(), rates);
        assertTrue(recorded.size() >= 1000);
        // The first 1000 recorded samples must appear in order, with nothing between them,
        // somewhere in what the listener was shown; indexOfSubList gives -1 only if they do not.
        assertNotEquals(-1, Collections.indexOfSubList(new ArrayList<Short>(shown), recorded.subList(0, 1000)));
        assertEquals(1, dir.listFiles((d, name) -> name.endsWith("_trend.MED")).length);
        assertTrue(rates.size() >= 2);
        for (short rate : rates) {
            // Every analysed rate must be within 2 of 72.
            assertEquals(72, rate, 2);
        }
    }

    /** A socket that cannot connect is tried ten more times, then the handler hears of the failure. */
    @Test
    public void retriesAndReportsAFailedConnection() throws Exception {
        // The standard Serial Port Profile UUID; the socket for it is created and closed before
        // the SDK tries to connect.
        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")).close();
        EcgSdk sdk = EcgSdk.getInstance();
        sdk.setContext(RuntimeEnvironment.getApplication());
        sdk.setMode(100000);
        EcgSdk.getDeviceManager().setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        });
        sdk.connectBluetooth(MAC, BluetoothDevice.DEVICE_TYPE_CLASSIC);
        waitFor(() -> received(1001, 3) != null, 10000);
        int retries = 0;
        for (Message m : messages) {
            // Each 1001 message with arg1 1 counts as one attempt, so 11 means the first try plus
            // ten retries.
            retries += m.what == 1001 && m.arg1 == 1 ? 1 : 0;
        }
        assertEquals(11, retries);
        // The two messages that waitForHeartbeat waits for on a working connection must not
        // appear.
        assertTrue(received(1001, 2) == null && received(1003, 1) == null);
    }
}
