/*
 * Runs the SDK's login code against a local EcgApiServer, whose base address reaches that code
 * through the osdk.server system property. The property is set once before all tests and cleared
 * after them, and any test that changes it puts it back. One test logs in through EcgOpenApiHelper
 * and waits on a latch for the callback. Another runs LoginTask on the test thread, first with the
 * address pointed at a bad path and then at port 1 on the loopback address. A third feeds
 * hand-built Response objects straight to LoginResponse to check how server codes become LoginErr
 * codes, and the last checks which permission list EcgOpenApiCore accepts.
 */
package com.calnenex.osdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.calnenex.osdk.beans.LoginErr;
import com.calnenex.osdk.request.Response;
import com.calnenex.osdk.response.JsonFieldReader;
import com.calnenex.osdk.response.LoginResponse;
import com.pj.zd.base.HaiBaoApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import host.EcgApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = HaiBaoApplication.class)
public class EcgOpenApiLoginTest {

    /**
     * Shared by all tests in the class; the value returned by its start() is the base address the
     * tests publish as osdk.server.
     */
    private static EcgApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new EcgApiServer();
        // The login code under test is pointed at this server through this property, and the
        // second test swaps it for a while.
        System.setProperty("osdk.server", server.start());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("osdk.server");
    }

    @Test
    public void loginStopsAtTheAppLicenceCheck() throws Exception {
        // The callback may arrive on another thread, so the code is held in an AtomicInteger and
        // the latch lets the test wait for either outcome.
        final AtomicInteger code = new AtomicInteger();
        final CountDownLatch done = new CountDownLatch(1);
        EcgOpenApiHelper.getInstance().login("1d", "1d", new EcgOpenApiCallback.LoginCallback() {
            @Override
            public void loginOk() {
                done.countDown();
            }

            @Override
            public void loginFailed(LoginErr errInfo) {
                code.set(errInfo.getCode());
                done.countDown();
            }
        });
        // Fails if neither callback arrives within 20 seconds; loginOk leaves code at 0, which
        // would then fail the next assertion.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(10003, code.get());
        // A failed login must leave the helper logged out.
        assertFalse(EcgOpenApiHelper.getInstance().isLogin());
    }

    @Test
    public void rememberedLoginWithoutTheCachedUserAnswersOnServerAndNetworkFailure() {
        // Kept so the finally block can restore the server address for the other tests.
        String base = System.getProperty("osdk.server");
        final AtomicInteger code = new AtomicInteger();
        EcgOpenApiCallback.LoginCallback callback = new EcgOpenApiCallback.LoginCallback() {
            @Override
            public void loginOk() {
                // -1 marks an unexpected success, so it can match neither expected error code.
                code.set(-1);
            }

            @Override
            public void loginFailed(LoginErr errInfo) {
                code.set(errInfo.getCode());
            }
        };
        try {
            System.setProperty("osdk.server", base + "/gone");
            // run() is called on the test thread rather than started, so the callback has already
            // fired when the assertion reads code.
            new LoginTask(EcgOpenApiCore.getInstance(), "nobody", "pw", callback, true).run();
            assertEquals(10007, code.get());
            // Nothing is expected to answer on port 1, so this attempt fails at the network level
            // instead of getting a server reply, and 10008 is expected instead of 10007.
            System.setProperty("osdk.server", "http://127.0.0.1:1/api");
            new LoginTask(EcgOpenApiCore.getInstance(), "nobody", "pw", callback, true).run();
            assertEquals(10008, code.get());
        } finally {
            System.setProperty("osdk.server", base);
        }
    }

    @Test
    public void serverCodesMapToLoginErrors() throws Exception {
        // Each pair is a server code placed in the JSON body and the LoginErr code it must become:
        // for example, 900 must give 10003 and 999 must give 10011.
        int[][] cases = {{900, 10003}, {901, 10004}, {902, 10005}, {910, 10006}, {950, 10002}, {951, 10010},
                {0, 10007}, {905, 40001}, {906, 40002}, {999, 10011}};
        for (int[] c : cases) {
            assertEquals("code " + c[0], c[1], loginErr(200, "{\"code\":" + c[0] + ",\"msg\":\"\",\"data\":\"[]\"}"));
        }
        // An HTTP 500 with an empty body is expected to give the same code, 10007, as server code
        // 0.
        assertEquals(10007, loginErr(500, ""));
    }

    @Test
    public void initAcceptsTheStoragePermissionAsAndroidSpellsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Replaces the package's requested permissions with exactly these five,
        // WRITE_EXTERNAL_STORAGE given by its Android constant; checkPermissions must return null
        // for this list.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                new String[]{Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.INTERNET, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertNull(EcgOpenApiCore.checkPermissions(app));
    }

    /**
     * Builds the Response by hand and passes it through LoginResponse, so no network is involved,
     * and returns the code of the resulting LoginErr.
     */
    private static int loginErr(int httpCode, String body) throws Exception {
        Response response = new Response();
        response.code = httpCode;
        response.body = body;
        LoginResponse login = new LoginResponse(new JsonFieldReader());
        login.setResponse(response);
        return login.getLoginErr().getCode();
    }
}
