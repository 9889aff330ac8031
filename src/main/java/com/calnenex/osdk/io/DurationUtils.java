/*
 * Manages a record's files, which live under the storage path in a directory named by
 * createRecordTime. It exports them to a zip with MD5 and size and deletes them. It also holds
 * lenient number parsers.
 */
package com.calnenex.osdk.io;

import com.calnenex.osdk.EcgOpenApiCore;
import com.calnenex.osdk.beans.Record;
import com.calnenex.osdk.database.RecordDao;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

/**
 * 记录文件的导出、删除与数值转换
 */
public final class DurationUtils {

    // 记录文件所在目录
    private static File recordDir(Record record) {
        return new File(EcgOpenApiCore.getStoragePath() + "/" + record.createRecordTime);
    }

    public static void deleteRecordFiles(Record record) {
        // The zip lives beside the directory rather than inside it, so it needs its own delete.
        deleteDir(recordDir(record));
        new File(record.getZipName(EcgOpenApiCore.getStoragePath())).delete();
    }

    private static void deleteDir(File dir) {
        // listFiles returns null for a plain file, which ends the recursion. Children are deleted
        // before their parent because File.delete fails on a non-empty directory.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        dir.delete();
    }

    public static void deleteRecordCache(Record record) {
        RecordDao.getInstance().deleteRecord(record.id);
    }

    /**
     * 把记录的心电文件和记录信息打包成 MED.zip, 没有文件时返回 null
     */
    public static File exportRecordFile(Record record) throws Exception {
        File dir = recordDir(record);
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        // The XML is written into the directory before the second listFiles call below, so the zip
        // picks it up.
        RecordXmlWriter.writeRecord(record, dir + "/" + record.fileName + ".xml");
        File zip = new File(record.getZipName(EcgOpenApiCore.getStoragePath()));
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            ZipUtil.zipFiles(out, "", dir.listFiles());
        }
        // Runs after try-with-resources has closed the stream, so the hash and length cover the
        // finished archive. Both are stored back on the record.
        record.md5 = CryptoUtil.fileMd5(zip);
        record.size = String.valueOf(zip.length());
        return zip;
    }

    // 记录时间 -> 毫秒数
    public static String parseStartTime(String createRecordTime) {
        return DateFormatter.formatTime(createRecordTime, 1);
    }


    public static int parseInt(String text) {
        try {
            // Whitespace is trimmed first. Null, bad text or an out-of-range value all give 0; for
            // example " 42 " becomes 42 and "abc" becomes 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static short parseShort(String text) {
        try {
            // Values outside the short range return 0, so "40000" gives 0.
            return Short.parseShort(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
