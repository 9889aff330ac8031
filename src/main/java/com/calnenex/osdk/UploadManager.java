/*
 * Keeps one process-wide upload queue and a background thread that works through it.
 * addUploadRecord checks each record and places it in pendingRecords while holding that map's
 * lock. The upload thread wakes every 30 seconds, or sooner when interrupted during its sleep, and
 * moves the pending entries into uploadingRecords. Then, when the network is connected and no
 * recording is running, it uploads each entry and drops the ones that succeed or turn out
 * abnormal. Each upload exports a zip, sends it through ApiClient, deletes the zip, saves the
 * record and sends a broadcast. checkNoUploadRecord starts an UnuploadedRecordChecker to refill
 * the queue.
 */
package com.calnenex.osdk;

import android.content.Intent;
import android.text.TextUtils;

import com.calnenex.osdk.beans.Record;
import com.calnenex.osdk.database.RecordDao;
import com.calnenex.osdk.device.DeviceManager;
import com.calnenex.osdk.http.api.ApiClient;
import com.calnenex.osdk.io.DurationUtil;
import com.calnenex.osdk.io.DurationUtils;
import com.calnenex.osdk.io.EnvUtil;
import com.calnenex.osdk.io.LogUtil;
import com.calnenex.osdk.io.Throwables;
import com.calnenex.osdk.io.UidProvider;
import com.calnenex.osdk.request2.UploadRequest;
import com.calnenex.osdk.response.JsonFieldReader;
import com.calnenex.osdk.response.UploadResponse;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UploadManager {

    /**
     * Holds records that have been accepted but not yet picked up, keyed by fileUniqueId in
     * insertion order. Its monitor guards the hand-off between adding threads and the upload
     * thread.
     */
    private static LinkedHashMap<String, PendingUpload> pendingRecords = new LinkedHashMap<String, PendingUpload>();
    /**
     * Entries stay here until their record reaches upload-success or abnormal status, so failed
     * uploads are retried on every pass.
     */
    private static LinkedHashMap<String, PendingUpload> uploadingRecords = new LinkedHashMap<String, PendingUpload>();
    /**
     * Created eagerly, so loading the class builds the manager and starts its upload thread.
     */
    private static UploadManager instance = new UploadManager();
    /**
     * True only while the upload thread is in its 30-second sleep. addUploadRecord interrupts the
     * thread only then, so an upload in progress is never interrupted.
     */
    private boolean sleeping = false;
    /**
     * Replaced with a new thread by addUploadRecord if this one has died.
     */
    private UploadThread uploadThread = new UploadThread();
    private RecordDao recordDao = RecordDao.getInstance();

    private UploadManager() {
        uploadThread.start();
    }

    public static UploadManager getInstance() {
        return instance;
    }

    /**
     * Returns false with no side effects for a record already uploaded. Returns false and marks
     * the record abnormal, deleting its files and cache, when the duration is empty or parses
     * below 5 seconds (for example "4"), or when the device id is empty.
     */
    private static boolean shouldUpload(Record record) {
        if (record.dataFileStatus == Record.FILE_STATUS_UPLOAD_SUCCESS) {
            EnvUtil.log("已经上传过，无需上传");
            return false;
        }
        if (TextUtils.isEmpty(record.duration) || DurationUtil.parseDurationSeconds(record.duration) < 5) {
            record.dataFileStatus = Record.FILE_STATUS_ABNORMAL_DATA;
            DurationUtils.deleteRecordFiles(record);
            DurationUtils.deleteRecordCache(record);
            EnvUtil.log("取消本次上传操作！检查到时长为0 或者低于5秒，删除 报告id为：" + record.id + "的报告。");
            return false;
        }
        if (TextUtils.isEmpty(record.deviceId)) {
            record.dataFileStatus = Record.FILE_STATUS_ABNORMAL_DATA;
            DurationUtils.deleteRecordFiles(record);
            DurationUtils.deleteRecordCache(record);
            EnvUtil.log("取消本次上传操作！检查到设备sn码为空，删除 报告id为：" + record.id + "的报告。");
            return false;
        }
        return true;
    }

    private void broadcastUploadComplete(Record record) {
        // The record is saved with whatever status the attempt left, so the database keeps failed
        // statuses too.
        recordDao.updateRecord(record);
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("RecordUploadComplete");
        broadcastIntent.putExtra("fileUniqueId", record.fileUniqueId);
        broadcastIntent.putExtra("serverFileId", record.serverFileId);
        // Sent after every attempt, successful or not, carrying both the local and the server file
        // id.
        EcgOpenApiCore.getInstance().getContext().sendBroadcast(broadcastIntent);
    }

    /**
     * Does nothing if no user is signed in or a recording is running. Otherwise each call starts a
     * new checker thread, and the synchronized method returns as soon as that thread is started.
     */
    protected final synchronized void checkNoUploadRecord() {
        EnvUtil.log("checkNoUploadRecord","检查 未上传的报告！");
        if (TextUtils.isEmpty(UidProvider.getInstance().getUserId())) {
            EnvUtil.log("checkNoUploadRecord", "用户未登录，取消");
            return;
        }

        if (DeviceManager.isRecording()) {
            EnvUtil.log("checkNoUploadRecord", "正在记录中，取消！");
            return;
        }

        UnuploadedRecordChecker checker = new UnuploadedRecordChecker(this);
        checker.start();
    }

    /**
     * Null records and records without a fileUniqueId are ignored. Records with an empty uid are
     * treated as guest data and dropped.
     */
    public final void addUploadRecord(Record record) {
        if (record != null && TextUtils.isEmpty(record.uid)) {
            LogUtil.logWarning("RecordUploadTask", "游客数据，不上传");
            return;
        }
        if (record != null && !TextUtils.isEmpty(record.fileUniqueId)) {
            if (!uploadThread.isAlive()) {
                uploadThread = new UploadThread();
                uploadThread.start();
            }
            synchronized (pendingRecords) {
                // A fileUniqueId already in either map is not added twice, so one file is never
                // queued again while it is still waiting or being uploaded.
                if (!uploadingRecords.containsKey(record.fileUniqueId)
                        && !pendingRecords.containsKey(record.fileUniqueId)) {

                    // Invalid records are cleaned up here, before queuing. uploadRecord checks
                    // again, because a record's state can change while it waits.
                    if (shouldUpload(record)) {
                        pendingRecords.put(record.fileUniqueId, new PendingUpload(record));
                    }
                } else {
                    EnvUtil.log("报告：" + record.fileUniqueId + "本条记录正在上传中！");
                }
                if (sleeping) {
                    // Wakes the sleeping thread so the new entry is moved after a short moment
                    // rather than up to 30 seconds. This happens even when the record was a
                    // duplicate or was rejected.
                    uploadThread.interrupt();
                }
            }
        }
    }

    /**
     * On a failed HTTP call or an unaccepted code, the status stays as it was, for example
     * complete or upload-fail. The record therefore stays queued for the next pass.
     */
    private void uploadRecord(Record record) {
        if (!shouldUpload(record)) {
            return;
        }

        EnvUtil.log("上传Record---> \n" + record.toString());
        File zip = null;
        try {
            zip = DurationUtils.exportRecordFile(record);
            if (zip != null) {
                UploadRequest request = new UploadRequest();
                request.userId = record.uid;
                request.fileId = record.fileUniqueId;
                request.fileStartTime = DurationUtils.parseStartTime(record.createRecordTime);
                request.fileTimeLong = record.duration;
                request.fileSize = record.size;
                request.fileMd5 = record.md5;
                request.averageHeartRate = record.averageHeartRate;
                request.normalRange = record.normalRange;
                request.abnormalRhythm = record.suspectedRisk;
                request.deviceSn = record.deviceId;
                request.file = zip;
                UploadResponse response = new UploadResponse(new JsonFieldReader());
                ApiClient.getInstance().send(request, response);
                if (response.getResponseCode() == 200) {
                    int code = response.getCode();
                    // Any of these three business codes counts as success. Any other code is
                    // logged only.
                    if (code == 200 || code == 911 || code == 951) {
                        record.dataFileStatus = Record.FILE_STATUS_UPLOAD_SUCCESS;
                        LogUtil.logInfo("RecordUploadTask", "记录上传成功！");
                    } else {
                        LogUtil.logInfo("RecordUploadTask", "记录上传失败:getCode=" + response.getCode());
                    }
                } else {
                    LogUtil.logInfo("RecordUploadTask", "记录上传失败:httpCode=" + response.getResponseCode());
                }
            } else {
                // The finally block still runs, so the record is saved and broadcast even when no
                // zip was exported. The log flush after the block is skipped.
                return;
            }
        } catch (Exception e) {
            LogUtil.logWarning("RecordUploadTask", "记录上传失败！\n" + Throwables.getStackTrace(e));
        } finally {
            if (zip != null) {
                // The exported zip is removed whether or not the upload succeeded.
                zip.delete();
            }
            broadcastUploadComplete(record);
        }
        LogUtil.flush();
    }

    /**
     * Wraps a queued record. The callback is always null here.
     */
    private final class PendingUpload {

        public Record record;
        public UploadCallback callback;

        public PendingUpload(Record record) {
            this.record = record;
            callback = null;
        }
    }

    private final class UploadThread extends Thread {

        public UploadThread() {
        }

        @Override
        public final void run() {
            super.run();
            // Each cycle runs an upload pass, then sleeps, then moves pending entries. A record
            // added now is therefore uploaded on the pass after the next move.
            do {
                // Uploads are held back while offline or while a recording is running. The queued
                // entries are kept until a later cycle.
                if (EcgOpenApiCore.getInstance().isNetworkConnected() && !DeviceManager.isRecording() && !uploadingRecords.isEmpty()) {
                    EnvUtil.log("开始上传记录......");
                    for (Iterator iterator = uploadingRecords.entrySet().iterator(); iterator.hasNext(); ) {
                        PendingUpload pendingUpload = (PendingUpload) ((Map.Entry) iterator.next()).getValue();
                        uploadRecord(pendingUpload.record);
                        // Removal goes through the iterator, which is how the map can be changed
                        // while it is being iterated.
                        if (pendingUpload.record.dataFileStatus == Record.FILE_STATUS_UPLOAD_SUCCESS || pendingUpload.record.dataFileStatus == Record.FILE_STATUS_ABNORMAL_DATA) {
                            iterator.remove();

                        }
                    }

                    EnvUtil.log("上传记录完毕......");
                }
                try {
                    sleeping = true;
                    sleep(30000L);
                    sleeping = false;
                } catch (InterruptedException e) {
                    sleeping = false;
                    EnvUtil.log("休眠被中断");
                }
                // Moves entries under the same lock that addUploadRecord takes, so no record added
                // during the move is lost.
                synchronized (pendingRecords) {
                    if (pendingRecords.size() > 0) {
                        uploadingRecords.putAll(pendingRecords);
                        pendingRecords.clear();
                    }
                }
            } while (true);
        }
    }

    /**
     * Declares no methods. PendingUpload holds a field of this type.
     */
    protected static interface UploadCallback {
    }

}
