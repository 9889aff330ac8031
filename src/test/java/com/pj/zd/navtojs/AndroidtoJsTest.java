/*
 * Exercises the JavaScript bridge through PageHost, which takes text command lines and returns
 * what the bridge sends back. Scripts to run in the page come back as "js ..." lines and values as
 * "return ..." lines. A local HttpServer on a free loopback port answers under /api/ with a JSON
 * echo of the request's method and body, so GET and POST requests are checked end to end,
 * including their failure callbacks. Other tests cover stored login data, cache and key-value
 * data, and screen and Bluetooth queries. take is called on a new host before each test.
 */
package com.pj.zd.navtojs;

import android.bluetooth.BluetoothAdapter;
import android.util.DisplayMetrics;

import com.pj.zd.page.PageHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AndroidtoJsTest {
    private PageHost host;
    private HttpServer server;

    @Before
    public void startApp() throws Exception {
        host = new PageHost();
        host.take();
        // Port 0 lets the system pick a free port, which api() and the other URLs read back from
        // the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = ("{\"method\":\"" + exchange.getRequestMethod() + "\",\"body\":\"" + body + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** A request's answer comes back from another thread: wait for it. */
    private String request(String line) throws Exception {
        String out = host.call(line);
        // An empty result means the answer is delivered later from another thread, so host.answer
        // is asked for it with 10000.
        return out.isEmpty() ? host.answer(10000) : out;
    }

    private String api() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    @Test
    public void savedUserAnswersGetTokenAndGetBaseInfoUntilSignOut() throws Exception {
        // setBaseInfo returns nothing. GetToken and GetBaseInfo answer with script calls built
        // from the stored values, and after singout GetBaseInfo passes null.
        assertEquals("", host.call("setBaseInfo {\"token\":\"t1\",\"userInfo\":{\"muuid\":\"m1\"}}"));
        assertEquals("js javascript:sendToken('t1' )\n", host.call("GetToken"));
        assertEquals("js javascript:BaseInfo({\"token\":\"t1\",\"userInfo\":{\"muuid\":\"m1\"}})\n", host.call("GetBaseInfo"));
        host.call("singout");
        assertEquals("js javascript:BaseInfo(null)\n", host.call("GetBaseInfo"));
    }

    @Test
    public void getRequestAnswersThroughTheFunction() throws Exception {
        assertEquals("js javascript:onGot({\"method\":\"GET\",\"body\":\"\"})\n", request(
                "GetRequest {\"url\":\"" + api() + "\",\"methodname\":\"list\",\"function\":\"onGot\",\"refunction\":\"onFail\"}"));
    }

    @Test
    public void postRequestSendsThePostdataAsAForm() throws Exception {
        // The postdata object must reach the server as the form body name=zd.
        assertEquals("js javascript:onPosted({\"method\":\"POST\",\"body\":\"name=zd\"})\n", request(
                "PostRequest {\"url\":\"" + api() + "\",\"methodname\":\"save\",\"postdata\":{\"name\":\"zd\"},"
                        + "\"function\":\"onPosted\",\"refunction\":\"onFail\"}"));
    }

    @Test
    public void failingRequestsAnswerThroughTheRefunction() throws Exception {
        String closed = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The server is stopped first, so both requests fail to connect. Each must then call its
        // refunction with no arguments instead of function.
        server.stop(0);
        assertEquals("js javascript:onGetFail()\n", request(
                "GetRequest {\"url\":\"" + closed + "\",\"methodname\":\"list\",\"function\":\"onGot\",\"refunction\":\"onGetFail\"}"));
        assertEquals("js javascript:onPostFail()\n", request(
                "PostRequest {\"url\":\"" + closed + "\",\"methodname\":\"save\",\"postdata\":{},"
                        + "\"function\":\"onPosted\",\"refunction\":\"onPostFail\"}"));
    }

    @Test
    public void errorReplyLeavesItsConnectionToTheNextRequest() throws Exception {
        Set<Integer> ports = ConcurrentHashMap.newKeySet();
        server.createContext("/err/", exchange -> {
            // Records the client port of every request that reaches /err/, answering each with
            // status 500 and a 2-byte body.
            ports.add(exchange.getRemoteAddress().getPort());
            exchange.sendResponseHeaders(500, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("no".getBytes(StandardCharsets.UTF_8));
            }
        });
        // The JSON is left open after "onFail" so that each call appends a digit and closes it,
        // giving the distinct refunctions onFail1 and onFail2.
        String get = "GetRequest {\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/err/\",\"methodname\":\"\","
                + "\"function\":\"onGot\",\"refunction\":\"onFail";
        assertEquals("js javascript:onFail1()\n", request(get + "1\"}"));
        assertEquals("js javascript:onFail2()\n", request(get + "2\"}"));
        // A single client port shows that the second request reused the first one's connection
        // after its 500 reply.
        assertEquals(1, ports.size());
    }

    @Test
    public void cacheInfoAndDataRoundTrip() throws Exception {
        host.call("setCacheInfo {\"city\":\"hz\"}");
        assertEquals("return {\"city\":\"hz\"}\n", host.call("getCacheInfo"));
        // setData takes a key and a value separated by spaces. getData answers with the stored
        // text, or with nothing after "return " for an unknown key.
        host.call("setData step 3");
        host.call("setData name zd");
        assertEquals("return 3\n", host.call("getData step"));
        assertEquals("return zd\n", host.call("getData name"));
        assertEquals("return \n", host.call("getData none"));
    }

    @Test
    public void screenAndBluetoothQueriesReturnTheirValues() throws Exception {
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        assertEquals("return {\"screenHeight\":\"" + dm.heightPixels + "\",\"screenWidth\":\"" + dm.widthPixels + "\"}\n",
                host.call("getPx"));
        assertEquals("return false\n", host.call("NavHeight"));
        assertEquals("return 0\n", host.call("getNavigationBarHeight"));
        // The expected size is the screen diagonal in inches, from width/xdpi and height/ydpi by
        // Pythagoras. For example, 320 px at 160 dpi and 480 px at 160 dpi give sqrt(2² + 3²) ≈
        // 3.606.
        double inches = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
        assertEquals("return " + inches + "\n", host.call("getScreenPhysicalSize"));
        // The answer follows the shadow adapter's enabled state: true as set up by default, then
        // false once it is disabled.
        assertEquals("return true\n", host.call("getBluetoothStatus"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertEquals("return false\n", host.call("getBluetoothStatus"));
    }
}
