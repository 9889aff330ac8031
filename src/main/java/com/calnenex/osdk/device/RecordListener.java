/*
 * Singleton recording listener that links a recording session to the SDK: start resets the
 * dispatcher counters and flags a pending record, each segment becomes a RecordItem in
 * RecordManager, and the end closes the record, derives heart-rate statistics, stores them and
 * queues the record for upload. The optional RecordCallback set through setRecordCallback receives
 * the start, statistics and end events.
 */
package com.calnenex.osdk.device;

import com.c.file.FileInfo;
import com.calnenex.osdk.EcgOpenApiCallback;
import com.calnenex.osdk.EcgOpenApiCore;
import com.calnenex.osdk.UploadManager;
import com.calnenex.osdk.analysis.TrendAnalyzer;
import com.calnenex.osdk.beans.Record;
import com.calnenex.osdk.beans.RecordItem;
import com.calnenex.osdk.database.RecordDao;
import com.calnenex.osdk.io.DateFormatter;
import com.calnenex.osdk.io.DurationUtils;
import com.calnenex.osdk.io.LogUtil;
import com.dallatec.session.RecordingListener;
import com.dallatec.session.SegmentInfo;

/**
 * 记录文件的开始、分片与结束，转给记录回调和数据库
 */
public class RecordListener implements RecordingListener {

    private static final String TAG = "RecordListener";
    private static RecordListener instance;
    private EcgOpenApiCallback.RecordCallback recordCallback;

    private RecordListener() {
    }

    protected static synchronized RecordListener getInstance() {
        if (instance == null) {
            instance = new RecordListener();
        }
        return instance;
    }

    protected final void setRecordCallback(EcgOpenApiCallback.RecordCallback recordCallback) {
        this.recordCallback = recordCallback;
    }

    @Override
    public void onRecordStart(FileInfo file) {
        EcgDataDispatcher.getInstance().resetCounters();
        DeviceManager.setRecordPending(true);
        if (recordCallback != null) {
            recordCallback.recordStart(String.valueOf(file.id));
        }
    }

    @Override
    public void onSegment(SegmentInfo segment) {
        if (segment == null) {
            return;
        }
        RecordItem item = new RecordItem();
        item.recordId = String.valueOf(segment.sessionIndex);
        item.fileName = segment.filePath;
        item.fileNum = (int) segment.segmentIndex;
        // The item is stamped with the time this callback runs, not a time taken from the segment.
        item.fileTime = DateFormatter.format(String.valueOf(System.currentTimeMillis()));
        RecordManager.addRecordItem(item);
    }

    @Override
    public void onSegmentSaved(SegmentInfo segment) {
    }

    @Override
    public void onRecordEnd(FileInfo file) {
        DeviceManager.setRecordPending(false);
        Record record = RecordManager.finishRecord(file);
        // With no finished record, recordEnd(null) is the only callback and nothing is analysed or
        // uploaded.
        if (record == null) {
            if (recordCallback != null) {
                recordCallback.recordEnd(null);
            }
            return;
        }
        // These zero defaults are what the statistics callback gets if the analysis throws; values
        // assigned before the throw are kept.
        int[] heartRatePercents = new int[3];
        int[] arrhythmiaPercents = new int[3];
        int averageHeartRate = 0;
        try {
            TrendAnalyzer trendAnalyzer = new TrendAnalyzer(record, EcgOpenApiCore.getStoragePath() + "/");
            heartRatePercents = trendAnalyzer.heartRatePercents();
            arrhythmiaPercents = trendAnalyzer.arrhythmiaPercents();
            averageHeartRate = trendAnalyzer.averageHeartRate();
            record.averageHeartRate = averageHeartRate + "";
            record.normalRange = heartRatePercents[0] + "";
            // Suspected risk is the sum of arrhythmia buckets 1 and 2, for example {90, 6, 4}
            // gives "10"; normal range is heart-rate bucket 0.
            record.suspectedRisk = (arrhythmiaPercents[1] + arrhythmiaPercents[2]) + "";
            RecordDao.getInstance().updateRecord(record);
        } catch (Exception e) {
            LogUtil.error(TAG, e);
        }
        if (recordCallback != null) {
            recordCallback.recordStatistics(record.id, averageHeartRate, heartRatePercents, arrhythmiaPercents,
                    DurationUtils.parseInt(record.duration));
            recordCallback.recordEnd(file.path);
        }
        // The record is queued for upload whether or not a callback is set or the analysis
        // succeeded.
        UploadManager.getInstance().addUploadRecord(record);
    }

    @Override
    public void onError(Exception e) {
        LogUtil.error(TAG, e);
    }
}
