/*
 * Tests the meter classes in this package against simulated devices from the meters package: a
 * search, a blood pressure cuff, two urine analysers and an oximeter. Every result comes back as a
 * message to one main-looper Handler, which stores copies in got. The await helpers idle the main
 * looper and scan got by what code, and codes lists the codes in the order they arrived. Each
 * device test sets the handler, address and context before connecting and waits for the connection
 * message. It then triggers a reading on the simulated device and checks the decoded values. One
 * test checks the command frame that ZDataUtil builds, with no device involved.
 */
package com.pj.zd.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pj.zd.navtojs.jsmodel.BloodPe;
import com.pj.zd.navtojs.jsmodel.OxygenData;
import com.pj.zd.navtojs.jsmodel.Urine;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import meters.BloodPressureCuff;
import meters.Oximeter;
import meters.UrineAnalyser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The meters as LoginActivity and NewWebActivity drive them: one Handler receives every message. */
@RunWith(RobolectricTestRunner.class)
public class MetersTest {
    /**
     * A plain ArrayList is enough here, because Robolectric runs the main looper on the test
     * thread: the handler's appends and the scans never overlap.
     */
    private final List<Message> got = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copies into a new Message because the looper recycles the original once dispatch
            // ends.
            Message m = new Message();
            m.copyFrom(msg);
            got.add(m);
        }
    };
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    /** Runs the main looper (advancing the clock by step each round) until a message arrives; null after ~2 s. */
    private Message await(int what, Duration step) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(step.toMillis(), TimeUnit.MILLISECONDS);
            for (Message m : got) {
                if (m.what == what) {
                    return m;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    private Message await(int what) throws InterruptedException {
        // A zero step idles without moving the clock, so only messages that are already due get
        // delivered.
        return await(what, Duration.ZERO);
    }

    private List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        for (Message m : got) {
            codes.add(m.what);
        }
        return codes;
    }

    @Test
    public void searchFindsOnlyTheNamedDevice() throws Exception {
        new BloodPressureCuff("00:11:22:33:44:01", 120, 80, 70).advertise();
        new UrineAnalyser("00:11:22:33:44:02", "BeneCheck").advertise();
        new UrineAnalyser("00:11:22:33:44:03", "BLE").advertise();
        new Oximeter("00:11:22:33:44:04").advertise();
        SerchDev serchDev = new SerchDev(app);
        serchDev.setmHandler(handler);
        serchDev.setDevName("BeneCheck");
        // The search is started and stopped before the looper runs, so the assertions see
        // everything the search posted in between.
        serchDev.SearchDevice();
        serchDev.StopSearchDevice();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly these two codes must arrive, in this order. The second carries the
        // BluetoothDevice that was found, which must be the analyser advertising as BeneCheck and
        // not the one named BLE or the other meters.
        assertEquals(List.of(305213440, 305213442), codes());
        assertEquals("00:11:22:33:44:02", ((BluetoothDevice) got.get(1).obj).getAddress());
    }

    @Test
    public void bloodPressureConnectsMeasuresAndGivesTheResult() throws Exception {
        // The three numbers are the values the result must report as high, low and heart readings.
        BloodPressureCuff cuff = new BloodPressureCuff("00:11:22:33:44:11", 128, 83, 72);
        BloodPeDev dev = BloodPeDev.getInstance();
        dev.setwHandler(handler);
        dev.setDevMac("00:11:22:33:44:11");
        dev.setmContext(app);
        dev.connect();
        assertTrue(await(1026) != null);

        dev.startTest();
        BloodPe result = (BloodPe) await(1057).obj;
        assertEquals("128", result.getmHighValue());
        assertEquals("83", result.getMmLowValue());
        assertEquals("72", result.getmHeratValue());
        // The simulated cuff counts the commands it received; connecting and measuring together
        // must send exactly two.
        assertEquals(2, cuff.commands);
        // The intermediate pressures arrive as 1056 messages with string values, collected here in
        // order of arrival.
        List<String> pressures = new ArrayList<>();
        for (Message m : got) {
            if (m.what == 1056) {
                pressures.add((String) m.obj);
            }
        }
        assertEquals(List.of("40", "100"), pressures);

        // the cuff's error frame, whole or split, is a device error
        got.clear();
        cuff.send(BloodPressureCuff.READ, BloodPressureCuff.frame(0xEE, 1));
        assertTrue(await(1024) != null);
        got.clear();
        byte[] error = BloodPressureCuff.frame(0xEE, 2);
        // The 5-byte error frame is split 3 + 2 across two notifications and must still be
        // recognised as an error.
        cuff.send(BloodPressureCuff.READ, Arrays.copyOfRange(error, 0, 3));
        cuff.send(BloodPressureCuff.READ, Arrays.copyOfRange(error, 3, 5));
        assertTrue(await(1024) != null);

        // notifications cut across frames: each frame is read as its own type
        byte[] stream = ByteBuffer.allocate(27).put(BloodPressureCuff.frame(0x03, 26, 5, 2, 15, 33, 59, 130, 0, 85, 66))
                .put(BloodPressureCuff.frame(0x02, 0, 0, 70, 0)).put(error).array();
        got.clear();
        cuff.send(BloodPressureCuff.READ, Arrays.copyOfRange(stream, 0, 10));
        cuff.send(BloodPressureCuff.READ, Arrays.copyOfRange(stream, 10, 17));
        cuff.send(BloodPressureCuff.READ, Arrays.copyOfRange(stream, 17, 27));
        assertEquals("130", ((BloodPe) await(1057).obj).getmHighValue());
        assertEquals("70", await(1056).obj);
        assertTrue(await(1024) != null);
        // a first notification holding a whole frame and the next
        got.clear();
        // Starting at byte 14, one notification holds the whole pressure frame followed by the
        // error frame; both must be reported.
        cuff.send(BloodPressureCuff.READ, Arrays.copyOfRange(stream, 14, 27));
        assertEquals("70", await(1056).obj);
        assertTrue(await(1024) != null);
    }

    @Test
    public void aMacNothingAnswersGivesConnectFailure() throws Exception {
        BloodPeDev dev = BloodPeDev.getInstance();
        dev.setwHandler(handler);
        dev.setDevMac("00:11:22:33:44:99");
        dev.setmContext(app);
        dev.connect();
        // Nothing answers this MAC. Each round moves the clock one second, so a connect timeout
        // can elapse within the helper's 100 rounds, and no connection message may appear.
        assertTrue(await(1024, Duration.ofSeconds(1)) != null);
        assertFalse(codes().contains(1026));
    }

    @Test
    public void commandFramesCarryTheTimeAndChecksum() {
        // The first six hex characters of the command for 0 must match the constant SENDSTR00.
        assertEquals(Contast.SENDSTR00.substring(0, 6), ZDataUtil.getSendHex(0).substring(0, 6));
        byte[] frame = ZHexUtil.hexStringToBytes(ZDataUtil.getSendHex(1));
        Calendar now = Calendar.getInstance();
        // Byte 3 holds the year minus 2000 and byte 4 the month counted from 1, as Calendar's
        // zero-based month plus one.
        assertEquals(now.get(Calendar.YEAR) - 2000, frame[3]);
        assertEquals(now.get(Calendar.MONTH) + 1, frame[4]);
        // The checksum in byte 9 is the low byte of 2 plus bytes 0–8. For example, if those bytes
        // add up to 0x1FE, adding 2 gives 0x200 and byte 9 is 0x00.
        int sum = 2;
        for (int i = 0; i < 9; i++) {
            sum += frame[i] & 0xFF;
        }
        assertEquals((byte) sum, frame[9]);
    }

    @Test
    public void urineTestGivesTheAnalysersValues() throws Exception {
        UrineAnalyser analyser = new UrineAnalyser("00:11:22:33:44:21", "BLE");
        UrineNewDev dev = UrineNewDev.getInstance();
        dev.setwHandler(handler);
        dev.setDevAddress("00:11:22:33:44:21");
        dev.setmContext(app);
        dev.initDetection();
        assertTrue(await(1026) != null);

        dev.isTest = true;
        // initDetection runs a second time with isTest set, before the analyser sends its result.
        dev.initDetection();
        analyser.result(7, 2, 1, 0, 3, 1, 0, 4, 0, 0, 1, 0);
        Urine urine = (Urine) await(1064).obj;
        assertEquals("+1", urine.getLEU());
        assertEquals("+", urine.getNIT());
        assertEquals("+2", urine.getPRO());
        assertEquals("6.0", urine.getPH());
        assertEquals("1.020", urine.getSG());
        assertEquals("+-", urine.getGLU());
        assertEquals("-", urine.getBLD());
        // The shutdown calls run in this order after a result; the test passes only if none of
        // them throws.
        dev.Stop();
        dev.stopDetection();
        dev.onPa();
    }

    @Test
    public void urineAnalyserErrorsAndEmptyResults() throws Exception {
        UrineAnalyser analyser = new UrineAnalyser("00:11:22:33:44:22", "BeneCheck");
        BloodDev dev = BloodDev.getInstance();
        dev.setwHandler(handler);
        dev.setDevAddress("00:11:22:33:44:22");
        dev.setmContext(app);
        dev.initDetection();
        assertTrue(await(1026) != null);

        analyser.error("It's wrong!");
        // The analyser's error text comes back in a 1072 message wrapped in double quotes.
        assertEquals("\"It's wrong!\"", await(1072).obj);
        analyser.noResult();
        // A reading without a result gives 1063 and never a 1064 result message.
        assertTrue(await(1063) != null);
        assertFalse(codes().contains(1064));
        dev.stopDetection();
        dev.onPa();
    }

    @Test
    public void oximeterGivesSpo2AndPulse() throws Exception {
        Oximeter oximeter = new Oximeter("00:11:22:33:44:31");
        BloodOxyDev dev = BloodOxyDev.getInstance();
        dev.setmContext(app);
        dev.setmDeviceAddress("00:11:22:33:44:31");
        dev.setwHandler(handler);
        dev.contentDev();
        assertTrue(await(1026) != null);

        // Readings marked NAN give a 1061 message instead of data. Valid readings then give
        // OxygenData with the values as strings.
        oximeter.measure(Oximeter.NAN, Oximeter.NAN);
        assertTrue(await(1061) != null);
        oximeter.measure(97, 68);
        OxygenData data = (OxygenData) await(1062).obj;
        assertEquals("97", data.getmSpo2Value());
        assertEquals("68", data.getmPulseValue());
    }
}
