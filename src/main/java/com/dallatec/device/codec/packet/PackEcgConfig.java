/*
 * Holds an ECG acquisition configuration decoded from a type 4 reply and derives lead names,
 * channel count and divisor from the lead mode. readConfig unpacks the bytes at offset+3 and
 * offset+4 as bit fields. parseConfig instead reads offset+3 through offset+9 as separate codes
 * mapped by switches. Both finish by calling applyLeadMode, which keeps leadNames, channelCount
 * and channelDivisor in step with mode.
 */
package com.dallatec.device.codec.packet;

import com.quanerel.DecodedPacket;

public final class PackEcgConfig implements DecodedPacket {
    public int mode = 0;
    public int channelCount = 1;
    public int channelDivisor = 1;
    public int leadTotal = 12;
    public int sampleRate = 200;
    public int timeWindow = 200;
    public int paperSpeed = 25;
    public int filterMode = 0;
    public int gain = 3;
    public boolean leadOff = true;
    public boolean pacemaker = false;
    public boolean noiseFilter = false;
    public boolean sound = true;
    public boolean highPass = true;
    public boolean lowPass = false;
    public boolean notch = true;
    public boolean highRes = true;
    public boolean alarm = true;
    public boolean autoStart = true;
    public boolean storeOnDevice = false;
    public boolean sensorOn = false;
    public boolean invertLead = true;
    public boolean pauseOnSave = true;
    /**
     * Starts as the single-lead row; LEAD_NAMES is a static field, so it is initialised before any
     * instance.
     */
    public String[] leadNames = LEAD_NAMES[MODE_SINGLE];
    
    public static final int MODE_SINGLE = 0; 
    public static final int MODE_LIMB = 1;
    public static final int MODE_EIGHT = 2;
    public static final int MODE_TWELVE = 3;
    
    /**
     * Each row index equals its MODE constant, and applyLeadMode indexes by that constant.
     */
    public static final String[][] LEAD_NAMES = {
        {"ECG"}, // 单通道
        {"I", "II", "III", "aVR", "aVL", "aVF"}, // 6通道
        {"I", "II", "III", "aVR", "aVL", "aVF", "V1", "V5"}, // 8通道
        {"I", "II", "III", "aVR", "aVL", "aVF", "V1", "V2", "V3", "V4", "V5", "V6"}, // 12通道
    };
    
    private static final int FLAG_LOW = 1;
    private static final int FLAG_MID = 2;
    private static final int FLAG_HIGH = 4;
    
    /**
     * True only when every bit of mask is set in value.
     */
    private static boolean hasFlag(int value, int mask) {
        return (value & mask) == mask;
    }
    
    private static int decodeLeadMode(int flags) {
        return (flags >> 3) & 0x3;
    }
    
    /**
     * Maps byte codes to values. Codes 1 and 2 at offset+3 select eight and twelve leads, and
     * anything else selects single. No code on this path yields MODE_LIMB.
     */
    private void parseConfig(byte[] bytes, int offset) {
        int mode;
        switch ((bytes[offset+3] & 0xff)) {
            case 1:  mode = MODE_EIGHT; break; // 八导
            case 2:  mode = MODE_TWELVE; break; // 十二导
            default: mode = MODE_SINGLE; break; // 单通道
        }
        int sample;
        // Unknown rate or window codes store 0 rather than keeping the previous value.
        switch ((bytes[offset+4] & 0xff)) {
            case 0:  sample = 200; break;
            case 1:  sample = 250; break;
            case 2:  sample = 400; break;
            case 3:  sample = 500; break;
            default: sample = 0; break;
        }
        int window;
        switch ((bytes[offset+5] & 0xff)) {
            case 0:  window = 100; break;
            case 1:  window = 125; break;
            case 2:  window = 200; break;
            case 3:  window = 250; break;
            case 4:  window = 500; break;
            case 5:  window = 1000; break;
            default: window = 0; break;
        }
        // Only 0 and 1 change the flag; any other byte leaves pauseOnSave as it was, and the
        // sensor and high-resolution bytes behave the same way.
        int pause = bytes[offset+6] & 0xff;
        if(pause == 0){
            pauseOnSave = true;
        }else if(pause == 1){
            pauseOnSave = false;
        }
        // 开关状态
        int sensor = bytes[offset+7] & 0xff;
        if(sensor == 1){
            sensorOn = true;
        }else if(sensor == 0){
            sensorOn = false;
        }
        // 高分辨率
        int highRes = bytes[offset+8] & 0xff;
        if(highRes == 1){
            this.highRes = true;
        }else if(highRes == 0){
            this.highRes = false;
        }
        
        this.timeWindow = window;
        this.sampleRate = sample;
        this.mode = mode;
        applyLeadMode(this.mode);
        // Only the low three bits are kept, so filterMode ranges from 0 to 7.
        this.filterMode = bytes[offset+9] & 0xff & 0x07;
    }

    /**
     * Bits 3 and 4 of flags: 1 gives 500, and 0, 2 and 3 give 200.
     */
    private static int decodeTimeWindow(int flags) {
        switch ((flags >> 3) & 0x3) {
            case 1:  return 500;
            case 0:  return 200;
            default: return 200;
        }
    }
    
    @Override
    public final int getType() {
        return 4;
    }
    
    /**
     * Read config 读取配置
     * 
     * @param bytes the bytes
     * @param offset the offset
     */
    public final void readConfig(byte[] bytes, int offset) {
        int flags = bytes[offset+3] & 0xff;
        int code = bytes[offset+4] & 0xff;
        
        this.highRes = hasFlag(flags, FLAG_HIGH);
        this.sensorOn = hasFlag(flags, FLAG_MID);
        this.pauseOnSave = hasFlag(flags, FLAG_LOW);
        this.timeWindow = decodeTimeWindow(flags);
        this.mode = (code >> 3) & 0x3;
        applyLeadMode(mode);
        this.filterMode = code & 0x07;
    }

    /**
     * A mode outside 0 to 3 matches no case and leaves the previous names, count and divisor
     * unchanged.
     */
    private void applyLeadMode(int mode) {
        switch (mode) {
            case MODE_SINGLE: // 单通道
                this.leadNames = LEAD_NAMES[MODE_SINGLE];
                this.channelCount = 1;
                this.channelDivisor = 1; 
                break;
            case MODE_EIGHT: // 八导
                this.leadNames = LEAD_NAMES[MODE_EIGHT];
                this.channelCount = 8;
                this.channelDivisor = 4; 
                break;
            case MODE_TWELVE: // 十二导
                this.leadNames = LEAD_NAMES[MODE_TWELVE];
                this.channelCount = 12;
                this.channelDivisor = 8; 
                break;
            case MODE_LIMB: // 肢体导联
                this.leadNames = LEAD_NAMES[MODE_LIMB];
                this.channelCount = 6;
                this.channelDivisor = 2; 
                break;
        }
    }
}
