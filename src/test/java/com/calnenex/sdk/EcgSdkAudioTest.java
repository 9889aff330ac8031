/*
 * Connects the SDK to an emulated headset ECG device and checks that samples flow through to the
 * display listener. AudioJackEcgDevice.Earpiece is installed as a shadow, and plugIn attaches the
 * device. The handler records every message; on the first 1001 message with arg1 2 while the
 * manager reports collecting, it starts the session and collection once. tearDown clears
 * ShadowAudioRecord's source after the base class disconnects.
 */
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioJackEcgDevice.Earpiece.class)
public class EcgSdkAudioTest extends EcgSdkTestBase {
    /**
     * Keeps the session and collection from starting a second time if another 1001/2 message
     * arrives.
     */
    boolean started;

    @After
    @Override
    public void tearDown() throws Exception {
        super.tearDown();
        ShadowAudioRecord.clearSource();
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
                // Copied with Message.obtain because the looper recycles the original once
                // handleMessage returns.
                messages.add(Message.obtain(msg));
                try {
                    if (msg.what == 1001 && msg.arg1 == 2 && manager.isCollecting() && !started) {
                        started = true;
                        manager.getSession().start();
                        manager.startCollecting();
                    }
                } catch (Exception e) {
                    // handleMessage cannot throw checked exceptions, so they are wrapped to fail
                    // the test instead of being lost.
                    throw new RuntimeException(e);
                }
            }
        });
        manager.registerListeners(new Listener());
        sdk.setMode(200000);
        new AudioJackEcgDevice().plugIn(app);

        waitFor(() -> received(1002, 1) != null, 3000);
        // The 1002/1 message must carry 1 in arg2.
        assertEquals(1, received(1002, 1).arg2);
        waitFor(() -> received(1001, 2) != null, 6000);
        // The 1001/2 message carries an AudioConfig in obj, and its inputHigh must be set.
        assertTrue(((AudioConfig) received(1001, 2).obj).inputHigh);
        waitFor(() -> shown.size() > 400, 8000);
        // More than 400 samples must reach the listener, with at least one above 400.
        assertTrue(Collections.max(new ArrayList<Short>(shown)) > 400);
        assertTrue(manager.getCollector().isConnected());
    }
}
