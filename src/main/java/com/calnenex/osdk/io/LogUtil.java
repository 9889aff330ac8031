/*
 * Each level writes to logcat at once and appends a line to a shared in-memory buffer. flush()
 * appends the buffer to a per-day file under the directory set by init and clears it.
 */
package com.calnenex.osdk.io;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件日志: 写入 init 时给出的目录，每天一个文件
 */
public final class LogUtil {

    private static String logDir;
    /**
     * Guarded by its own monitor in append and flush, so lines from several threads do not
     * interleave.
     */
    private static final StringBuilder buffer = new StringBuilder();

    public static void init(String dir) {
        logDir = dir;
        new File(dir).mkdirs();
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
        append("I", tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
        append("W", tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
        append("E", tag, msg);
    }

    public static void error(String tag, Exception e) {
        error(tag, Throwables.getStackTrace(e));
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        warn(tag, msg);
    }

    public static void logError(String tag, Exception e) {
        error(tag, e);
    }

    private static void append(String level, String tag, String msg) {
        synchronized (buffer) {
            // A new SimpleDateFormat is made per line because that class is not thread-safe. The
            // line format is "HH:mm:ss.SSS L/tag: msg".
            buffer.append(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()))
                    .append(' ').append(level).append('/').append(tag).append(": ").append(msg).append('\n');
        }
    }

    // 把缓存的日志写入文件
    public static void flush() {
        // Before init there is no file to write, and buffered lines stay in memory.
        if (logDir == null) {
            return;
        }
        synchronized (buffer) {
            // The file is named for the day of the flush, not of the log line, and FileWriter's
            // append flag adds to an existing day file.
            String name = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log";
            try (FileWriter writer = new FileWriter(new File(logDir, name), true)) {
                writer.write(buffer.toString());
                // Cleared only after write returns, so an IOException leaves the lines buffered
                // for the next flush.
                buffer.setLength(0);
            } catch (IOException e) {
                Log.e("LogUtil", "flush", e);
            }
        }
    }
}
