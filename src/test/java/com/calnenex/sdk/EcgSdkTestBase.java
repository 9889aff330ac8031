/*
 * Gives the SDK connection tests their shared state: a synchronized list of handler messages, a
 * synchronized list of samples the display listener received, and the latest rate and code values.
 * Subclasses install connectHandler or a handler of their own together with a Listener, then poll
 * with waitFor, which idles the main looper between checks so that queued handler messages get
 * delivered. tearDown disconnects the collector and flushes the session after each test.
 */
package com.calnenex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.c.ecg.CollectorConfig;
import com.c.ecg.CollectorManager;
import com.dallatec.host.BluetoothEcgDevice;
import com.dallatec.session.DisplayBufferReader;

import org.junit.After;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the SDK's connection tests share: the handler's messages, the samples shown, waits on the main looper. */
abstract class EcgSdkTestBase {
    /**
     * Synchronized because handlers and listeners may add to it while the test reads; iterating
     * still needs a lock on the list, as received takes.
     */
    final List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());
    /**
     * Tests copy it into a new ArrayList before calling Collections.max or indexOfSubList, so
     * those work on a snapshot.
     */
    final List<Short> shown = Collections.synchronizedList(new ArrayList<Short>());
    /**
     * volatile because the listener may write them on another thread while waitFor reads them.
     */
    volatile int heartRate, rrMs;

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including failed ones, so a connection does not carry over into
        // the next test.
        CollectorManager.getInstance().getCollector().disconnect();
        CollectorManager.getInstance().flushSession();
    }

    /** as the app's connect handler does: take the device's config, then start the display */
    Handler connectHandler(final CollectorManager manager) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
                try {
                    if (msg.what == 1004) {
                        // The device's config arrives in msg.obj and is copied into
                        // CollectorConfig before the session starts; waitForHeartbeat later checks
                        // its sample rate of 500.
                        CollectorConfig.copyFrom((CollectorConfig) msg.obj);
                        manager.getSession().start();
                    } else if (msg.what == 1003 && msg.arg1 == 1 && manager.isCollecting()) {
                        manager.startCollecting();
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Messages posted to Robolectric's main looper are delivered only when the test idles
            // it, so without this call the handlers would never run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checks once more after the loop, so a success on the last poll still passes and a
        // timeout fails with this message.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** connected with the device's config; the display reader passes on the heartbeat: R waves stand well above the rest */
    void waitForHeartbeat(CollectorManager manager) throws InterruptedException {
        waitFor(() -> received(1001, 2) != null, 5000);
        waitFor(() -> received(1003, 1) != null, 5000);
        assertEquals(BluetoothEcgDevice.LABEL, manager.getCollector().getName());
        // The sample rate copied from the device's config must be 500.
        assertEquals(500, CollectorConfig.getDefault().getSampleRate());
        waitFor(() -> shown.size() > 1000, 8000);
        assertTrue(Collections.max(new ArrayList<Short>(shown)) > 400);
    }

    /**
     * Returns the first recorded message with that what and arg1, or null if there is none; the
     * lock keeps other threads from adding during the iteration.
     */
    Message received(int what, int arg1) {
        synchronized (messages) {
            for (Message m : messages) {
                if (m.what == what && m.arg1 == arg1) {
                    return m;
                }
            }
        }
        return null;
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
        /**
         * heartRate and rrMs feed the Bluetooth test's check against 72 and 833, where 833 is
         * 60000 / 72 rounded.
         */
        @Override public void onRate(int value) { heartRate = value; }
        @Override public void onCode(int code) { rrMs = code; }
        @Override public void reset() { }
    }
}
