/*
 * Turns device and analyzer callbacks into typed entries in its own DataRing, each stamped with
 * the current packageNum. onSamples drives the session: it may filter and invert an ECG batch,
 * writes it, feeds one value to the AccelerometerProcessor, advances packageNum and writes any
 * pending record-start marker. The side streams use the SlotBytes ids from EcgTypeInfo as tags (21
 * temperature, 22 acceleration, 23 ECG analysis, 25 acceleration analysis), while ECG batches use
 * typeCode. start arms the marker.
 */
package com.dallatec.session;

import com.dallatec.analysis.result.ResultRecord;
import com.app.device.model.type.EcgType;
import com.c.ecg.CollectorConfig;
import com.c.ecg.EcgTypeInfo;
import com.c.file.FileInfo;
import com.quanerel.accel.AccelerometerProcessor;
import com.calnenex.codec.ChannelPermuter;
import com.calnenex.process.MultiChannelFilter;
import com.calnenex.sdk.EcgSdk;

import test.com.TestCallEcgActivity;
import test.com.TestDevice;

public final class EcgCollector implements AccelerometerProcessor.ResultCallback, Callbacks.CollectListener {
    private TestDevice testDevice = null;
    private CollectorConfig config;
    /**
     * Type tag for ECG sample entries, taken from EcgTypeInfo.toCode, so it equals the id of the
     * ECG SlotBytes descriptor.
     */
    private byte typeCode = (byte) -1;
    /**
     * Counts onSamples batches since the last record-start marker; flushOutput zeroes it, and the
     * watchdog passes it to TestDevice.
     */
    private long totalSamples = 0;
    private long tripleCount = 0;
    private boolean pending = false;
    private FileInfo recordInfo;
    private boolean started = false;
    private long startMillis = 0;
    /**
     * Increments once per written ECG batch; other entries take its current value, so they carry
     * the number that the next ECG batch will get.
     */
    private long packageNum = 0;
    private long lastEcgTime = 0;
    private int secondsCounter = 0;
    private boolean sdkStarted = false;
    private boolean sdkPaused = false;
    private boolean sdkCalibrating = false;
    private boolean processing = false;
    /**
     * Loaded from the SDK's isRecording flag; when it is set, ECG values are negated before they
     * are written.
     */
    private boolean inverted = false;
    private TestCallEcgActivity.MainsFrequency connectionState = TestCallEcgActivity.MainsFrequency.NO;
    private long analysisTime = 0;
    private Listener analysisCallback;
    boolean autoGainEnabled = false;
    short[] lastShorts = null;
    long lastSecondMillis = 0;
    private int lastHrMin = 0;
    private int spareD = 0;
    private int spareE = 0;
    private int spareF = 0;
    private int spareG = 0;
    int[] sampleBuffer;
    private int[] analysisBuffer;
    private SessionMarker sessionMarker;
    private DataRing dataRing;
    private AccelerometerProcessor analyzer;
    private MultiChannelFilter filter;

    public interface Listener {

    }

    /**
     * The constructor configures the filter, typeCode and TestDevice from the default config and
     * then snapshots the SDK flags; the analyzer's sample rate and mode are applied only in
     * resume.
     */
    public EcgCollector() {
        this.sampleBuffer = new int[1];
        this.analysisBuffer = new int[2];
        this.analyzer = new AccelerometerProcessor();
        this.filter = new MultiChannelFilter();
        this.analyzer.setCallback(this);
        this.config = CollectorConfig.getDefault();
        this.filter.configure(this.config.getSampleRate(), toChannelCount(this.config.getEcgType()));
        this.typeCode = EcgTypeInfo.toCode(this.config.getEcgType());
        this.dataRing = new DataRing();
        this.sessionMarker = this.dataRing;
        this.testDevice = TestDevice.getInstance();
        this.testDevice.setSampleRate(this.config.getSampleRate());
        loadConfig();
    }

    private static int toChannelCount(EcgType ecgType) {
        switch (ecgType) {
            case ECG_3:
                return 3;
            case ECG_4:
                return 4;
            case ECG_8:
                return 8;
            default:
                return 1;
        }
    }

    /**
     * Re-reads the default config and applies it again wherever it is used; the SDK flags are
     * refreshed only by loadConfig.
     */
    public final void resume() throws Exception {
        this.config = CollectorConfig.getDefault();
        this.testDevice.setSampleRate(this.config.getSampleRate());
        this.analyzer.setSampleRate(this.config.getSampleRate());
        this.analyzer.setSampleMode(this.config.getChannels());
        this.typeCode = EcgTypeInfo.toCode(this.config.getEcgType());
        this.filter.configure(this.config.getSampleRate(), toChannelCount(this.config.getEcgType()));
    }

    /**
     * The FileInfo is only queued here: checkFlags sets pending, and the next onSamples batch
     * writes the record-start entry.
     */
    public final void start(long millis, String name) {
        this.started = true;
        this.startMillis = System.currentTimeMillis();
        this.lastSecondMillis = 0;
        this.recordInfo = new FileInfo(millis, name);
        checkFlags();
    }

    public final void stop() {
        this.startMillis = 0;
        this.tripleCount = 0;
        this.lastSecondMillis = 0;
        this.started = false;
        this.recordInfo = null;
    }

    private synchronized void checkFlags() {
        if (this.started) {
            this.secondsCounter = 0;
            if (!this.pending) {
                this.pending = true;
            }
        }
    }

    /**
     * Writes the record-start entry with recordInfo as its payload and restarts the per-record
     * counters, holding the same instance lock as checkFlags around pending.
     */
    private synchronized void flushOutput() {
        if (this.pending) {
            this.testDevice.setSampleRate(this.config.getSampleRate());
            BufferPosition bufferPosition = new BufferPosition();
            this.totalSamples = 0;
            this.tripleCount = 0;
            int write = this.dataRing.write(this.packageNum, -16777215, this.recordInfo);
            bufferPosition.position = this.packageNum;
            bufferPosition.index = write;
            this.pending = false;
        }
    }

    public final BufferSource getDataRing() {
        return this.dataRing;
    }

    public final void loadConfig() {
        EcgSdk ecgSdk = EcgSdk.getInstance();
        this.sdkStarted = ecgSdk.isStarted();
        this.sdkPaused = ecgSdk.isPaused();
        this.sdkCalibrating = ecgSdk.isCalibrating();
        this.connectionState = ecgSdk.getConnectionState();
        this.processing = ecgSdk.isProcessing();
        this.inverted = ecgSdk.isRecording();
    }

    @Override
    public final void onValue(int value) {
        // The int is truncated to a short, so 70000 is stored as 4464.
        this.dataRing.write(this.packageNum, -16777216, new Short((short) value));
    }

    /**
     * hrMin is saved before hrMax is replaced by its TestDevice.convertValue result, which is also
     * copied to the device's rrInterval. A null record still writes a type-23 entry with a null
     * payload and clears lastHrMin.
     */
    private void addEcgAnalysisResult(ResultRecord resultRecord) {
        if (resultRecord != null) {
            short converted = (short) TestDevice.convertValue(resultRecord.hrMax, this.config.getSampleRate());
            this.lastHrMin = resultRecord.hrMin;
            resultRecord.hrMax = converted;
            if (resultRecord.device != null) {
                resultRecord.device.rrInterval = resultRecord.hrMax;
            }
            this.dataRing.write(this.packageNum, 23, resultRecord);
            return;
        }
        this.dataRing.write(this.packageNum, 23, null);
        this.lastHrMin = 0;
    }

    @Override
    public final void onValue(short value) {
        this.dataRing.write(this.packageNum, 21, new Short(value));
    }

    @Override
    public final void onTrend(short x, short y, short z) {
        // The ring gets the permuted axes, while the analyzer gets them in their original order.
        short[] permute = ChannelPermuter.getInstance().permute(x, y, z);
        this.dataRing.write(this.packageNum, 22, permute);
        this.analyzer.process(x, y, z);
        long j = this.tripleCount + 1;
        this.tripleCount = j;
        j = System.currentTimeMillis();
        if (this.startMillis == 0) {
            this.startMillis = j;
        }
        if (j - this.lastSecondMillis > 1000) {
            this.lastSecondMillis = j;
        }
    }

    @Override
    public final void reset() {
        this.dataRing.write(this.packageNum, -16777214, null);
    }

    @Override
    public final void onFlag(boolean z) {
        this.dataRing.write(this.packageNum, -16777213, Boolean.valueOf(z));
    }

    @Override
    public final void onVector(double[] values) {
        this.dataRing.write(this.packageNum, 25, values);
    }

    @Override
    public final void onFrame(ResultRecord resultRecord, int[] counts) {
        // lastEcgTime moves only for a real result, so the five-second watchdog in onSamples fires
        // when the analyzer stays silent.
        if (resultRecord != null) {
            this.lastEcgTime = System.currentTimeMillis();
            addEcgAnalysisResult(resultRecord);
        }
        this.analysisTime = System.currentTimeMillis();
        // counts needs at least two elements whenever counts[0] is positive.
        if (counts[0] > 0) {
            this.dataRing.write(this.packageNum, 251, new int[]{counts[0], counts[1]});
        }
    }

    @Override
    public final void onCode(int code) {
        this.dataRing.write(this.packageNum, 252, new int[]{code});
    }

    @Override
    public final void onSamples(short[] samples) {
        int processed;
        // The input is copied before shifting, so the caller's array stays unchanged; a value of
        // -100 enters the filter as 1948.
        if (this.processing) {
            // the filter works on samples shifted into the unsigned range
            short[] shifted = new short[samples.length];
            System.arraycopy(samples, 0, shifted, 0, samples.length);
            for (int index = 0; index < shifted.length; index++) {
                shifted[index] += 2048;
            }
            short[] filtered = this.filter.filter(shifted);
            // A non-positive first filtered value drops the whole batch, so nothing is written and
            // packageNum does not advance.
            if (filtered[0] > 0) {
                for (int index = 0; index < filtered.length; index++) {
                    filtered[index] -= 2048;
                }
                samples = filtered;
            } else {
                samples = null;
            }
            processed = 1;
        } else {
            processed = 0;
        }
        if (samples != null) {
            if (this.inverted) {
                // Unfiltered input is copied first so that negation does not alter the caller's
                // array; -32768 stays -32768 after negation and the short cast.
                if (processed == 0) {
                    short[] copy = new short[samples.length];
                    System.arraycopy(samples, 0, copy, 0, samples.length);
                    samples = copy;
                }
                if (samples != null) {
                    for (int index = 0; index < samples.length; index++) {
                        samples[index] = (short) -samples[index];
                    }
                } else {
                    samples = null;
                }
            }
            this.dataRing.write(this.packageNum, this.typeCode, samples);
            int value;
            // The batch must hold at least one value. The analyzer gets the second value when
            // there is more than one, shifted by 2048 like the filter input.
            if (samples.length > 1) {
                value = samples[1];
            } else {
                value = samples[0];
            }
            value += 2048;
            this.analyzer.addSample((short) value);
            this.packageNum += 1;
            this.totalSamples += 1;
            // With a sampleRate of 250, secondsCounter rises every 250 batches, and the 3601st
            // increment re-arms the marker.
            if (this.packageNum % this.config.getSampleRate() == 0) {
                this.secondsCounter++;
                if (this.secondsCounter > 3600) {
                    this.secondsCounter = 0;
                    checkFlags();
                }
            }
            if (this.lastEcgTime == 0) {
                this.lastEcgTime = System.currentTimeMillis();
            }
            // After five seconds without an analysis result, TestDevice receives the current rate
            // and count, and an empty analysis entry is written.
            if (System.currentTimeMillis() - this.lastEcgTime > 5000) {
                this.testDevice.setSampleRate(this.config.getSampleRate());
                this.testDevice.setSampleCount(this.totalSamples);
                addEcgAnalysisResult(null);
                this.lastEcgTime = System.currentTimeMillis();
            }
            // Runs after this batch is written and packageNum is advanced, so a marker carries the
            // number of the next batch.
            flushOutput();
        }
    }
}
