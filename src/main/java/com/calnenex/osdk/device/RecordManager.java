/*
 * Tracks the one record being collected and persists it through RecordDao. createRecord, called by
 * DeviceManager.startRecord, inserts a new record in its starting status, and addRecordItem
 * attaches items while it is open. finishRecord checks the finished file; on success it completes,
 * updates and closes the record, and on a failed check it deletes the stored record by file id and
 * leaves the current record set.
 */
package com.calnenex.osdk.device;

import com.c.file.FileInfo;
import com.calnenex.osdk.beans.Record;
import com.calnenex.osdk.beans.RecordItem;
import com.calnenex.osdk.database.RecordDao;
import com.calnenex.osdk.io.DateFormatter;
import com.calnenex.osdk.io.LogUtil;
import com.calnenex.osdk.io.UidProvider;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 当前记录的创建与结束
 */
public class RecordManager {

    private static final String TAG = "RecordManager";

    /**
     * Set by createRecord and cleared only by a successful finishRecord; a new createRecord
     * replaces it.
     */
    private static Record currentRecord;

    protected static Record createRecord() {
        currentRecord = new Record();
        currentRecord.uid = UidProvider.getInstance().getUserId();
        currentRecord.deviceId = DeviceManager.getSession().getCollector().getName();
        currentRecord.dataFileStatus = Record.FILE_STATUS_COLLECT_START;
        currentRecord.createRecordTime = DateFormatter.format(System.currentTimeMillis() + "");
        currentRecord.fileUniqueId = UUID.randomUUID().toString();
        currentRecord.duration = "0";
        currentRecord.size = "0";
        // Returns the record as insertRecord gives it back; startRecord takes the file id from its
        // id field.
        return RecordDao.getInstance().insertRecord(currentRecord);
    }

    protected static void addRecordItem(RecordItem recordItem) {
        // Items are persisted even with no open record; they are kept in memory only when one
        // exists.
        if (currentRecord != null) {
            if (currentRecord.recordItems == null) {
                currentRecord.recordItems = new ArrayList<>();
            }
            currentRecord.recordItems.add(recordItem);
        }
        RecordDao.getInstance().insertRecordItem(recordItem);
    }

    protected static Record finishRecord(FileInfo file) {
        // When a file arrives with no open record, its stored record is removed by file id.
        if (currentRecord == null || file == null) {
            LogUtil.warn(TAG, "\u6b64\u8bb0\u5f55\u6709\u95ee\u9898! mRecord == null || record == null");
            if (file != null) {
                RecordDao.getInstance().deleteRecord(file.id + "");
            }
            return null;
        }
        if (file.channels == null || file.channels.get(0) == null) {
            LogUtil.warn(TAG, "\u6b64\u8bb0\u5f55\u6709\u95ee\u9898! record.items == null || record.items.get(0) == null");
            RecordDao.getInstance().deleteRecord(file.id + "");
            return null;
        }
        if (file.sampleRate <= 0) {
            LogUtil.warn(TAG, "\u6b64\u8bb0\u5f55\u6709\u95ee\u9898! record.duration <= 0");
            RecordDao.getInstance().deleteRecord(file.id + "");
            return null;
        }

        // Duration and size are copied as strings from the file's sampleRate and channelCount
        // fields.
        currentRecord.duration = file.sampleRate + "";
        currentRecord.dataFileStatus = Record.FILE_STATUS_COLLECT_COMPLETE;
        currentRecord.size = file.channelCount + "";
        // Falls back to the stored items for this record id when none were collected in memory.
        if (currentRecord.recordItems == null || currentRecord.recordItems.size() == 0) {
            currentRecord.recordItems = RecordDao.getInstance().queryRecordItems(currentRecord.id);
        }
        RecordDao.getInstance().updateRecord(currentRecord);
        Record result = currentRecord;
        // After this, a repeated finish for the same file takes the no-record path above.
        currentRecord = null;
        return result;
    }
}
