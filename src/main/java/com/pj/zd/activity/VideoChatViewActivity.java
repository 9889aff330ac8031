/*
 * Joins an RTC channel named by the "roomid" extra. On leaving, it returns the call's total
 * duration as a string "time" extra with RESULT_OK and closes.
 */
package com.pj.zd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * 视频问诊：进入房间 roomid，挂断后返回通话时长 time（秒）
 */
public class VideoChatViewActivity extends Activity {
    private static final String APP_ID = "YOUR_AGORA_APP_ID";
    private RtcEngine mRtcEngine;

    /**
     * The only path that sets a result. Every other way of closing returns without data.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onLeaveChannel(RtcStats stats) {
            Intent data = new Intent();
            data.putExtra("time", String.valueOf(stats.totalDuration));
            setResult(RESULT_OK, data);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRtcEngine = RtcEngine.create(getBaseContext(), APP_ID, mRtcEventHandler);
        // A non-zero return means the join failed, so the activity closes at once and no result is
        // set.
        if (mRtcEngine.joinChannel(null, getIntent().getStringExtra("roomid"), null, 0) != 0) {
            finish();
        }
    }

    //挂断
    @Override
    public void onBackPressed() {
        // On success, back waits for onLeaveChannel to finish the activity. Default back handling
        // runs only if leaving fails.
        if (mRtcEngine.leaveChannel() != 0) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Static destroy releases the engine created in onCreate.
        RtcEngine.destroy();
    }
}
