/*
 * Runs page commands whose work leaves the app, with a local HTTP server answering every download.
 * Commands starting with ! act on the host instead of a page: they stage a picked file or a
 * recording, let time pass, press back, confirm a dialog or run a started service. Results that
 * arrive on other threads are awaited by settling the host until the expected text shows up. JSON
 * handed to page functions is cut out of the transcript and parsed.
 */
package com.pj.zd.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pj.zd.page.PageHost;
import com.pj.zd.utils.FileUtils;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Gallery, voice, pay, download, share, video call, update and push id jobs of a page, as the start command runs them. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    /**
     * Body served for every download; its 3000-byte length is how downloaded files are checked.
     */
    private final byte[] pdf = new byte[3000];
    private PageHost host;
    private HttpServer server;

    @Before
    public void startApp() throws Exception {
        Arrays.fill(pdf, (byte) '%');
        // Port 0 binds any free port, and url() reads the port actually chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path under /files/ gets the same body, so a download fails only once the server is
        // stopped.
        server.createContext("/files/", exchange -> {
            exchange.sendResponseHeaders(200, pdf.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(pdf);
            }
        });
        server.start();
        host = new PageHost();
        // Drops the startup transcript.
        host.take();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String file) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + file;
    }

    private void openPage() throws Exception {
        host.call("PageAdjustment {\"url\":\"user/userlisttest\",\"title\":\"\",\"data\":{}}");
    }

    /** Settles until the app has handed back the given text. */
    private String await(String out, String text) {
        // Gives up after ten seconds, so the assertion then fails showing everything collected.
        long end = System.currentTimeMillis() + 10000;
        while (!out.contains(text) && System.currentTimeMillis() < end) {
            host.settle();
            out += host.take();
        }
        assertTrue(out, out.contains(text));
        return out;
    }

    private static JsonObject argument(String out, String function) {
        // The text "js javascript:" is 14 characters; adding the function name and the opening
        // bracket gives the start of the argument, which runs to the next closing bracket before a
        // newline.
        int start = out.indexOf("js javascript:" + function + "(") + function.length() + 15;
        return JsonParser.parseString(out.substring(start, out.indexOf(")\n", start))).getAsJsonObject();
    }

    @Test
    public void pickedImageReachesThePageAndNoPickSendsNothing() throws Exception {
        openPage();
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        // The PNG is lossless, but the page receives a JPEG, so the red channel is compared within
        // 8.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 40, 40));
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.call("!pick " + png);
        String out = host.call("getImg");
        // Result -1 is Activity.RESULT_OK, and the picker is started with compression asked for.
        assertTrue(out, out.startsWith("start com.luck.picture.lib.PictureSelectorActivity {extra_compress=true}\n"
                + "finish PictureSelectorActivity result -1 "));
        byte[] jpeg = Base64.decode(argument(out, "pushImg").get("base64").getAsString(), Base64.DEFAULT);
        Bitmap pushed = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(40, pushed.getWidth());
        assertEquals(30, pushed.getHeight());
        assertEquals(200, Color.red(pushed.getPixel(20, 15)), 8);

        // With nothing staged, the picker returns result 0, RESULT_CANCELED, and no image is
        // pushed.
        assertEquals("start com.luck.picture.lib.PictureSelectorActivity {extra_compress=true}\n"
                        + "finish PictureSelectorActivity result 0 {}\n",
                host.call("getImg"));
    }

    @Test
    public void recordedVoiceReachesThePageOrIsCancelled() throws Exception {
        openPage();
        byte[] frames = new byte[50 * 32];
        // Fifty frames of 20 ms make the 1000 ms duration asserted below.
        for (int i = 0; i < frames.length; i += 32) frames[i] = 0x3C; // 12.2 kbit/s frames of 20 ms
        File sound = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
        Files.write(sound.toPath(), frames);
        host.call("!microphone " + sound);
        // Before getShortSound, stop and cancel hand nothing to the page.
        assertEquals("", host.call("stopShortSound") + host.call("cancelShortSound")); // no recording yet
        assertEquals("", host.call("getShortSound"));
        JsonObject voice = argument(host.call("stopShortSound"), "pushShortSound");
        assertEquals("1000", voice.get("duration").getAsString());
        byte[] amr = Base64.decode(voice.get("basevoice").getAsString(), Base64.DEFAULT);
        // The pushed file is the six-byte AMR header followed by the frames unchanged.
        assertEquals("#!AMR\n", new String(amr, 0, 6, StandardCharsets.US_ASCII));
        assertArrayEquals(frames, Arrays.copyOfRange(amr, 6, amr.length));

        // A recording that is started and then cancelled answers onCancel instead of sending
        // sound.
        host.call("getShortSound");
        assertEquals("js javascript:onCancel()\n", host.call("cancelShortSound"));
    }

    @Test
    public void paymentsAnswerUnpaid() throws Exception {
        openPage();
        // The first payment answers on another thread, so it is awaited; the second answers at
        // once with an error.
        assertEquals("js javascript:onPayCancel('alipay')\n", await(host.call("alipay app_id=1&biz_content={}&sign=x"),
                "onPayCancel"));
        assertEquals("js javascript:onPayError('wxpay')\n",
                host.call("wxpay {\"prepay_id\":\"wx201\",\"orderSn\":\"S1\"}"));
    }

    @Test
    public void pdfIsDownloadedOrTheFailureReported() throws Exception {
        openPage();
        String out = await(host.call("downLoad " + url("report.pdf")), "finishDownLoad");
        // The download first asks for permissions, then reports its start and finish. The file is
        // saved in the documents directory under the last segment of the URL.
        assertEquals("start android.content.pm.action.REQUEST_PERMISSIONS null null\n"
                + "js javascript:onDownLoad()\njs javascript:finishDownLoad()\n", out);
        assertEquals(pdf.length, new File(FileUtils.getDocDir(), "report.pdf").length());

        // Built before the stop, while the server still holds its port.
        String failing = url("gone.pdf");
        server.stop(0);
        assertEquals("js javascript:onDownLoad()\njs javascript:errorDownLoad()\n",
                await(host.call("downLoad " + failing), "errorDownLoad"));
    }

    @Test
    public void pdfIsSharedToWeChat() throws Exception {
        openPage();
        await(host.call("sendToWx " + url("share.pdf")), "wechat share.pdf\n");
        // The last request sent is the share; it goes to a chat session and names the downloaded
        // file.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(pdf.length, new File(((WXFileObject) req.message.mediaObject).filePath).length());
    }

    @Test
    public void videoCallHandsItsLengthToThePage() throws Exception {
        // The first pass starts from the home tab, and the second from the page opened at the end
        // of the first pass.
        for (int i = 0; i < 2; i++) { // closed with no result, from the home tab and from a page: nothing is handed on
            host.call("CallNativePage {\"callname\":\"video\",\"data\":\"room-6\"}");
            host.current().finish();
            host.settle();
            assertEquals("finish VideoChatViewActivity result 0 {}\n", host.take());
            openPage();
        }
        // The data string, quotes included, becomes the roomid extra.
        assertEquals("start activity.VideoChatViewActivity {roomid=\"room-7\"}\n",
                host.call("CallNativePage {\"callname\":\"video\",\"data\":\"room-7\"}"));
        host.call("!wait 65");
        // After !wait 65, back finishes the call with RESULT_OK and time 65, which is also handed
        // to hangVideo.
        assertEquals("finish VideoChatViewActivity result -1 {time=65}\njs javascript:hangVideo(65)\n", host.call("!back"));
    }

    @Test
    public void confirmedUpdateDownloadsTheApk() throws Exception {
        assertEquals("dialog 版本更新: faster pages\n", host.call("showUpdateData {\"appeditionsn\":\"1.2\","
                + "\"comment\":\"faster pages\",\"ismandatory\":\"0\",\"downloadurl\":\"" + url("zd.apk") + "\"}"));
        host.call("!ok");
        // Running the started download service ends in a VIEW intent for the fetched package.
        String out = await(host.call("!service"), "start android.intent.action.VIEW");
        assertTrue(out, out.startsWith("service service.DownloadService {}\n"));
        // Takes the text after the package MIME type and the file scheme as the saved path.
        String apk = out.substring(out.indexOf("application/vnd.android.package-archive file://") + 46).trim();
        assertTrue(apk, apk.endsWith("/zd.apk"));
        assertEquals(pdf.length, new File(apk).length());
    }

    @Test
    public void devIdIsThePushServicesDeviceId() throws Exception {
        // getDevId answers with a return line holding the push service's device id.
        assertEquals("return " + PushServiceFactory.getCloudPushService().getDeviceId() + "\n", host.call("getDevId"));
    }
}
