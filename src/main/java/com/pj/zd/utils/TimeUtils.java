/*
 * Returns the current wall-clock time in epoch milliseconds.
 */
package com.pj.zd.utils;

public class TimeUtils {
    //当前时间毫秒
    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }
}
