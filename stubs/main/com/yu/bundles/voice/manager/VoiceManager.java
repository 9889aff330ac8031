// Stand-in for the yu voice library (not served; the microphone is a stand-in): hands out the recorder and the player.
package com.yu.bundles.voice.manager;

import android.content.Context;

import com.yu.bundles.voice.param.VoiceType;
import com.yu.bundles.voice.param.record.MediaRecordParam;
import com.yu.bundles.voice.player.PlayerAPI;
import com.yu.bundles.voice.record.AmrRecorder;
import com.yu.bundles.voice.record.RecordAPI;

public class VoiceManager {
    /** What the microphone hears: AMR-NB frames, set by a test or runner; null: there is no microphone. */
    public static byte[] microphone;

    public static VoiceManager with(Context context) {
        return new VoiceManager();
    }

    public RecordAPI getRecordAPI(VoiceType type, MediaRecordParam param) {
        return new AmrRecorder();
    }

    public PlayerAPI getPlayerAPI(VoiceType type) {
        return new PlayerAPI();
    }
}
