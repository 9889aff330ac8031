/*
 * Sets a main-looper handler on a fresh CollectorManager, then installs a SerialEcgDevice through
 * replaceCollector and checks the returned collector's handler field.
 */
package com.c.ecg;

import static org.junit.Assert.assertSame;

import android.os.Handler;
import android.os.Looper;

import com.dallatec.device.SerialEcgDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectorManagerTest {
    /** A handler set before any collector is installed reaches the collector installed next. */
    @Test
    public void handlerSetFirstReachesTheCollector() {
        CollectorManager manager = new CollectorManager();
        Handler handler = new Handler(Looper.getMainLooper());
        manager.setHandler(handler);
        // assertSame compares references, so an equal but different handler would fail.
        assertSame(handler, manager.replaceCollector(new SerialEcgDevice()).handler);
    }
}
