package com.jaldero.monitor;

/**
 * These are mutable statics rather than constants, and several names share one value; DEFAULT_CODE
 * starts at 0.
 */
public final class StatusCodes {
    public static int DEFAULT_CODE;
    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;
    public static int MODE_THREE = 3;
    public static int MODE_FOUR = 4;
    public static int MODE_ONE_ALT = 1;
    public static int MODE_TWO_ALT = 2;
    public static int STATE_HEADSET_1001 = 1001;
    public static int STATE_HEADSET_1002 = 1002;
    public static int STATE_HEADSET_1003 = 1003;
    public static int STATE_UNPLUGGED = 1;
}
