/*
 * Runs DownloadService against a local HTTP server that has no handlers, so any path gets a 404.
 * The test points Constant.URL_APK_UPDATE at that server, waits for the service to stop itself,
 * and checks that no activity was started.
 */
package com.pj.zd.service;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pj.zd.common.Constant;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which download reads back; backlog 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private ServiceController<DownloadService> download(String path) throws InterruptedException {
        // Set before the service is created, so it picks up this test server's URL.
        Constant.URL_APK_UPDATE = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10000;
        // Idles the main looper every 10 ms so posted completion work can run, for up to 10 s; the
        // assertion after the loop turns a timeout into a failure.
        while (!Shadows.shadowOf(controller.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(Shadows.shadowOf(controller.get()).isStoppedBySelf());
        return controller;
    }

    /** A download URL that fails stops the service and opens no installer. */
    @Test
    public void aFailingDownloadOpensNoInstaller() throws Exception {
        download("/app/missing.apk");
        Application app = RuntimeEnvironment.getApplication();
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
