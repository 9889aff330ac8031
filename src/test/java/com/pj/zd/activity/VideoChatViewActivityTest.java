package com.pj.zd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoChatViewActivityTest {

    /** A call joins the room it is given; hanging up returns the call's length in seconds. */
    @Test
    public void hangingUpReturnsTheCallsLength() {
        Intent intent = new Intent().putExtra("roomid", "\"room-7\"");
        VideoChatViewActivity activity = Robolectric.buildActivity(VideoChatViewActivity.class, intent).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        activity.onBackPressed();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("65", shadow.getResultIntent().getStringExtra("time"));
    }
}
