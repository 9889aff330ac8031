/*
 * Parses a record's duration string to seconds and a record id to a file number through
 * DurationUtils.
 */
package com.calnenex.osdk.io;

/**
 * 记录时长与编号
 */
public final class DurationUtil {

    // 记录时长(秒)
    public static int parseDurationSeconds(String duration) {
        return DurationUtils.parseInt(duration);
    }

    // 数据库记录id作为采集文件的编号
    public static long toFileId(String recordId) {
        return DurationUtils.parseLong(recordId);
    }
}
