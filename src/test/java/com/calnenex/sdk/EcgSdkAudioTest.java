package com.calnenex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.c.ecg.CollectorManager;
import com.c.version.audio.AudioConfig;
import com.dallatec.host.AudioJackEcgDevice;
import com.dallatec.session.DisplayBufferReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioJackEcgDevice.Earpiece.class)
public class EcgSdkAudioTest {
    final List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());
    final List<Short> shown = Collections.synchronizedList(new ArrayList<Short>());
    boolean started;

    @After
    public void tearDown() {
        CollectorManager.getInstance().getCollector().start2();
        CollectorManager.getInstance().flushSession();
        ShadowAudioRecord.clearSource();
    }

    void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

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

    @Test
    public void connectsAndStreamsThroughTheAudioJack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        EcgSdk sdk = EcgSdk.getInstance();
        sdk.setContext(app);
        CollectorManager manager = EcgSdk.getDeviceManager();
        // on the connected message, start the display once the headset is in
        manager.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
                try {
                    if (msg.what == 1001 && msg.arg1 == 2 && manager.isCollecting() && !started) {
                        started = true;
                        manager.getSession().start();
                        manager.startCollecting();
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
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
        sdk.setMode(200000);
        new AudioJackEcgDevice().plugIn(app);

        waitFor(() -> received(1002, 1) != null, 3000);
        assertEquals(1, received(1002, 1).arg2);
        waitFor(() -> received(1001, 2) != null, 6000);
        assertTrue(((AudioConfig) received(1001, 2).obj).inputHigh);
        waitFor(() -> shown.size() > 400, 8000);
        assertTrue(Collections.max(new ArrayList<Short>(shown)) > 400);
        assertTrue(manager.getCollector().isPaused());
    }
}
