/*
 * Starts ServiceActivity through Robolectric with a "url" extra and checks that its web view
 * loaded exactly that URL. It then calls stopShortSound and cancelShortSound before any recording
 * has begun, so the test passes only if both accept having nothing to stop.
 */
package com.pj.zd.activity;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceActivityTest {
    @Test
    public void loadsTheUrlItIsStartedWithAndStopsNoRecordingBeforeOne() {
        String url = "file:///android_asset/html/mine/My.html";
        ServiceActivity activity = Robolectric.buildActivity(ServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceActivity.class).putExtra("url", url)).setup().get();
        // Advancing the main looper 10 ms runs work that was posted to it rather than done
        // directly during setup, so the load is seen whichever way it is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(url, shadowOf((WebView) activity.mWebView.getView()).getLastLoadedUrl());
        activity.stopShortSound();
        activity.cancelShortSound();
    }
}
