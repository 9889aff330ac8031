/*
 * Robolectric test that builds PushService with a REGISTER intent, then checks the values exposed
 * by g.a_3 and m.a() across create, start command and destroy.
 */
package cn.jpush.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import cn.jiguang.b.b.g;
import cn.jiguang.b.d.m;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    /** The service starts the core, hands a start command's action and extras on, and stops the core on destroy. */
    @Test
    public void startsHandsTheStartCommandOnAndStops() {
        Intent intent = new Intent("cn.jpush.android.intent.REGISTER").putExtra("appKey", "k1");
        // buildService attaches the intent, and create runs only onCreate, so no start command has
        // been delivered yet.
        ServiceController<PushService> controller = Robolectric.buildService(PushService.class, intent).create();
        assertTrue(g.a_3.get());
        assertNotNull(controller.get().onBind(intent));

        // startCommand(0, 1) passes flags 0 and start id 1 and reuses the intent given to
        // buildService.
        controller.startCommand(0, 1);
        assertEquals("cn.jpush.android.intent.REGISTER", m.a().action);
        assertEquals("k1", m.a().extras.getString("appKey"));

        controller.destroy();
        // The same value now reads false, so destroy undid what create set.
        assertFalse(g.a_3.get());
    }
}
