// Stand-in for the Agora video call SDK (a video service, not to be had here): the call's events.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public static class RtcStats {
        /** The call's length in seconds. */
        public int totalDuration;
    }

    public void onLeaveChannel(RtcStats stats) {
    }
}
