// Stand-in for the pages' JavaScript at the console: bridge calls from standard input, the app's answers to standard output.
package com.pj.zd.page;

import com.dallatec.host.BluetoothEcgDevice;
import com.pj.zd.device.JhzEcgDevice;

import host.EcgApiServer;
import meters.BleMeter;
import meters.BloodPressureCuff;
import meters.Oximeter;
import meters.UrineAnalyser;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** Run through JUnit so that Robolectric builds the app's sandbox; see the README for the command. */
@RunWith(RobolectricTestRunner.class)
public class PageConsole {
    public static void main(String[] args) throws Exception {
        // the servers the app would call stand on this machine
        System.setProperty("osdk.server", new EcgApiServer().start());
        System.setProperty("zd.xmpp.host", System.getProperty("zd.xmpp.host", "127.0.0.1"));
        Result result = new JUnitCore().run(PageConsole.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void console() throws Exception {
        PageHost host = new PageHost();
        // the devices in reach of the app
        new JhzEcgDevice("C0:00:00:00:00:01", "JHZ0001", 75).install();
        for (BleMeter meter : new BleMeter[]{new BloodPressureCuff("C0:00:00:00:00:02", 120, 80, 72),
                new UrineAnalyser("C0:00:00:00:00:03", "BeneCheck"), new Oximeter("C0:00:00:00:00:04"),
                new UrineAnalyser("C0:00:00:00:00:06", "BLE")}) {
            meter.advertise();
            host.meters.put(meter.address(), meter);
        }
        new BluetoothEcgDevice("C0:00:00:00:00:05").start();
        System.out.print(host.take());
        System.out.flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            try {
                System.out.print(host.call(line));
            } catch (Exception e) {
                System.out.println("error " + (e.getCause() != null ? e.getCause() : e));
            }
            System.out.flush();
        }
        // answers still under way when the page's calls end
        System.out.print(host.answer(2000));
        System.out.flush();
    }
}
