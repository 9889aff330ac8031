/*
 * Debug logging that stays silent until init() is called once. After that, log writes at debug
 * level under the given tag, or "osdk".
 */
package com.calnenex.osdk.io;

import android.util.Log;

/**
 * 调试日志
 */
public final class EnvUtil {

    private static final String TAG = "osdk";

    /**
     * Static and never reset, so logging stays on for the process's lifetime.
     */
    private static boolean enabled = false;

    public static void init() {
        enabled = true;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
