/*
 * Writes packets from the shared ring into recording files through a RecordingSession. startThread
 * creates one block writer per sensor type present in the configured type info. readOnce then
 * reads slots from lastPosition and ignores everything except record-start packets until a session
 * is recording. While recording, ECG packets accumulate until bufferSize of them have arrived;
 * every writer then emits a block into the current RecordWriter and the log is flushed, while ECG
 * analysis and accelerometer analysis results are emitted as blocks as soon as they arrive. A
 * record-start packet drops pending writer output and opens a new file, and stopRunning saves the
 * final file and reports the end of the record.
 */
package com.dallatec.session;

import com.dallatec.analysis.result.ResultRecord;
import com.c.ecg.CollectorConfig;
import com.c.ecg.EcgTypeInfo;
import com.c.file.FileInfo;
import com.c.file.SlotBytes;
import com.c.file.ecg.DeviceData;
import com.c.file.ecg.ParamsWriter;
import com.c.file.ecg.PaceWriter;
import com.c.file.ecg.ShortArrayWriter;
import com.c.file.ecg.ShortWriter;
import com.c.file.ecg.TripleWriter;
import com.calnenex.recording.RecordWriter;
import com.calnenex.sdk.EcgSdk;

import test.com.DebugTrace;

import java.io.IOException;
import java.util.HashMap;

public class MultiSensorRecorder extends BufferReadThread {
    /**
     * Counts constructions across all instances and numbers the thread names, e.g. the second
     * instance runs as MultiSensorRecorder:2.
     */
    public static long instanceCount = 0;
    /**
     * Slot descriptors keyed by sensor type, rebuilt from the config on each start.
     */
    private HashMap<String, SlotBytes> sensorInfoMap;
    /**
     * Holds the recording state; this class reads and writes its package-private fields directly.
     */
    private RecordingSession sessionRecorder = new RecordingSession();
    private ShortArrayWriter ecgWriter;
    private TripleWriter accelerateWriter;
    private ShortWriter temperatureWriter;
    private ParamsWriter ecgAnalysisWriter;
    private PaceWriter accelerateAnalysisWriter;
    /**
     * ECG packets per block; it is taken from the configured sample rate at start and is 200
     * otherwise.
     */
    private int bufferSize = 200;
    /**
     * ECG packets added to ecgWriter since the last block was emitted.
     */
    private int pendingSamples = 0;
    /**
     * ECG packets since the last record start, used to place analysis results within the current
     * file.
     */
    private int sampleCounter = 0;
    /**
     * First int of the latest type 250 payload, truncated to a short.
     */
    private short packetIndex = 0;
    private BufferPosition pendingInfo = null;
    private boolean running2 = true;
    private long elapsedBase = 0;

    public MultiSensorRecorder() {
        instanceCount++;
        threadName = MultiSensorRecorder.class.getSimpleName() + ":" + instanceCount;
        frequency = 1;
    }

    /**
     * The listener is stored on the session, which reports record and segment events; readOnce
     * also reports write errors to it.
     */
    public final void setListener(RecordingListener listener) {
        this.sessionRecorder.listener = listener;
    }

    @Override
    public final synchronized void stopRunning() {
        super.stopRunning();
        DebugTrace.getInstance().finish();
        try {
            // The log is detached before it is saved, so writeBlock finds no writer while it is
            // being closed. If saveLog throws, the end callback is skipped and recording stays
            // true.
            RecordingSession session = this.sessionRecorder;
            RecordWriter old = session.currentLog;
            session.currentLog = null;
            session.saveLog(old);
            if (session.listener != null) {
                session.listener.onRecordEnd(session.currentRecord);
            }
            session.recording = false;
            session.currentRecord = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onFinish() throws IOException {
        super.onFinish();
        // Clears the per-run counters and the type map so the next startThread begins from zero.
        running2 = true;
        sensorInfoMap = null;
        ecgWriter = null;
        accelerateWriter = null;
        temperatureWriter = null;
        ecgAnalysisWriter = null;
        bufferSize = 200;
        pendingSamples = 0;
        packetIndex = 0;
        sampleCounter = 0;
    }

    @Override
    public final synchronized void startThread() {
        // A start while already running returns early, so the writers in use are not replaced.
        if (running) return;
        running2 = true;
        CollectorConfig config = CollectorConfig.getDefault();
        // One block is emitted per bufferSize ECG packets, so the block size follows the
        // configured rate.
        bufferSize = config.getSampleRate();
        // Only sensor types found in the built map get a writer here, and readOnce skips any
        // packet type whose writer is null.
        sensorInfoMap = EcgTypeInfo.buildTypeInfo(config);
        SlotBytes ecgInfo = sensorInfoMap.get("KEY_TYPE_INFO_ECG");
        if (ecgInfo != null) {
            // Only the ECG writer is given its slot id.
            ecgWriter = new ShortArrayWriter(ecgInfo.id);
        }
        SlotBytes analysisInfo = sensorInfoMap.get("KEY_TYPE_INFO_ECG_ANALYSIS");
        if (analysisInfo != null) {
            ecgAnalysisWriter = new ParamsWriter();
        }
        SlotBytes accelInfo = sensorInfoMap.get("KEY_TYPE_INFO_ACCELERATE");
        if (accelInfo != null) {
            accelerateWriter = new TripleWriter();
        }
        SlotBytes accelAnalysisInfo = sensorInfoMap.get("KEY_TYPE_INFO_ACCELERATE_ANALYSIS");
        if (accelAnalysisInfo != null) {
            accelerateAnalysisWriter = new PaceWriter();
        }
        SlotBytes tempInfo = sensorInfoMap.get("KEY_TYPE_INFO_TEMPERATURE");
        if (tempInfo != null) {
            temperatureWriter = new ShortWriter();
        }
        pendingSamples = 0;
        super.startThread();
    }

    @Override
    public final void readOnce() {
        // Each pass handles at most bufferSize ECG packets; other packet types are consumed
        // without counting.
        int maxSamples = bufferSize;
        int readCount = 0;
        while (readCount < maxSamples) {
            boolean processed = false;
            try {
                buffer.clear();
                long nextPointer = dataSource.readSample(lastPosition, buffer);
                // An empty slot, or a pointer behind the last accepted one, ends the pass without
                // advancing, so that slot is retried on the next pass.
                if (buffer.isEmpty()) {
                    break;
                }
                if (nextPointer < position.position) {
                    break;
                }
                DataObject packet = buffer;
                int packetType = packet.type;
                // Before a session records, only record-start packets have any effect; any other
                // packet is still consumed and its data dropped.
                if (!this.sessionRecorder.recording) {
                    if (packet.isRecordStart()) {
                        // Pending writer output is dropped and sampleCounter is zeroed, so the new
                        // file starts with no leftover data.
                        discardPendingBlocks();
                        FileInfo record = (FileInfo) packet.payload;
                        this.sessionRecorder.start(record);
                        DebugTrace.getInstance();
                        String name=this.sessionRecorder.currentLog.getMainName();
                        DebugTrace.onFileCreated();
                    }
                } else if (packet.isRecordStart()) {
                    discardPendingBlocks();
                    FileInfo record = (FileInfo) packet.payload;
                    this.sessionRecorder.start(record);
                    DebugTrace.getInstance();
                    String name=this.sessionRecorder.currentLog.getMainName();
                    DebugTrace.onFileCreated();
                } else {
                    switch (packetType) {
                        // Asks the session to request a flush of the current log.
                        case -16777214:
                            this.sessionRecorder.reset();
                            break;
                        case 0:
                        case 1:
                        case 2:
                            // ECG packets count toward the pass limit whether or not they are
                            // written.
                            processed = true;
                            if (ecgWriter != null && packet.payload instanceof short[]) {
                                short[] samples = (short[]) packet.payload;
                                // samples are stored with an offset of 2048
                                short[] corrected = new short[samples.length];
                                for (int j = 0; j < corrected.length; j++) {
                                    // For example, -100 becomes 1948 and 0 becomes 2048; sums
                                    // above 32767 wrap on the short cast.
                                    corrected[j] = (short) (samples[j] + 2048);
                                }
                                ecgWriter.writeShorts(corrected);
                                // Both counters advance once per packet, not once per value in the
                                // array.
                                pendingSamples++;
                                sampleCounter++;
                                // one block per second of ECG data: flush every writer
                                if (pendingSamples >= bufferSize) {
                                    int blockType;
                                    byte[] block;
                                    // Blocks go out in a fixed order: ECG, accelerometer,
                                    // temperature, ECG analysis, then accelerometer analysis;
                                    // writeBlock drops any null block.
                                    if (ecgWriter != null) {
                                        block = ecgWriter.toPacket();
                                        blockType = ecgWriter.getPacketType();
                                        writeBlock(blockType, block);
                                    }
                                    if (accelerateWriter != null) {
                                        block = accelerateWriter.toPacket();
                                        blockType = accelerateWriter.getPacketType();
                                        writeBlock(blockType, block);
                                    }
                                    if (temperatureWriter != null) {
                                        block = temperatureWriter.toPacket();
                                        blockType = temperatureWriter.getPacketType();
                                        writeBlock(blockType, block);
                                    }
                                    if (ecgAnalysisWriter != null) {
                                        block = ecgAnalysisWriter.toPacket();
                                        blockType = ecgAnalysisWriter.getPacketType();
                                        writeBlock(blockType, block);
                                    }
                                    if (accelerateAnalysisWriter != null) {
                                        block = accelerateAnalysisWriter.toPacket();
                                        blockType = accelerateAnalysisWriter.getPacketType();
                                        writeBlock(blockType, block);
                                    }
                                    // After each block, recordCount counts the blocks in the
                                    // current file and the record's sampleRate field counts the
                                    // blocks for the whole record, since start zeroes it.
                                    RecordingSession recorder = this.sessionRecorder;
                                    if (recorder.recording) {
                                        RecordWriter logWriter = recorder.currentLog;
                                        if (logWriter != null) {
                                            logWriter.flush();
                                        }
                                        FileInfo info = recorder.currentRecord;
                                        if (info != null) {
                                            recorder.recordCount++;
                                            info.sampleRate++;
                                        }
                                    }
                                    pendingSamples = 0;
                                }
                            }
                            break;
                        case 21:
                            // Temperature values are buffered and emitted with the next ECG-driven
                            // block.
                            if (temperatureWriter != null && packet.payload instanceof Short) {
                                Short tempValue = (Short) packet.payload;
                                temperatureWriter.writeValue(tempValue.shortValue());
                            }
                            break;
                        case 22:
                            // Accelerometer data is kept only in debug mode, matching
                            // RecordingSession, which adds the accelerometer slot to a file only
                            // in that mode.
                            if (accelerateWriter != null && EcgSdk.debugEnabled && packet.payload instanceof short[]) {
                                short[] accel = (short[]) packet.payload;
                                accelerateWriter.writeTriple(accel[0], accel[1], accel[2]);
                            }
                            break;
                        case 23:
                            if (ecgAnalysisWriter != null && packet.payload instanceof ResultRecord) {
                                ResultRecord result = (ResultRecord) packet.payload;
                                // position of the result relative to the current file, in packages and in ms
                                int analysisPackageNum = this.sampleCounter - result.device.packageNum;
                                // Copies the analysis fields into a fresh DeviceData, leaving the
                                // result's own device data unchanged, and sets the position fields
                                // from the offset.
                                DeviceData waveData = new DeviceData();
                                DeviceData savedData = result.device;
                                int sampleRate = bufferSize;
                                waveData.packageNum = analysisPackageNum;
                                // For example, sampleCounter 600 and result packageNum 400 give
                                // 200 packages, which at bufferSize 200 is 200 * 1000 / 200 = 1000
                                // ms. The long multiply keeps the product from overflowing an int,
                                // and a zero rate gives 0.
                                waveData.timeMs = sampleRate > 0 ? (int) (analysisPackageNum * 1000L / sampleRate) : 0;
                                waveData.heartRate = savedData.heartRate;
                                waveData.rrInterval = savedData.rrInterval;
                                waveData.prInterval = savedData.prInterval;
                                waveData.qrsDuration = savedData.qrsDuration;
                                waveData.qtInterval = savedData.qtInterval;
                                waveData.qtcInterval = savedData.qtcInterval;
                                waveData.pAxis = savedData.pAxis;
                                waveData.qrsAxis = savedData.qrsAxis;
                                waveData.tAxis = savedData.tAxis;
                                waveData.stLevel = savedData.stLevel;
                                waveData.beatType = savedData.beatType;
                                waveData.rhythmType = savedData.rhythmType;
                                waveData.pvcCount = savedData.pvcCount;
                                waveData.apcCount = savedData.apcCount;
                                waveData.pauseCount = savedData.pauseCount;
                                waveData.tachyCount = savedData.tachyCount;
                                waveData.bradyCount = savedData.bradyCount;
                                waveData.noiseLevel = savedData.noiseLevel;
                                waveData.signalQuality = savedData.signalQuality;
                                waveData.leadState = savedData.leadState;
                                this.ecgAnalysisWriter.writeParams(waveData);
                                DebugTrace.getInstance();
                                DebugTrace.onAnalysisWritten();
                                // Analysis results are emitted as their own block at once rather
                                // than held for the next ECG block.
                                byte[] paramData = this.ecgAnalysisWriter.toPacket();
                                int paramBytes = this.ecgAnalysisWriter.getPacketType();
                                writeBlock(paramBytes, paramData);
                            }
                            break;
                        case 25:
                            if (accelerateAnalysisWriter != null && packet.payload instanceof double[]) {

                                double[] values = (double[]) packet.payload;
                                // The first five values are truncated toward zero, e.g. 72.9
                                // becomes 72, and are emitted as a block immediately.
                                int v0 = (int) values[0];
                                int v1 = (int) values[1];
                                int v2 = (int) values[2];
                                int v3 = (int) values[3];
                                int v4 = (int) values[4];

                                accelerateAnalysisWriter.writePace(v0, v1, v2, v3, v4);

                                int paceBytes = accelerateAnalysisWriter.getPacketType();
                                byte[] paceData = accelerateAnalysisWriter.toPacket();

                                writeBlock(paceBytes, paceData);
                            }
                            break;
                        case 250:
                            packetIndex = (short) ((int[]) packet.payload)[0];
                            break;
                    }
                }
                if (processed) {
                    readCount++;
                }
                // Every handled packet advances the pointer and the slot index, and the index
                // wraps to 0 at the ring size.
                this.position.position = nextPointer;
                lastPosition++;
                if (lastPosition >= dataSource.getSize()) lastPosition = 0;
                if (readCount >= maxSamples) {
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                RecordingSession recorder = this.sessionRecorder;
                if (recorder.listener != null) {
                    recorder.listener.onError(e);
                }
                return;
            }
        }
    }

    /**
     * Calls toPacket on each existing writer and drops the returned blocks, then restarts the
     * count used for analysis offsets.
     */
    private void discardPendingBlocks() {
        if (ecgWriter != null) {
            ecgWriter.toPacket();
        }
        if (accelerateWriter != null) {
            accelerateWriter.toPacket();
        }
        if (temperatureWriter != null) {
            temperatureWriter.toPacket();
        }
        if (ecgAnalysisWriter != null) {
            ecgAnalysisWriter.toPacket();
        }
        if (accelerateAnalysisWriter != null) {
            accelerateAnalysisWriter.toPacket();
        }
        sampleCounter = 0;
    }

    /**
     * Writes only when the block is non-null, a session is recording and a log is open; otherwise
     * the block is dropped.
     */
    private void writeBlock(int dataType, byte[] block) throws IOException {
        if (block != null) {
            RecordingSession sessionRecorder = this.sessionRecorder;
            if (sessionRecorder.recording) {
                RecordWriter logWriter = sessionRecorder.currentLog;
                if (logWriter != null) {
                    logWriter.writeSample(dataType, block);
                }
            }
        }
    }
}
