/*
 * Owns one XMPP TCP connection that requires TLS, and links it to the rest of the app through
 * broadcasts kept inside the app's package. The constructor builds the connection and registers a
 * receiver for send, login and register actions. connection() attaches the listeners once and
 * connects, and the connected() callback then logs in with credentials taken from the stored user.
 * Incoming chat messages, headline messages and outgoing messages become broadcasts with b_
 * extras, and every connection-listener callback writes the shared static
 * ChatService.sConnectionState. A failed ping tears the connection down, and a Timer then retries
 * connect and login every delay milliseconds.
 */
package com.pj.zd.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.TimeUtils;
import com.pj.zd.base.HaiBaoApplication;
import com.pj.zd.common.UserInfoSP;
import com.pj.zd.service.ChatService;

import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.chat2.OutgoingChatMessageListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;

/**
 * 连接管理器
 */
public class ConnectionManager implements ConnectionListener, PingFailedListener, ChatManagerListener, ChatMessageListener {
	private static final String TAG = "ConnectionManager";
	private static final String HOST = "203.0.113.10";
	/**
	 * A zd.xmpp.host system property overrides the host; otherwise the test flag picks one of the
	 * two built-in addresses.
	 */
	public static String getHOST() {
		return System.getProperty("zd.xmpp.host", HaiBaoApplication.ISTEST ? TESTHOST : HOST);
	}
	/**
	 * The test flag is read on each call; the constructor stores the result once in mServiceName,
	 * while getmConnection reads it again for the connection's domain.
	 */
	public static String getDOMAIN() {
		return HaiBaoApplication.ISTEST ? TESTDOMAIN : DOMAIN;
	}
	public static final String DOMAIN = "127.0.0.1";
	private static final String TESTHOST = "203.0.113.20";
	public static final String TESTDOMAIN = "127.0.0.1";
	/**
	 * Resource part of this client's full JID; 5222 is the standard XMPP client port.
	 */
	private static final String RESOURCE = "ecg";
	private static final int PORT = 5222;

	/**
	 * 聊天组件管理
	 **/
	private ChatManager chatManager;
	/**
	 * 聊天信息组件
	 */
	private ChatMessageListener messageListener;

	/**
	 * 连接的配置对象
	 */
	private XMPPTCPConnectionConfiguration config;

	/**
	 * 与服务器之间的XMPP连接
	 */
	private XMPPTCPConnection mConnection;

	private String mPassword;
	private String mUsername;
	private final String mServiceName;
	private final Context mApplicationContext;
	/**
	 * A new Timer is created on each pingFailed, and ReConnectTimer reschedules itself on this
	 * same timer after every failed attempt.
	 */
	private Timer reConnectTimer;

	/**
	 * <p/>
	 * Constructor Setting up connection
	 */
	public ConnectionManager(Context context) {

		Log.d(TAG, "RoosterConnection Constructor called.");

		// Keeps the application context so that the receiver registration and the broadcasts
		// outlive any Activity passed in.
		this.mApplicationContext = context.getApplicationContext();

		this.mServiceName = getDOMAIN();
		// If building the connection fails, for example because the host cannot be resolved, the
		// exception is swallowed. mConnection then stays null and no receiver is registered, so
		// connection() and login() do nothing.
		try {
			getmConnection();
		} catch (Exception e) {
		}
	}

	/**
	 * One retry attempt: it connects, calls Smack's no-argument login when the connection is not
	 * yet authenticated, and on any exception schedules a fresh attempt on the same timer delay ms
	 * later.
	 */
	class ReConnectTimer extends TimerTask {
		@Override
		public void run() {
			try {
				mConnection.connect();
				if (!mConnection.isAuthenticated()) {
					mConnection.login();
					// Cancelling ends the retry chain; this runs only when this attempt had to log
					// in.
					reConnectTimer.cancel();
				}
				Log.i(TAG, "重连成功");
			} catch (Exception e) {
				// delay is in milliseconds, so the default 10000 is logged as 10s.
				Log.i(TAG, "重连失败，" + delay / 1000 + "s后重新连接");
				e.printStackTrace();
				reConnectTimer.schedule(new ReConnectTimer(), delay);
			}
		}
	}

	@Override
	public void pingFailed() {
		Log.i(TAG, "pingFailed()");
		if (mConnection.isConnected()) {
			mConnection.disconnect();
		}
		reConnectTimer = new Timer();
		reConnectTimer.schedule(new ReConnectTimer(), delay);
	}

	/**
	 * Retry interval in milliseconds for ReConnectTimer, used for the first attempt and for every
	 * later one.
	 */
	private int delay = 10000;

	/**
	 * Each call replaces mConnection with a new, unconnected instance and registers one more
	 * broadcast receiver.
	 */
	public XMPPTCPConnection getmConnection() throws Exception {

		// Presence is not sent automatically at login; autologin sends it through getofflineinfo.
		// The host string is resolved to an address here, before the connection exists.
		config = XMPPTCPConnectionConfiguration.builder().setXmppDomain(getDOMAIN()).setHostAddress(InetAddress.getByName(getHOST()))
				.setSecurityMode(ConnectionConfiguration.SecurityMode.required).setCompressionEnabled(false).setSendPresence(false).setDebuggerEnabled(true).setResource(RESOURCE).setPort(PORT).build();

		// This is a static default, so it must be set before the constructor below for it to apply
		// to this connection.
		XMPPTCPConnection.setUseStreamManagementDefault(false);             // 关闭流管理
		this.mConnection = new XMPPTCPConnection(config);          // 注册的connection,用于服务器、用户之间的通信
		setupUiThreadBroadCastMessageReceiver();
		return mConnection;
	}

	/**
	 * 连接到openfire服务器
	 * 
	 * @throws Exception
	 */
	public void connection() throws Exception {
		Log.d(TAG, "连接");
		// Does nothing when there is no connection or it is already connected. The connection
		// listener is added on every call that connects, but the message listeners are guarded by
		// chatManager, which addOutgoingListener sets.
		if (mConnection != null && !mConnection.isConnected()) {
			mConnection.addConnectionListener(this);
			if (chatManager == null) {        // 消息监听只加一次，并在连接之前：连接时就自动登录，离线消息随即到达
				addAsyncStanzaListener();
				addOutgoingListener();
				addIncomingListener();
			}
			// connect() fires connected(), which logs in the stored user when one exists.
			mConnection.connect();
			// Automatic reconnection is switched on only after connect() succeeds; an exception
			// from connect() skips it.
			reconnection();
		}
	}

	/**
	 * headline消息监听
	 */
	private void addAsyncStanzaListener() {
		if (mConnection != null) {
			addHeadlineListener();
		}
	}

	/**
	 * 断线重连
	 */
	private void reconnection() throws Exception {
		if (mConnection != null) {
			// setEnabledPerDefault covers managers created later for other connections;
			// enableAutomaticReconnection covers this one.
			ReconnectionManager rm = ReconnectionManager.getInstanceFor(mConnection);
			ReconnectionManager.setEnabledPerDefault(true);
			rm.enableAutomaticReconnection();
		}
	}

	/**
	 * 消息发送成功的监听
	 */
	private void addOutgoingListener() {
		if (mConnection != null) {
			// With FromMode.USER, Smack stamps outgoing stanzas with this connection's own JID,
			// which the listener below reads through getFrom().
			mConnection.setFromMode(XMPPConnection.FromMode.USER);
			chatManager = ChatManager.getInstanceFor(mConnection);
			chatManager.addOutgoingListener(new OutgoingChatMessageListener() {
				@Override
				public void newOutgoingMessage(EntityBareJid to, Message message, Chat chat) {
					Log.d(TAG, "OutgoingChatMessageListener");
					Log.d(TAG, "message.getBody() :" + message.getBody());
					Log.d(TAG, "message.getFrom() :" + message.getFrom());
					Log.d(TAG, "message.getType() :" + message.getType());
					String time = "";
					// Outgoing extensions are still the local TimeMessage and BodyType objects, so
					// they are cast to those classes; incoming ones arrive parsed as
					// StandardExtensionElement.
					if (message.hasExtension("time", "urn:xmpp:time")) {
						TimeMessage timetag = (TimeMessage) message.getExtension("time", "urn:xmpp:time");
						time = timetag.getTimestamp();
						Log.d(TAG, time + "------");
					}
					String bodyType = "";
					if (message.hasExtension("bodyType", "urn:xmpp:bodyType")) {
						BodyType bodyTypetag = (BodyType) message.getExtension("bodyType", "urn:xmpp:bodyType");
						bodyType = bodyTypetag.getBodyType();
						Log.d(TAG, bodyType + "------");
					}
					String from = message.getFrom().toString();
					String toString = message.getTo().toString();

					if (from.contains("/")) {
						Log.d(TAG, "The real jid is :" + from);
						Log.d(TAG, "The message is from :" + from);
					}
					if (toString.contains("/")) {
						Log.d(TAG, "The real jid is :" + toString);
						Log.d(TAG, "The message is to :" + toString);
					}
					// The broadcast is limited to this app's package. Its extras are b_from, b_to,
					// b_bodyType and b_time (each an empty string when the extension is absent),
					// b_body, and b_type as the Message.Type enum.
					Intent intent = new Intent("com.jinhuaze.hearthealth.out");
					intent.setPackage(mApplicationContext.getPackageName());
					intent.putExtra("b_from", from);
					//表示发送对方的JID地址
					intent.putExtra("b_to", toString);
					intent.putExtra("b_bodyType", bodyType);
					intent.putExtra("b_time", time);
					String body = message.getBody();
					intent.putExtra("b_body", body);
					intent.putExtra("b_type", message.getType());
					mApplicationContext.sendBroadcast(intent);
					Log.d(TAG, "send message from :" + from + " broadcast sent.");
					Log.d(TAG, "send message to :" + toString + " broadcast sent.");
				}
			});
		}
	}

	/**
	 * 消息接收监听
	 */
	private void addIncomingListener() {
		if (mConnection != null) {
			// Reuses the per-connection ChatManager that addOutgoingListener already fetched.
			chatManager = ChatManager.getInstanceFor(mConnection);
			chatManager.addIncomingListener(new IncomingChatMessageListener() {
				@Override
				public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
					Log.d(TAG, "IncomingChatMessageListener");
					Log.d(TAG, "message.getBody() :" + message.getBody());
					Log.d(TAG, "message.getFrom() :" + message.getFrom());
					Log.d(TAG, "message.getType() :" + message.getType());
					String time = "";
					if (message.hasExtension("time", "urn:xmpp:time")) {
						// 接收到的扩展是StandardExtensionElement格式
						StandardExtensionElement timetag = (StandardExtensionElement) message.getExtension("time", "urn:xmpp:time");
						// Reads the text of the timestamp child, which the three-argument
						// sendMessage fills with epoch milliseconds as a decimal string.
						time = timetag.getFirstElement("timestamp").getText();
						Log.d(TAG, time + "------");
					}
					String sendid = "";
					if (message.hasExtension("doctor", DoctorMessage.NAMESPACE)) {
						StandardExtensionElement sendidtag = (StandardExtensionElement) message.getExtension("doctor", DoctorMessage.NAMESPACE);
						// The doctor id is sent on as b_fromid; it stays an empty string for
						// messages without the doctor extension.
						sendid = sendidtag.getFirstElement("doctorid").getText();
						Log.d(TAG, sendid + "------");
					}
					String messageType = "";
					Log.d(TAG, message.hasExtension("bodyType", "urn:xmpp:bodyType") + "");
					if (message.hasExtension("bodyType", "urn:xmpp:bodyType")) {
						StandardExtensionElement timetag = (StandardExtensionElement) message.getExtension("bodyType", "urn:xmpp:bodyType");
						// Unlike time and doctor, bodyType is read from the element's own text
						// rather than from a child element.
						messageType = timetag.getText();
						Log.d(TAG, messageType + "------");
					}
					String fromString = message.getFrom().toString();

					if (fromString.contains("/")) {
						Log.d(TAG, "The real jid is :" + fromString);
						Log.d(TAG, "The message is from :" + fromString);
					}

					// Uses the same action as headline messages, but this path also adds b_fromid
					// and b_bodyType.
					Intent intent = new Intent("com.jinhuaze.hearthealth.newmessage");
					intent.setPackage(mApplicationContext.getPackageName());
					intent.putExtra("b_from", fromString);
					intent.putExtra("b_fromid", sendid);
					intent.putExtra("b_time", time);
					intent.putExtra("b_bodyType", messageType);
					String body = message.getBody();
					intent.putExtra("b_body", body);
					intent.putExtra("b_type", message.getType());
					mApplicationContext.sendBroadcast(intent);
					Log.d(TAG, "Received message from :" + fromString + " broadcast sent.");
				}
			});
		}
	}

	/**
	 * <p/>
	 * Registers a new account on the Xmpp server.
	 */

	public boolean register(String username, String password) {
		// Returns true only when the account is created; any failure, including a missing
		// connection, is printed and gives false. With the insecure-connection flag off,
		// AccountManager refuses unless the connection is encrypted.
		try {
			AccountManager accountManager = AccountManager.getInstance(mConnection);
			accountManager.sensitiveOperationOverInsecureConnection(false);        // 只在加密连接上传递
			accountManager.createAccount(Localpart.from(username), password);
			return true ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false ;
	}

	/**
	 * <p/>
	 * Logs in the user to the Xmpp server.
	 */
	public boolean login(String username, String password) {
		try {
			// connect() fires connected(), which may already log in the stored user. In that case
			// the authenticated branch returns true without using these arguments.
			connection();
			if (mConnection != null && mConnection.isConnected()) {
				if (mConnection.isAuthenticated()) {
					// 已经认证成功，直接返回。
					return true;
				} else {
					mConnection.login(username, password);
					return mConnection.isAuthenticated();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean autologin(String username, String password) {
		// Unlike login, this never connects. After a fresh login it pings the server, sends
		// available presence and deletes offline messages. It returns false when not connected or
		// when any step throws.
		try {
			if (mConnection != null && mConnection.isConnected()) {
				if (mConnection.isAuthenticated()) {
					// 已经认证成功，直接返回。
					return true;
				} else {
					mConnection.login(username, password);
					PingManager pingManager = PingManager.getInstanceFor(mConnection);
					pingManager.pingMyServer();
					getofflineinfo(mConnection);
					return mConnection.isAuthenticated();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 广播接收者
	 */
	private BroadcastReceiver uiThreadMessageReceiver;//Receives messages from the ui thread.

	/**
	 * 设置广播监听
	 * <p/>
	 * 发送消息
	 * 登陆
	 * 注册
	 */
	private void setupUiThreadBroadCastMessageReceiver() {
		// Chooses the branch by intent action; each branch reads its extras and calls the matching
		// method, and the boolean results are ignored.
		uiThreadMessageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				switch (action) {
				case "com.jinhuaze.hearthealth.sendmessage"://发送消息
					String body = intent.getStringExtra("b_body");//发送的内容
					String to = intent.getStringExtra("b_to");//哪个用户
					// b_type must hold a serializable Message.Type. This path uses the
					// four-argument sendMessage, which attaches no time extension.
					Message.Type type = (Message.Type) intent.getExtras().get("b_type");
					String messageType = intent.getStringExtra("b_messagetype");// 发送的消息类型
					sendMessage(body, to, type, messageType);
					break;
				case "com.jinhuaze.hearthealth.login"://登陆重连上线广播
					autologin(intent.getStringExtra("username"), intent.getStringExtra("password"));
					break;
				case "com.jinhuaze.hearthealth.register"://注册
					try {
						register(intent.getStringExtra("username"), intent.getStringExtra("password"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jinhuaze.hearthealth.sendmessage");
		filter.addAction("com.jinhuaze.hearthealth.login");
		filter.addAction("com.jinhuaze.hearthealth.register");
		// Not exported, so only this app can deliver these actions; disconnect() unregisters the
		// receiver held in the field.
		mApplicationContext.registerReceiver(uiThreadMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	private void getofflineinfo(XMPPTCPConnection connection) throws Exception {
		// Announces availability with status "1", then asks the server, through the
		// offline-message protocol, to delete the offline messages it has stored.
		Presence presence = new Presence(Presence.Type.available);
		presence.setStatus("1");
		connection.sendStanza(presence);
		OfflineMessageManager offlineMessageManager = new OfflineMessageManager(connection);
		offlineMessageManager.deleteMessages();
	}

	/**
	 * 发送消息
	 * 
	 * @param body
	 *            内容
	 * @param to
	 *            接受者
	 * @param type
	 *            类型
	 */
	private void sendMessage(String body, String to, Message.Type type, String messageType) {

		// Sends the bare stanza with the given type and no time extension. Parsing to as an entity
		// bare JID still runs, so an invalid address fails the send, and the failure is only
		// logged.
		ChatManager chatmanager = ChatManager.getInstanceFor(mConnection);
		try {
			Chat chat = chatmanager.chatWith(JidCreate.entityBareFrom(to));
			Message message = new Message();
			message.setType(type);
			message.setTo(to);
			message.setBody(body);
			Log.d(TAG, " message to :" + to);

			mConnection.sendStanza(message);
			Log.d(TAG, "Sending message to1 :" + message.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "senderr" + e.toString());
		}

	}

	/**
	 * Attaches a TimeMessage holding the current epoch milliseconds as a decimal string. Headline
	 * messages go out as a raw stanza; all other types go through the chat opened with the parsed
	 * JID.
	 */
	private void sendMessage(String body, String to, Message.Type type) {

		Log.d(TAG, "Sending message to :" + to);
		ChatManager chatmanager = ChatManager.getInstanceFor(mConnection);
		try {
			EntityBareJid to1 = JidCreate.entityBareFrom(to);
			Chat chat = chatmanager.chatWith(to1);
			Message message = new Message();

			TimeMessage timestamp = new TimeMessage();
			//        获取当前时间距离1970年1月1日00：00:00的毫秒数
			long now = TimeUtils.getNowMills();
			timestamp.setTimestamp(now + "");
			message.addExtension(timestamp);// 添加扩展

			message.setType(type);
			message.setTo(to1);
			message.setBody(body);
			if (type == Message.Type.headline) {
				mConnection.sendStanza(message);
			} else {
				chat.send(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "senderr" + e.toString());
		}

	}

	/**
	 * 退出连接
	 */
	public void disconnect() {
		Log.d(TAG, "disconnect");
		// mConnection is nulled only when it was connected; after that only getmConnection can
		// create a new one. The receiver is then unregistered so broadcasts stop reaching this
		// instance.
		if (mConnection != null && mConnection.isConnected()) {
			mConnection.disconnect();
			mConnection = null;
		}
		if (uiThreadMessageReceiver != null) {
			mApplicationContext.unregisterReceiver(uiThreadMessageReceiver);
			uiThreadMessageReceiver = null;
		}
	}

	/**
	 * 连接成功
	 */
	@Override
	public void connected(XMPPConnection connection) {
		// Runs on each successful connect, including automatic reconnects. The username wraps
		// muuid, so muuid 42 gives username u42m with password 42.
		ChatService.sConnectionState = ConnectionState.CONNECTED;
		Log.d(TAG, "Connected Successfully");
		if (UserInfoSP.getUser(mApplicationContext) != null) {
			String muuid = UserInfoSP.getUser(mApplicationContext).getUserInfo().getMuuid();
			mUsername = "u" + muuid + "m";
			if (!TextUtils.isEmpty(mUsername)) {
				this.mPassword = muuid;
				autologin(mUsername, mPassword);
			}
		}
	}

	/**
	 * 认证成功
	 */
	@Override
	public void authenticated(XMPPConnection connection, boolean resumed) {
		// Reports CONNECTED rather than AUTHENTICATED. It sets a 10-second default ping interval
		// and registers this instance, so a failed ping from MyPingManager leads to pingFailed and
		// the timer retries.
		ChatService.sConnectionState = ConnectionState.CONNECTED;
		Log.d(TAG, "authenticated()");
		int seconds = 10;
		MyPingManager.setDefaultPingInterval(seconds);
		MyPingManager pingManager = MyPingManager.getInstanceFor(mConnection);
		pingManager.registerPingFailedListener(this);
	}

	@Override
	public void connectionClosed() {
		// The close and reconnect callbacks map Smack's lifecycle onto the shared state: closures
		// and failed reconnects give DISCONNECTED, a pending reconnect gives CONNECTING, and a
		// successful one gives CONNECTED.
		ChatService.sConnectionState = ConnectionState.DISCONNECTED;
		Log.d(TAG, "Connectionclosed()");
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		ChatService.sConnectionState = ConnectionState.DISCONNECTED;
		Log.d(TAG, "ConnectionClosedOnError, error " + e.toString());
	}

	@Override
	public void reconnectingIn(int seconds) {
		ChatService.sConnectionState = ConnectionState.CONNECTING;
		Log.d(TAG, "ReconnectingIn() ");
	}

	@Override
	public void reconnectionSuccessful() {
		ChatService.sConnectionState = ConnectionState.CONNECTED;
		Log.d(TAG, "ReconnectionSuccessful()");
	}

	@Override
	public void reconnectionFailed(Exception e) {
		ChatService.sConnectionState = ConnectionState.DISCONNECTED;
		Log.d(TAG, "ReconnectionFailed()");
	}

	@Override
	public void chatCreated(org.jivesoftware.smack.chat.Chat chat, boolean arg1) {

	}

	@Override
	public void processMessage(org.jivesoftware.smack.chat.Chat chat, Message message) {

	}

	public enum LoggedInState {
		LOGGED_IN, LOGGED_OUT,
	}

	/**
	 * Values stored in ChatService.sConnectionState; this class writes CONNECTED, CONNECTING and
	 * DISCONNECTED.
	 */
	public enum ConnectionState {
		CONNECTED, AUTHENTICATED, CONNECTING, DISCONNECTING, DISCONNECTED,
	}

	//监听headline类型消息
	private void addHeadlineListener() {
		// Registered with the HEADLINE message filter, so the cast to Message holds. Unlike chat
		// messages, headlines forward no b_fromid or b_bodyType.
		StanzaListener listener = new StanzaListener() {

			@Override
			public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException {
				Message headlineMessage = (Message) packet;
				Log.d(TAG, "headlineMessage.getBody() :" + headlineMessage.getBody());
				Log.d(TAG, "headlineMessage.getFrom() :" + headlineMessage.getFrom());
				Log.d(TAG, "headlineMessage.getType() :" + headlineMessage.getType());
				String time = "";
				if (headlineMessage.hasExtension("time", "urn:xmpp:time")) {
					// 接收到的扩展是StandardExtensionElement格式
					StandardExtensionElement timetag = (StandardExtensionElement) headlineMessage.getExtension("time", "urn:xmpp:time");
					time = timetag.getFirstElement("timestamp").getText();
					Log.d(TAG, time + "------");
				}

				String fromString = headlineMessage.getFrom().toString();

				if (fromString.contains("/")) {
					Log.d(TAG, "The real jid is :" + fromString);
					Log.d(TAG, "The message is from :" + fromString);
				}

				Intent intent = new Intent("com.jinhuaze.hearthealth.newmessage");
				intent.setPackage(mApplicationContext.getPackageName());
				intent.putExtra("b_from", fromString);
				intent.putExtra("b_time", time);
				String body = headlineMessage.getBody();
				intent.putExtra("b_body", body);
				intent.putExtra("b_type", headlineMessage.getType());
				mApplicationContext.sendBroadcast(intent);
				Log.d(TAG, "Received message from :" + fromString + " broadcast sent.");
			}
		};
		mConnection.addAsyncStanzaListener(listener, MessageTypeFilter.HEADLINE);
	}

}
