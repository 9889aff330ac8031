package com.jaldero.monitor;

/**
 * Each command is three bytes: -1 (0xFF), a command code, then an argument byte that the create
 * methods leave at 0.
 */
public interface Commands {
    byte[] HEADSET_MODE_ON = createHeadsetModeOn();
    byte[] GET_INFO = createGetInfo();
    byte[] GET_VERSION = createGetVersion();
    byte[] PLAY_MODE = {-1, 3, 1};
    /**
     * Same code as PLAY_MODE with argument 0 instead of 1.
     */
    byte[] PLAY_MODE_ALT = createPlayModeAlt();
    /**
     * Same bytes as PLAY_MODE.
     */
    byte[] VOLUME_MODE = {-1, 3, 1};
    /**
     * Code 13 with argument 2 here and 1 in DISABLE_MIC; MIC_STATUS sends it with 0.
     */
    byte[] ENABLE_MIC = {-1, 13, 2};
    byte[] DISABLE_MIC = {-1, 13, 1};
    byte[] MIC_STATUS = createMicStatus();
    byte[] SET_GAIN = createSetGain();
    byte[] SET_TONE = createSetTone();
    byte[] SET_PITCH = createSetPitch();
    byte[] SET_BASS = createSetBass();
    byte[] SET_TREBLE = createSetTreble();

    static byte[] createHeadsetModeOn() {
        byte[] cmd = new byte[3];
        cmd[0] = -1;
        cmd[1] = 1;
        return cmd;
    }

    static byte[] createGetInfo() {
        byte[] cmd = new byte[3];
        cmd[0] = -1;
        return cmd;
    }

    static byte[] createGetVersion() {
        byte[] cmd = new byte[3];
        cmd[0] = -1;
        cmd[1] = 2;
        return cmd;
    }

    static byte[] createPlayModeAlt() {
        byte[] cmd = new byte[3];
        cmd[0] = -1;
        cmd[1] = 3;
        return cmd;
    }

    static byte[] createMicStatus() {
        byte[] cmd = new byte[3];
        cmd[0] = -1;
        cmd[1] = 13;
        return cmd;
    }

    static byte[] createSetGain() {
        byte[] cmd = new byte[3];
        cmd[0] = -1;
        cmd[1] = 8;
        return cmd;
    }

    static byte[] createSetTone() {
        byte[] cmd = new byte[3];
        cmd[0] = -1;
        cmd[1] = 9;
        return cmd;
    }

    static byte[] createSetPitch() {
        byte[] cmd = new byte[3];
        cmd[0] = -1;
        cmd[1] = 10;
        return cmd;
    }

    static byte[] createSetBass() {
        byte[] cmd = new byte[3];
        cmd[0] = -1;
        cmd[1] = 11;
        return cmd;
    }

    static byte[] createSetTreble() {
        byte[] cmd = new byte[3];
        cmd[0] = -1;
        cmd[1] = 12;
        return cmd;
    }

    boolean isConnected();
    boolean isMicEnabled();
}
