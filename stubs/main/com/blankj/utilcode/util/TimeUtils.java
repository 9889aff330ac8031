// Stand-in for blankj utilcode's TimeUtils (served only as .aar): the members this app calls.
package com.blankj.utilcode.util;

public final class TimeUtils {

    /**
     * Empty here, unlike blankj's TimeUtils, whose constructor throws
     * UnsupportedOperationException.
     */
    private TimeUtils() {
    }

    public static long getNowMills() {
        return System.currentTimeMillis();
    }
}
