// Stand-in for the yu voice library (not served): the sound formats the app asks for.
package com.yu.bundles.voice.param;

public enum VoiceType {
    AMR, PCM_16BIT
}
