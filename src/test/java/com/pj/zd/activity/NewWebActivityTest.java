package com.pj.zd.activity;

import com.pj.zd.device.JhzEcgDevice;
import com.pj.zd.page.PageHost;

import meters.BloodPressureCuff;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The device calls of a page reach the meters and recorders, and their results reach the page, through NewWebActivity. */
@RunWith(RobolectricTestRunner.class)
public class NewWebActivityTest {
    private PageHost host;

    @Before
    public void openDevicePage() throws Exception {
        host = new PageHost();
        host.call("PageAdjustment {\"url\":\"user/userlisttest\",\"title\":\"\",\"data\":{}}");
    }

    @Test
    public void bloodPressureIsSearchedConnectedAndMeasured() throws Exception {
        new BloodPressureCuff("C0:00:00:00:00:02", 132, 85, 70).advertise();
        assertEquals("js javascript:SuccessSearchDevice()\n"
                        + "js javascript:SearchCompleted({\"devMac\":\"C0:00:00:00:00:02\",\"devName\":\"Bioland-BPM\",\"devType\":0})\n",
                host.call("SearchDevice {\"SearchType\":\"1\",\"DevType\":\"2\"}"));
        assertEquals("js javascript:BluetoothSuccess()\n", host.call(
                "ConnectDevice {\"EquipmentType\":\"2\",\"DevMac\":\"C0:00:00:00:00:02\",\"DevName\":\"Bioland-BPM\",\"Type\":\"0\"}"));
        String out = host.call("StartTesting {\"EquipmentType\":\"2\"}");
        assertTrue(out, out.endsWith(
                "js javascript:BloodPressureDataResult({\"mHighValue\":\"132\",\"mmLowValue\":\"85\",\"mHeratValue\":\"70\"})\n"));
    }

    @Test(timeout = 60000)
    public void jhzRecorderSendsHeartRateToThePage() throws Exception {
        JhzEcgDevice device = new JhzEcgDevice("C0:4A:00:11:22:33", "JHZ20181122", 90);
        device.install();
        assertEquals("js javascript:BluetoothSuccess()\n", host.call(
                "ConnectDevice {\"EquipmentType\":\"1\",\"DevMac\":\"C0:4A:00:11:22:33\",\"DevName\":\"JHZ\",\"Type\":\"0\"}"));
        StringBuilder out = new StringBuilder(host.call("StartTesting {\"EquipmentType\":\"1\"}"));
        while (!out.toString().contains("js javascript:HeartRateValue(")) {
            host.settle();
            out.append(host.take());
        }
        assertTrue(out.toString(), out.toString().contains("js javascript:StartRecording()\n"));
        host.call("EndTesting {\"EquipmentType\":\"1\"}");
        host.call("BleDisconnect {\"EquipmentType\":\"1\"}");
        device.leave();
    }
}
