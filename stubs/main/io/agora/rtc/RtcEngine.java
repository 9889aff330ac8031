// Stand-in for the Agora video call SDK (a video service, not to be had here): joins a room and reports the call's length on leaving it.
package io.agora.rtc;

import android.content.Context;
import android.os.SystemClock;

public class RtcEngine {
    private static RtcEngine instance;
    private final IRtcEngineEventHandler handler;
    private String channel;
    private long joinedAt;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        instance = new RtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (channelName == null) {
            return -2;
        }
        channel = channelName;
        joinedAt = SystemClock.elapsedRealtime();
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return -1;
        }
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        channel = null;
        handler.onLeaveChannel(stats);
        return 0;
    }
}
