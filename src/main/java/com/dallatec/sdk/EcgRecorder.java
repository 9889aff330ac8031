/*
 * Turns a sample stream into timed Reading events written to an EcgRecordFile. advanceSample
 * counts samples and reports elapsed seconds to the callback. The send methods stamp each event
 * with a time derived from sampleCount and msPerSample. startRecording must run first, because
 * until then writer is null and every event is dropped.
 */
package com.dallatec.sdk;

public final class EcgRecorder {
    long sampleCount;
    float msPerSample;
    private long startIndex = 0;
    private int sampleRate = 200;
    EcgRecordFile writer;
    EcgRecordServiceCallback callback;

    private long startOffsetMs = 0;
    private long samplesInSecond = 0;
    private int secondsElapsed = 0;

    public EcgRecorder(long offsetMs, int rate) {
        this.startOffsetMs = 0;
        this.samplesInSecond = 0;
        this.sampleCount = 0;
        this.startIndex = offsetMs;
        this.sampleRate = rate;
        // For example, rate 200 gives 5 ms per sample. offsetMs is used as a sample index, so 400
        // at 200 Hz gives a startOffsetMs of 2000.
        this.msPerSample = 1000.0f / rate;
        this.startOffsetMs = (long) (this.startIndex * this.msPerSample);
        this.secondsElapsed = 0;
        this.samplesInSecond = 0;
        this.sampleCount = 0;
    }

    public final void advanceSample() {
        this.samplesInSecond++;
        // A second is counted only when samplesInSecond exceeds sampleRate, so each reported
        // second takes rate + 1 calls, for example 201 calls at 200 Hz.
        if (this.samplesInSecond > this.sampleRate) {
            this.secondsElapsed++;
            this.samplesInSecond = 0;
            if (this.callback != null) {
                this.callback.recordTime(this.secondsElapsed);
            }
        }
        this.sampleCount++;
    }

    private void startRecording(EcgRecordServiceCallback callback) {
        this.callback = callback;
        this.sampleCount = 0;
        this.writer = new EcgRecordFile(callback);
        EcgRecordFile recordFile = this.writer;
        // The record name is the current epoch time in milliseconds, written as a decimal string.
        String recordId = System.currentTimeMillis() + "";
        recordFile.collector = new EcgAnalyzer();
        recordFile.recordName = recordId;
        if (recordFile.callback != null) {
            recordFile.callback.recordStart(recordId);
        }
    }

    private void stopRecording() {
        this.writer.endRecord();
    }

    /**
     * Reads fixed positions of the samples array: [1] a count, [2] a start position, [5] a flag
     * and [6] a sequence number. The count is converted to ms and packed with the flag in the top
     * 8 bits and the ms in the low 24 bits: flag 1 and 150 at 200 Hz give 750, packed as
     * 0x010002EE. Both events share one timestamp, measured from the start position to the current
     * sampleCount.
     */
    private void sendSamples(int[] samples) {
        int sampleCount = samples[1];
        int startPos = samples[2];
        int seqNum = samples[6];
        int ecgFlag = samples[5];
        int adjustedCount = (int) (msPerSample * sampleCount);
        long timestamp = (long) (msPerSample * (this.sampleCount - startPos));

        if (this.writer != null) {
            Reading sampleEntry = new Reading();
            sampleEntry.timestamp = timestamp;
            sampleEntry.kind = 1;
            sampleEntry.packedValue = (0xFF & ecgFlag) << 24 | (0xFFFFFF & adjustedCount);
            this.writer.addEvent(sampleEntry);

            Reading seqEntry = new Reading();
            seqEntry.timestamp = timestamp;
            seqEntry.kind = 2;
            seqEntry.packedValue = seqNum;
            this.writer.addEvent(seqEntry);
        }
    }

    /**
     * Kind 3 event, stamped at the current sampleCount time; the argument is stored as the value.
     */
    private  void sendNoiseEvent(int offsetMs) {
        if (this.writer == null) {
            return;
        }
        long timestamp = (long) (msPerSample * sampleCount);
        Reading statusEntry = new Reading();
        statusEntry.timestamp = timestamp;
        statusEntry.kind = 3;
        statusEntry.packedValue = offsetMs;
        this.writer.addEvent(statusEntry);
    }

    /**
     * Kind 4 event, stamped the same way as the kind 3 event.
     */
    private  void sendRangeEvent(int offsetMs) {
        if (this.writer == null) {
            return;
        }
        long timestamp = (long) (msPerSample * sampleCount);
        Reading stopEntry = new Reading();
        stopEntry.timestamp = timestamp;
        stopEntry.kind = 4;
        stopEntry.packedValue = offsetMs;
        this.writer.addEvent(stopEntry);
    }

    private static void doNothing() {
        // empty
    }

    private static void noOperation() {
        // empty
    }
}
