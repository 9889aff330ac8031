package com.pj.zd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pj.zd.common.UserInfoSP;
import com.pj.zd.model.User;
import com.pj.zd.page.PageHost;
import com.pj.zd.xmpp.ConnectionManager.ConnectionState;

import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.ping.PingManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The doctor chat against the Prosody server that .ci/run starts on 127.0.0.1:5222. */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {

    /**
     * A value that differs per test instance keeps the accounts u<muuid>m and d<muuid> apart from
     * those of earlier runs on the same server, where registering an existing name would be
     * refused.
     */
    private final String muuid = "t" + System.nanoTime();
    private Application app;
    /**
     * The doctor's own logged-in connection; besides chatting, it is what pings the patient's
     * resource.
     */
    private XMPPTCPConnection doctor;
    /**
     * Stays null when a test never starts the service or has already destroyed it, which tearDown
     * relies on to avoid destroying twice.
     */
    private ServiceController<ChatService> service;

    @Before
    public void setUp() {
        // Points the service at the local server; unreachableServerEndsDisconnected overrides this
        // before it starts the service.
        System.setProperty("zd.xmpp.host", "127.0.0.1");
        // The static outlives the previous test, so without this reset a wait for DISCONNECTED
        // could be met at once by the last test's value.
        ChatService.sConnectionState = null;
        app = RuntimeEnvironment.getApplication();
        // The tests register the patient as u<muuid>m with muuid as password, so this stored muuid
        // is what lets the service log in.
        User.UserInfo info = new User.UserInfo();
        info.setMuuid(muuid);
        User user = new User();
        user.setUserInfo(info);
        UserInfoSP.setUser(app, user);
    }

    @After
    public void tearDown() throws Exception {
        // Ends the service's connection and waits until it reports DISCONNECTED, so no session is
        // left over when the next test resets the static.
        if (service != null) {
            service.destroy();
            await("disconnect", () -> ChatService.sConnectionState == ConnectionState.DISCONNECTED);
        }
        if (doctor != null) {
            doctor.disconnect();
        }
        // Clears the host so the setting does not carry into other test classes.
        System.clearProperty("zd.xmpp.host");
    }

    /** The page's message reaches the doctor, the doctor's reply and the page's own message come back to the page. */
    @Test
    public void chatsWithTheDoctorAndDisconnectsAtSignOut() throws Exception {
        // Only the patient's account is needed; its registering connection is closed at once so
        // the service can hold the patient's session.
        register("u" + muuid + "m", muuid).disconnect();
        // register returns a connected connection that has not logged in; the login goes over that
        // same connection.
        doctor = register("d" + muuid, "pw");
        doctor.login("d" + muuid, "pw");
        BlockingQueue<Message> toDoctor = new LinkedBlockingQueue<>();
        // Records each incoming message and answers it with a time extension holding
        // 1700000000000; the assertion on starttime expects exactly that value back on the page.
        ChatManager.getInstanceFor(doctor).addIncomingListener((from, message, chat) -> {
            toDoctor.add(message);
            Message reply = new Message();
            reply.setType(Message.Type.chat);
            reply.setBody("take the tablets");
            reply.addExtension(StandardExtensionElement.builder("time", "urn:xmpp:time")
                    .addElement("timestamp", "1700000000000").build());
            try {
                // Errors are rethrown unchecked because the listener cannot throw checked ones;
                // the message is queued before sending, so a failed reply shows up as the "no
                // reply on the page" timeout.
                chat.send(reply);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        PageHost host = new PageHost();
        // The page is set up first; setBaseInfo then carries the muuid, and the app answers it by
        // starting the service whose intent is taken below.
        host.call("PageAdjustment {\"url\":\"user/userlisttest\",\"title\":\"\",\"data\":{}}");
        host.call("setBaseInfo {\"token\":\"t1\",\"userInfo\":{\"muuid\":\"" + muuid + "\"}}");
        service = startedService(shadowOf(app).getNextStartedService());
        // The full JID with resource ecg only answers pings while that session is online, so a
        // successful ping proves the service logged in.
        Jid patient = JidCreate.from("u" + muuid + "m@127.0.0.1/ecg");
        await("login", () -> ping(patient));
        assertEquals(ConnectionState.CONNECTED, ChatService.sConnectionState);

        // The first output of the call is kept, because the echo of the page's own message may
        // already be in it.
        StringBuilder page = new StringBuilder(host.call(
                "sendMsg {\"body\":\"chest pain since morning\",\"formid\":\"d" + muuid + "@127.0.0.1\",\"type\":\"chat\"}"));
        Message atDoctor = toDoctor.poll(10, TimeUnit.SECONDS);
        assertNotNull(atDoctor);
        assertEquals("chest pain since morning", atDoctor.getBody());
        assertEquals(Message.Type.chat, atDoctor.getType());
        // Compared as a bare JID, because the sender carries the patient's resource.
        assertEquals("u" + muuid + "m@127.0.0.1", atDoctor.getFrom().asBareJid().toString());

        // Page output arrives asynchronously; each pass settles the host and appends what it
        // emitted, for up to 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (page.indexOf("newChat(") < 0) {
            assertTrue("no reply on the page: " + page, System.currentTimeMillis() < end);
            host.settle();
            page.append(host.take());
        }
        // The match stops at the opening quote of starttime, because the time of the page's own
        // message is not fixed.
        assertTrue(page.toString(), page.indexOf("js javascript:selfsMessage({\"body\":\"chest pain since morning\","
                + "\"formid\":\"d" + muuid + "@127.0.0.1\",\"type\":\"chat\",\"starttime\":\"") >= 0);
        // The reply's formid is the doctor's full JID, so the match stops at the slash before the
        // resource.
        assertTrue(page.toString(), page.indexOf("js javascript:newChat({\"body\":\"take the tablets\","
                + "\"formid\":\"d" + muuid + "@127.0.0.1/") >= 0);
        assertTrue(page.toString(), page.indexOf("\"type\":\"chat\",\"starttime\":\"1700000000000\"})") >= 0);

        // The page command, spelled as the app expects it, must make the app stop the service.
        host.call("singout");
        assertEquals(ChatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Robolectric only records the stop request, so the test destroys the service itself and
        // clears the field for tearDown.
        service.destroy();
        service = null;
        await("disconnect", () -> ChatService.sConnectionState == ConnectionState.DISCONNECTED);
        assertFalse(ping(patient));
    }

    /** What the doctor writes while the patient is offline reaches the page after the patient's login. */
    @Test
    public void messageWrittenWhileOfflineReachesThePageAfterLogin() throws Exception {
        register("u" + muuid + "m", muuid).disconnect();
        doctor = register("d" + muuid, "pw");
        doctor.login("d" + muuid, "pw");
        // The note goes to the bare JID while no patient session exists; the test relies on the
        // server holding it until the service logs in.
        Message note = new Message(JidCreate.entityBareFrom("u" + muuid + "m@127.0.0.1"), Message.Type.chat);
        note.setBody("come in tomorrow");
        doctor.sendStanza(note);

        PageHost host = new PageHost();
        host.call("PageAdjustment {\"url\":\"user/userlisttest\",\"title\":\"\",\"data\":{}}");
        host.call("setBaseInfo {\"token\":\"t1\",\"userInfo\":{\"muuid\":\"" + muuid + "\"}}");
        service = startedService(shadowOf(app).getNextStartedService());
        StringBuilder page = new StringBuilder();
        long end = System.currentTimeMillis() + 15000;
        while (page.indexOf("newChat({\"body\":\"come in tomorrow\",\"formid\":\"d" + muuid + "@127.0.0.1/") < 0) {
            assertTrue("no message on the page: " + page, System.currentTimeMillis() < end);
            host.settle();
            page.append(host.take());
        }
    }

    /** A login the server refuses leaves the connection CONNECTED without a session. */
    @Test
    public void refusedLoginStaysConnectedWithoutSession() throws Exception {
        // Only the doctor is registered; with no u<muuid>m account the service's login is refused.
        doctor = register("d" + muuid, "pw");
        doctor.login("d" + muuid, "pw");
        // The intent is built directly, so no page is involved.
        service = startedService(new Intent(app, ChatService.class));
        await("connect", () -> ChatService.sConnectionState == ConnectionState.CONNECTED);
        Jid patient = JidCreate.from("u" + muuid + "m@127.0.0.1/ecg");
        // For 2 s every ping must fail, showing that no session exists even though the state says
        // CONNECTED.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            assertFalse(ping(patient));
            Thread.sleep(100);
        }
        assertEquals(ConnectionState.CONNECTED, ChatService.sConnectionState);
    }

    /** With no server to reach the service ends DISCONNECTED. */
    @Test
    public void unreachableServerEndsDisconnected() throws Exception {
        System.setProperty("zd.xmpp.host", "127.0.0.2");
        service = startedService(new Intent(app, ChatService.class));
        await("connect attempt", () -> ChatService.sConnectionState == ConnectionState.DISCONNECTED);
    }

    /** Runs the service the app asked for, as the system would. */
    private static ServiceController<ChatService> startedService(Intent intent) {
        // Checks that the intent the app sent targets ChatService, then creates the service and
        // delivers one start command with flags 0 and start id 1.
        assertEquals(ChatService.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(ChatService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Any exception, including the 2000 ms timeout, counts as offline, so the callers can poll
     * with plain booleans.
     */
    private boolean ping(Jid jid) {
        try {
            return PingManager.getInstanceFor(doctor).ping(jid, 2000);
        } catch (Exception e) {
            return false;
        }
    }

    private static XMPPTCPConnection register(String user, String password) throws Exception {
        // TLS is required, so connect fails if the server does not offer it; Smack's
        // AccountManager by default also refuses account creation over an unencrypted connection.
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("127.0.0.1").setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        connection.connect();
        AccountManager accountManager = AccountManager.getInstance(connection);
        accountManager.createAccount(Localpart.from(user), password);
        return connection;
    }

    /**
     * Polls every 50 ms and idles the main looper on each pass, so work the service posts to the
     * main thread runs; after 15 s it fails and names what it was waiting for.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
