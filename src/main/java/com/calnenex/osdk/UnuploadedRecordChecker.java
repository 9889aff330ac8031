/*
 * Scans the signed-in user's stored records on a background thread and acts on each record
 * according to its file status. A record whose collection was cut off is rebuilt from its item
 * files: its duration, size and trend figures are recomputed, it is saved, and it is handed to the
 * upload manager. Records that are already complete, or whose upload failed, are queued again as
 * they are. Records already marked abnormal have their files and cache deleted. Any exception that
 * escapes the loop is logged and ends the scan.
 */
package com.calnenex.osdk;

import com.calnenex.osdk.analysis.TrendAnalyzer;
import com.c.file.IndexMerger;
import com.calnenex.osdk.beans.Record;
import com.calnenex.osdk.beans.RecordItem;
import com.calnenex.osdk.database.RecordDao;
import com.calnenex.osdk.io.DateFormatter;
import com.calnenex.osdk.io.DurationUtils;
import com.calnenex.osdk.io.EnvUtil;
import com.calnenex.osdk.io.LogUtil;
import com.calnenex.osdk.io.UidProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * A single-use worker: each instance is created and started by UploadManager.checkNoUploadRecord
 * and runs once.
 */
final class UnuploadedRecordChecker extends Thread {

    /**
     * Receives both the rebuilt records and the records that are queued again unchanged.
     */
    final UploadManager manager;

    UnuploadedRecordChecker(UploadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        super.run();
        try {
            RecordDao dao = RecordDao.getInstance();
            String userId = UidProvider.getInstance().getUserId();
            ArrayList<Record> records = dao.queryRecordsByUser(userId);
            if (records.size() == 0) {
                EnvUtil.log("checkNoUploadRecord", "没有未上传记录！");
                return;
            }
            for (int i = 0; i < records.size(); i++) {
                Record record = records.get(i);
                if (Record.FILE_STATUS_COLLECT_START == record.dataFileStatus) {//异常报告
                    LogUtil.logInfo("checkNoUploadRecord", "发现异常中断的报告，开始处理！");
                    // Each record's item files live in a folder named after its createRecordTime
                    // under the storage root.
                    String storagePath = EcgOpenApiCore.getStoragePath() + "/" + record.createRecordTime;
                    RecordDao recordDao = RecordDao.getInstance();
                    ArrayList<RecordItem> recordItems = recordDao.queryRecordItems(record.id);
                    if (recordItems.size() == 0) {
                        record.dataFileStatus = Record.FILE_STATUS_ABNORMAL_DATA;//删除异常且无法恢复的数据
                        DurationUtils.deleteRecordFiles(record);
                        DurationUtils.deleteRecordCache(record);
                        LogUtil.logWarning("checkNoUploadRecord", "recordItems.size() == 0，删除异常且无法恢复的数据");
                        continue;
                    }
                    // Zero works as a "no usable end time" marker. File.lastModified also returns
                    // 0 when the file is missing, so a lost last file leaves the record at
                    // collect-start, and the next check tries it again.
                    long errFileLastModifiedTime = 0;
                    try {
                        // Only the last item's main file supplies the end timestamp, on the rule
                        // that it was the file being written when collection stopped.
                        RecordItem item = recordItems.get(recordItems.size() - 1);
                        String errFilePath = storagePath + "/" + item.fileName;
                        String main = errFilePath + "_main.MED";
                        File errFile = new File(main);
                        errFileLastModifiedTime = errFile.lastModified();
                        // A failure in either merge is only logged. A timestamp already read still
                        // counts, so the record is still rebuilt.
                        IndexMerger.mergeIndexFile(errFilePath + "_main.MED");
                        IndexMerger.mergeIndexFile(errFilePath + "_trend.MED");
                    } catch (Exception e) {
                        LogUtil.logError("checkNoUploadRecord", e);
                    }
                    if (errFileLastModifiedTime == 0) {
                        LogUtil.logWarning("checkNoUploadRecord", "errFileLastModifiedTime == 0");
                        continue;
                    }
                    long totalFileLength = 0;
                    // Size is summed over the main and trend files of every item, and missing
                    // files are skipped. For example, two items with main files of 1000 and 2000
                    // bytes and one 500-byte trend file give 3500.
                    for (Iterator iterator = recordItems.iterator(); iterator.hasNext(); ) {
                        RecordItem recordItem = (RecordItem) iterator.next();
                        String main = storagePath + "/" + recordItem.fileName + "_main.MED";
                        File mainFile = new File(main);
                        String longTerm = storagePath + "/" + recordItem.fileName + "_trend.MED";
                        File longTermFile = new File(longTerm);
                        if (mainFile.exists() && mainFile.isFile()) {
                            totalFileLength += mainFile.length();
                        }
                        if (longTermFile.exists() && longTermFile.isFile()) {
                            totalFileLength += longTermFile.length();
                        }
                    }
                    Date recordStartTimeDate = DateFormatter.parse(record.createRecordTime, "yyyyMMddHHmmss");
                    // Duration runs from the parsed start time to the last file's modification
                    // time. A gap of 3,600,500 ms becomes "3600" seconds. If parsing yields null,
                    // the start is taken as 0, so the duration becomes the full epoch timestamp.
                    long fileRealDurationTime = errFileLastModifiedTime - (recordStartTimeDate == null ? 0 : recordStartTimeDate.getTime());
                    record.duration = fileRealDurationTime / 1000 + "";
                    // Integer division gives whole kilobytes: 2,560,000 bytes become "2500".
                    record.size = totalFileLength / 1024 + "";
                    // The record is marked complete before trend analysis, so a failure in the
                    // analysis still lets the record be saved and uploaded, just without trend
                    // figures.
                    record.dataFileStatus = Record.FILE_STATUS_COLLECT_COMPLETE;
                    try {
                        String storageDir = EcgOpenApiCore.getStoragePath() + "/";
                        TrendAnalyzer trendAnalyzer = new TrendAnalyzer(record, storageDir);
                        int[] heartRatePercents = trendAnalyzer.heartRatePercents();
                        int[] arrhythmiaPercents = trendAnalyzer.arrhythmiaPercents();
                        int avHeartRate = trendAnalyzer.averageHeartRate();
                        record.averageHeartRate = avHeartRate + "";
                        record.normalRange = heartRatePercents[0] + "";
                        // Suspected risk is the sum of arrhythmia percentages 1 and 2. Percentages
                        // of 3 and 4 give "7".
                        record.suspectedRisk = (arrhythmiaPercents[1] + arrhythmiaPercents[2]) + "";
                    } catch (Exception trendException) {
                        trendException.printStackTrace();
                    }
                    // The rebuilt record is saved before it is queued. addUploadRecord may still
                    // reject it, for example when uid is empty.
                    dao.updateRecord(record);
                    LogUtil.logInfo("checkNoUploadRecord", "异常报告处理完成，立即上传: \n Record:" + record.toString());
                    manager.addUploadRecord(record);
                } else if (Record.FILE_STATUS_COLLECT_COMPLETE == record.dataFileStatus || Record.FILE_STATUS_UPLOAD_FAIL == record.dataFileStatus) {
                    //未上传或上传失败的
                    EnvUtil.log("发现 未上传 或 上传失败 的记录，立即上传");
                    manager.addUploadRecord(records.get(i));
                } else if (Record.FILE_STATUS_ABNORMAL_DATA == record.dataFileStatus) {
                    //清除出现异常的数据
                    DurationUtils.deleteRecordFiles(record);
                    DurationUtils.deleteRecordCache(record);
                }
            }

        } catch (Exception e) {
            LogUtil.logError("", e);
        }
        // Runs after the loop or after a caught exception, but not after the early return for an
        // empty record list.
        LogUtil.flush();

    }
}
