/*
 * Meter and recorder objects advertise, connect and report, while page commands search, connect,
 * start and end tests, and disconnect; each result is checked as the script call the page
 * receives. EquipmentType selects the device kind: 2 is the blood pressure cuff, 1 the JHZ
 * recorder, 3 and 4 the two urine analysers, 5 the oximeter and 0 the dual-mode ECG. Answers from
 * device threads are awaited by settling the host until the text appears. The ECG test points the
 * SDK at a local API server for the length of its run.
 */
package com.pj.zd.activity;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.calnenex.osdk.device.DeviceManager;
import com.dallatec.host.BluetoothEcgDevice;
import com.pj.zd.device.JhzEcgDevice;
import com.pj.zd.page.PageHost;
import com.pj.zd.utils.X5WebView;

import host.EcgApiServer;
import meters.BloodPressureCuff;
import meters.Oximeter;
import meters.UrineAnalyser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device calls of a page reach the meters and recorders, and their results reach the page, through NewWebActivity. */
@RunWith(RobolectricTestRunner.class)
public class NewWebActivityTest {
    private PageHost host;

    @Before
    public void openDevicePage() throws Exception {
        host = new PageHost();
        // Opens a page first, so device commands have a NewWebActivity to reach.
        host.call("PageAdjustment {\"url\":\"user/userlisttest\",\"title\":\"\",\"data\":{}}");
    }

    @Test
    public void bloodPressureIsSearchedConnectedAndMeasured() throws Exception {
        // The cuff advertises 132 over 85 with a pulse of 70, which are the values the measurement
        // must return.
        new BloodPressureCuff("C0:00:00:00:00:02", 132, 85, 70).advertise();
        assertEquals("js javascript:SuccessSearchDevice()\n"
                        + "js javascript:SearchCompleted({\"devMac\":\"C0:00:00:00:00:02\",\"devName\":\"Bioland-BPM\",\"devType\":0})\n",
                host.call("SearchDevice {\"SearchType\":\"1\",\"DevType\":\"2\"}"));
        assertEquals("js javascript:BluetoothSuccess()\n", host.call(
                "ConnectDevice {\"EquipmentType\":\"2\",\"DevMac\":\"C0:00:00:00:00:02\",\"DevName\":\"Bioland-BPM\",\"Type\":\"0\"}"));
        String out = host.call("StartTesting {\"EquipmentType\":\"2\"}");
        // Checked with endsWith because other calls may come first.
        assertTrue(out, out.endsWith(
                "js javascript:BloodPressureDataResult({\"mHighValue\":\"132\",\"mmLowValue\":\"85\",\"mHeratValue\":\"70\"})\n"));
    }

    /**
     * The wait for a heart rate below has no deadline of its own, so this timeout bounds it.
     */
    @Test(timeout = 60000)
    public void jhzRecorderSendsHeartRateToThePage() throws Exception {
        JhzEcgDevice device = new JhzEcgDevice("C0:4A:00:11:22:33", "JHZ20181122", 90);
        device.install();
        assertEquals("js javascript:BluetoothSuccess()\n", host.call(
                "ConnectDevice {\"EquipmentType\":\"1\",\"DevMac\":\"C0:4A:00:11:22:33\",\"DevName\":\"JHZ\",\"Type\":\"0\"}"));
        StringBuilder out = new StringBuilder(host.call("StartTesting {\"EquipmentType\":\"1\"}"));
        // Loops until a heart rate arrives, settling the host so that device output reaches the
        // transcript.
        while (!out.toString().contains("js javascript:HeartRateValue(")) {
            host.settle();
            out.append(host.take());
        }
        assertTrue(out.toString(), out.toString().contains("js javascript:StartRecording()\n"));
        // Ends the test, disconnects and removes the device, so later tests start without it.
        host.call("EndTesting {\"EquipmentType\":\"1\"}");
        host.call("BleDisconnect {\"EquipmentType\":\"1\"}");
        device.leave();
    }

    @Test
    public void ecgSamplesReachThePageApart() throws Exception {
        // Each of the four activity classes is built on its own. EcgValue is called by reflection,
        // so it must be public on each class.
        for (Class<? extends Activity> page : Arrays.asList(
                NewWebActivity.class, WebActivity.class, LoginActivity.class, ServiceActivity.class)) {
            Activity activity = Robolectric.buildActivity(page).setup().get();
            // Lets setup work posted to the main looper run for 10 ms before the call.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            page.getMethod("EcgValue", int[].class).invoke(activity, new int[]{12, -5, 30});
            WebView view = (WebView) ((X5WebView) page.getField("mWebView").get(activity)).getView();
            // The samples are joined by commas, with no spaces.
            assertEquals(page.getSimpleName(), "javascript:EcgValue(12,-5,30)", shadowOf(view).getLastEvaluatedJavascript());
        }
    }

    /** Settles until the page has been handed text (e.g. from a device's thread); all that came, after first. */
    private String until(String first, String text) {
        StringBuilder out = new StringBuilder(first);
        long end = System.currentTimeMillis() + 10000;
        while (!out.toString().contains(text) && System.currentTimeMillis() < end) {
            host.settle();
            out.append(host.take());
        }
        assertTrue(out.toString(), out.toString().contains(text));
        return out.toString();
    }

    @Test
    public void urineAnalysersSendTheirValuesToThePage() throws Exception {
        String values = "js javascript:BloodUrineData({\"LEU\":\"+1\",\"NIT\":\"+\",\"UBG\":\"-\",\"PRO\":\"+2\",\"PH\":\"6.0\","
                + "\"BLD\":\"-\",\"SG\":\"1.020\",\"KET\":\"-\",\"BIL\":\"-\",\"GLU\":\"+-\",\"VC\":\"-\"})\n";
        UrineAnalyser beneCheck = new UrineAnalyser("C0:00:00:00:00:03", "BeneCheck");
        assertEquals("js javascript:BluetoothSuccess()\n", host.call(
                "ConnectDevice {\"EquipmentType\":\"3\",\"DevMac\":\"C0:00:00:00:00:03\",\"DevName\":\"BeneCheck\",\"Type\":\"0\"}"));
        // These result codes must come out as the values string above.
        beneCheck.result(7, 2, 1, 0, 3, 1, 0, 4, 0, 0, 1, 0);
        assertEquals(values, until("", "BloodUrineData"));
        host.call("BleDisconnect {\"EquipmentType\":\"3\"}");

        // the new analyser gives its result only while a test runs
        UrineAnalyser ble = new UrineAnalyser("C0:00:00:00:00:06", "BLE");
        assertEquals("js javascript:BluetoothSuccess()\n", host.call(
                "ConnectDevice {\"EquipmentType\":\"4\",\"DevMac\":\"C0:00:00:00:00:06\",\"DevName\":\"BLE\",\"Type\":\"0\"}"));
        host.call("StartTesting {\"EquipmentType\":\"4\"}");
        // A result given while a test runs is delivered.
        ble.result(7, 2, 1, 0, 3, 1, 0, 4, 0, 0, 1, 0);
        assertEquals(values, until("", "BloodUrineData"));
        host.call("EndTesting {\"EquipmentType\":\"4\"}");
        host.call("StartTesting {\"EquipmentType\":\"4\"}");
        // A second test that gets no result ends with BloodUrineNoData.
        assertEquals("js javascript:BloodUrineNoData()\n", host.call("EndTesting {\"EquipmentType\":\"4\"}"));
    }

    @Test
    public void oximeterSendsOxygenDataToThePage() throws Exception {
        Oximeter oximeter = new Oximeter("C0:00:00:00:00:04");
        assertEquals("js javascript:BluetoothSuccess()\n", host.call(
                "ConnectDevice {\"EquipmentType\":\"5\",\"DevMac\":\"C0:00:00:00:00:04\",\"DevName\":\"iChoice\",\"Type\":\"0\"}"));
        // Readings with no value give BloodOxygenNoData instead of a data call.
        oximeter.measure(Oximeter.NAN, Oximeter.NAN);
        assertEquals("js javascript:BloodOxygenNoData()\n", until("", "BloodOxygenNoData"));
        oximeter.measure(97, 68);
        assertEquals("js javascript:BloodOxygenData({\"mSpo2Value\":\"97\",\"mPulseValue\":\"68\"})\n",
                until("", "BloodOxygenData"));
    }

    /**
     * Bounds the test, since connecting and recording depend on the local server and device.
     */
    @Test(timeout = 60000)
    public void dualModeEcgConnectsIsRefusedRecordingAndDisconnects() throws Exception {
        EcgApiServer server = new EcgApiServer();
        // The server's start value reaches the SDK through the osdk.server property, which is
        // cleared again in finally.
        System.setProperty("osdk.server", server.start());
        // the collector is shared by the tests in this JVM: hand it back to the SDK
        DeviceManager.init(RuntimeEnvironment.getApplication());
        BluetoothEcgDevice device = new BluetoothEcgDevice("C0:00:00:00:00:05");
        device.start();
        try {
            // until keeps the call's own output and then waits, since success may arrive later
            // from the device thread.
            assertEquals("js javascript:BluetoothSuccess()\n", until(host.call(
                    "ConnectDevice {\"EquipmentType\":\"0\",\"DevMac\":\"C0:00:00:00:00:05\",\"DevName\":\"H07\",\"Type\":\"1\"}"),
                    "BluetoothSuccess"));
            // the ECG server refuses the app's licence: no one is logged in and recording cannot start
            String out = until(host.call("StartTesting {\"EquipmentType\":\"0\"}"), "StartTestingEerror");
            assertTrue(out, out.endsWith("js javascript:StartTestingEerror()\n"));
            // the collector's 72 beats a minute at its own 500 Hz, not the analysis' 200 Hz default
            out = until("", "HeartRateValue(");
            // The greedy leading .* makes the group capture the last HeartRateValue in the
            // transcript.
            int rate = Integer.parseInt(out.replaceAll("(?s).*HeartRateValue\\((\\d+)\\).*", "$1"));
            // Allows two beats a minute either way around 72.
            assertTrue(out, Math.abs(rate - 72) <= 2);
            // Recording was refused, so the device reports that it is not checking.
            assertEquals("js javascript:IsChecking({\"IsChecking\":\"false\"})\n", host.call("IsChecking {\"EquipmentType\":\"0\"}"));
            host.call("EndTesting {\"EquipmentType\":\"0\"}");
            // Disconnecting reports BluetoothDisconnect and an empty Disconnect call.
            out = until(host.call("BleDisconnect {\"EquipmentType\":\"0\"}"), "BluetoothDisconnect");
            assertTrue(out, out.contains("js javascript:Disconnect({})\n"));
        } finally {
            // Runs even when an assertion fails, so the device, the server and the property do not
            // outlive the test.
            device.stop();
            server.stop();
            System.clearProperty("osdk.server");
        }
    }
}
