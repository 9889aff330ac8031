/*
 * Wraps Smack's PingManager so the app can set the heartbeat interval and listen for failed pings
 * on an XMPP connection.
 */
package com.pj.zd.xmpp;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;

/**
 * 心跳管理，使用Smack的PingManager
 */
public class MyPingManager {

    private final PingManager pingManager;

    private MyPingManager(PingManager pingManager) {
        this.pingManager = pingManager;
    }

    /**
     * Sets Smack's static default interval, which affects PingManager instances created after this
     * call, so call it before getInstanceFor.
     */
    public static void setDefaultPingInterval(int interval) {
        PingManager.setDefaultPingInterval(interval);
    }

    public static MyPingManager getInstanceFor(XMPPConnection connection) {
        // Each call builds a new wrapper, but Smack returns the same PingManager for the same
        // connection, so listeners from different wrappers share one manager.
        return new MyPingManager(PingManager.getInstanceFor(connection));
    }

    public void registerPingFailedListener(PingFailedListener listener) {
        pingManager.registerPingFailedListener(listener);
    }
}
