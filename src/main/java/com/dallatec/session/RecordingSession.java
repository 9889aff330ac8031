/*
 * Keeps the state of one recording: the FileInfo record, the open RecordWriter, and counters for
 * files and blocks. start begins a record on its first call and rolls over to a new file on later
 * ones. openFile creates the directory, names the file, picks the data slots, creates the writer
 * and reports the new segment. saveLog stamps the record with config flags and a size figure,
 * appends the segment summary, closes the writer and reports it saved, while MultiSensorRecorder
 * reads and updates the package-private fields directly.
 */
package com.dallatec.session;

import com.c.ecg.CollectorConfig;
import com.c.ecg.EcgTypeInfo;
import com.c.file.FileInfo;
import com.c.file.SlotBytes;
import com.calnenex.recording.RecordWriter;
import com.calnenex.sdk.EcgSdk;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.UUID;

public final class RecordingSession implements Callbacks.FullListener {
    RecordingListener listener;
    FileInfo currentRecord;
    /**
     * Blocks written to the current file; openFile zeroes it and MultiSensorRecorder increments it
     * once per block.
     */
    int recordCount = 0;
    /**
     * Number of rollovers since the record began; each file's start time is shifted by this many
     * hours.
     */
    int hourOffset = 0;
    RecordWriter currentLog = null;
    boolean recording = false;

    /**
     * While recording, info is ignored: the old log is detached and saved, hourOffset rises and a
     * new file opens. Otherwise a null info gets a fresh FileInfo stamped with the current time.
     * sampleRate is zeroed because the recorder uses it as a block count, and endTime holds the
     * base time used for file names.
     */
    public final void start(FileInfo info) throws IllegalArgumentException, IOException {
        if (this.recording) {
            RecordWriter old = this.currentLog;
            this.currentLog = null;
            this.saveLog(old);
            ++this.hourOffset;
            RecordWriter log0 = new RecordWriter();
            this.openFile(log0);
        } else {
            this.recording = true;
            this.hourOffset = 0;
            this.recordCount = 0;
            long startTime = System.currentTimeMillis();
            if (info == null) {
                this.currentRecord = new FileInfo(startTime, EcgSdk.getInstance().getDeviceName());
            } else {
                this.currentRecord = info;
            }
            this.currentRecord.sampleRate = 0;
            this.currentRecord.endTime = startTime;
            if (this.listener != null) {
                this.listener.onRecordStart(this.currentRecord);
            }
            RecordWriter log0 = new RecordWriter();
            this.openFile(log0);
        }
    }

    private void openFile(RecordWriter writer) throws IllegalArgumentException, IOException {
        this.recordCount = 0;
        // each new file starts hourOffset hours after the record start
        long time = this.currentRecord.endTime + this.hourOffset * 60 * 60 * 1000;
        String structPath = this.currentRecord.path + "/";
        File dir = new File(structPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String timeOfDay=EcgTypeInfo.formatTime(time, "%H-%M-%S");
        // The name is the time of day plus a random UUID, so files opened in the same second get
        // distinct names.
        String fName = timeOfDay+ "-"
                + UUID.randomUUID().toString();
        CollectorConfig config = CollectorConfig.getDefault();
        HashMap<String, SlotBytes> infoMap = EcgTypeInfo.buildTypeInfo(config);
        SlotBytes accelInfo = infoMap.get("KEY_TYPE_INFO_ACCELERATE");
        SlotBytes accelAnalysisInfo = infoMap.get("KEY_TYPE_INFO_ACCELERATE_ANALYSIS");
        SlotBytes ecgInfo=infoMap.get("KEY_TYPE_INFO_ECG");
        SlotBytes ecgAnalysisInfo=infoMap.get("KEY_TYPE_INFO_ECG_ANALYSIS");
        SlotBytes tempInfo =infoMap.get("KEY_TYPE_INFO_TEMPERATURE");
        // Slots are listed as ECG, ECG analysis, temperature, accelerometer (debug mode only) and
        // accelerometer analysis.
        LinkedList<SlotBytes> list = new LinkedList<SlotBytes>();
        if (ecgInfo != null) {
            list.add(ecgInfo);
        }
        if (ecgAnalysisInfo != null) {
            list.add(ecgAnalysisInfo);
        }
        if (tempInfo != null) {
            list.add(tempInfo);
        }
        if (accelInfo != null && EcgSdk.debugEnabled) {
            list.add(accelInfo);
        }
        if (accelAnalysisInfo != null) {
            list.add(accelAnalysisInfo);
        }
        // currentLog is set before create runs, so it points at the new writer even if create
        // throws.
        this.currentLog = writer;
        long startTime = EcgSdk.getInstance().getStartTime();
        byte[] factoryId = RecordingSession.buildFactoryId();
        this.currentLog.create(time, structPath, fName, startTime, factoryId, list, EcgSdk.getInstance().getLastData());
        SegmentInfo segment = this.buildSummary(writer);
        if (this.listener != null) {
            this.listener.onSegment(segment);
        }
    }

    private static byte[] buildFactoryId() throws IllegalArgumentException {
        // Fills a 12-byte id with the low 8 bits of each character. A shorter name leaves trailing
        // zero bytes, and an empty one is replaced by the fixed default.
        byte[] bOut = new byte[12];
        String factoryId = EcgSdk.getInstance().getProtocolName();
        if (factoryId.equals("")) factoryId = "A07130601001";
        if (factoryId != null && !factoryId.equals("")) {
            char[] chars = factoryId.toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                bOut[i] = (byte) chars[i];
            }
            return bOut;
        } else {
            throw new IllegalArgumentException("no factoryid!");
        }
    }

    final void saveLog(RecordWriter writer) throws IOException {
        // Nothing is written or closed when no writer is given or no session is recording, but
        // onSegmentSaved still fires, with null when the writer is null.
        if (writer != null && this.recording) {
            CollectorConfig config = CollectorConfig.getDefault();
            FileInfo record = this.currentRecord;
            record.startTime = EcgSdk.getInstance().getStartTime();
            record.isCompressed = config.getEcgType() != null;
            record.isLocked = config.isAccel();
            record.isEncrypted = config.isTempSensor();
            record.isReadOnly = config.isAccel();
            long fileSize = writer.getFileSize();

            SegmentInfo segment = this.buildSummary(writer);
            record.channels.add(segment);
            // file size in KB, truncated to two decimals before the int conversion
            float sizeKb = fileSize / 1024.0f * 100.0f;
            record.channelCount = (int) ((int) sizeKb / 100.0f);
            writer.close();
        }
        SegmentInfo segment = this.buildSummary(writer);
        if (this.listener != null) {
            this.listener.onSegmentSaved(segment);
        }
    }

    /**
     * segmentIndex takes recordCount, the number of blocks written to this file; the method
     * returns null without a writer or a current record.
     */
    private SegmentInfo buildSummary(RecordWriter writer) {
        if (writer != null && this.currentRecord != null) {
            SegmentInfo segment = new SegmentInfo();
            segment.filePath = writer.getFileName();
            segment.sessionIndex = this.currentRecord.id;
            segment.segmentIndex = this.recordCount;
            segment.byteCount = writer.getFileSize();
            segment.startTime = writer.getStartTime();
            segment.fileNames.add(writer.getMainName());
            segment.fileNames.add(writer.getTrendName());
            return segment;
        }
        return null;
    }

    @Override
    public final void reset() {
        // Ignored unless recording; otherwise it asks the current log to flush.
        if (!this.recording) return;
        RecordWriter log = this.currentLog;
        if (log != null) {
            log.requestFlush();
        }
    }
}
