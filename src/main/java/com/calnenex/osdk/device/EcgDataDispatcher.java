/*
 * Singleton listener that DeviceManager.init registers with the collector session; it receives ECG
 * sample batches, heart rate, RR, lead-off, motion and battery values. Each sample batch refreshes
 * the last-data time that ConnectHandler's heartbeat reads, is scaled by DeviceManager.ecgGain and
 * goes to the live browser. While connected with a pending record, batches also go to the record
 * callback and drive a seconds counter that stops the recording once the record mode's length is
 * reached. Other values reach the record callback only while connected.
 */
package com.calnenex.osdk.device;

import com.dallatec.session.DisplayBufferReader;
import com.calnenex.osdk.EcgOpenApiCallback;
import com.calnenex.osdk.EcgOpenApiCore;
import com.calnenex.osdk.ecgbrowser.RealTimeEcgBrowser;

/**
 * 分发心电数据到浏览控件和记录回调
 */
public class EcgDataDispatcher implements DisplayBufferReader.EcgListener {

    private static EcgDataDispatcher instance;
    private EcgOpenApiCallback.RecordCallback recordCallback;
    /**
     * Counts onSamples calls since the last whole second; reset when it reaches the
     * samples-per-second value.
     */
    private int sampleCounter = 0;
    /**
     * Seconds recorded so far; stopRecord does not reset either counter, only resetCounters does.
     */
    private int secondCounter = 0;
    /**
     * Written on every sample batch and by the heartbeat when it starts; the heartbeat disconnects
     * once this is more than 20000 ms old.
     */
    private long lastDataTime;
    public RealTimeEcgBrowser ecgBrowser;
    /**
     * Last value from onValue(int), kept even without a callback so the heartbeat can log it.
     */
    private int batteryLevel;

    private EcgDataDispatcher() {
    }

    protected static EcgDataDispatcher getInstance() {
        if (instance == null) {
            synchronized (EcgDataDispatcher.class) {
                if (instance == null) {
                    instance = new EcgDataDispatcher();
                }
            }
        }
        return instance;
    }

    protected final long getLastDataTime() {
        return lastDataTime;
    }

    protected final void setLastDataTime(long lastDataTime) {
        this.lastDataTime = lastDataTime;
    }

    protected final void setRecordCallback(EcgOpenApiCallback.RecordCallback recordCallback) {
        this.recordCallback = recordCallback;
    }

    @Override
    public final void onMagnitude(float accelerateVector) {
        if (recordCallback != null && DeviceManager.isConnected()) {
            recordCallback.addAccelerateVector(accelerateVector);
        }
    }

    @Override
    public final void onTrend(short x, short y, short z) {
        if (recordCallback != null && DeviceManager.isConnected()) {
            recordCallback.addAccelerate(x, y, z);
        }
    }

    @Override
    public final void onValue(short truncatedInt) {
    }

    @Override
    public final void onValue(int battery) {
        batteryLevel = battery;
        if (recordCallback != null && DeviceManager.isConnected()) {
            recordCallback.battery(battery);
        }
    }

    @Override
    public final void onSamples(short[] buffReaderData) {
        // Updated before any early return, so batches keep the heartbeat satisfied even when not
        // connected or not recording.
        lastDataTime = System.currentTimeMillis();
        DeviceManager.ecgReceived = true;
        float ecgGain = DeviceManager.ecgGain;
        int[] displayData = new int[buffReaderData.length];
        for (int i = 0; i < buffReaderData.length; i++) {
            // Example: with ecgGain 1.5 a raw sample of 100 becomes 150 and -3 becomes -4, because
            // the cast drops the fraction toward zero.
            displayData[i] = (int) (buffReaderData[i] * ecgGain);
        }
        if (ecgBrowser != null) {
            ecgBrowser.ecgPackage(displayData);
        }
        // These checks gate only the recording path; the browser has already received the batch.
        if (!DeviceManager.isConnected()) return;
        if (!DeviceManager.isRecordPending()) return;
        if (recordCallback != null) {
            recordCallback.ecg(displayData);
        }
        sampleCounter++;
        // Each batch adds one whatever its length; with a rate of 500, the 500th batch since the
        // last rollover adds a second and reports it to the callback.
        if (sampleCounter >= DeviceManager.getSamplesPerSecond()) {
            sampleCounter = 0;
            secondCounter++;
            if (recordCallback != null) {
                recordCallback.recordTime(secondCounter);
            }
            boolean activeFinish = false;
            int second = secondCounter;
            // Example: in RECORD_MODE_30 the rollover that makes secondCounter 30 stops the
            // recording, which clears recordPending so later batches return early; modes not
            // listed never stop here.
            switch (EcgOpenApiCore.getRecordMode()) {
                case RECORD_MODE_30:
                    if (second >= 30) {
                        activeFinish = true;
                    }
                    break;
                case RECORD_MODE_60:
                    if (second >= 60) {
                        activeFinish = true;
                    }
                    break;
                case RECORD_MODE_600:
                    if (second >= 600) {
                        activeFinish = true;
                    }
                    break;
                case RECORD_MODE_1800:
                    if (second >= 1800) {
                        activeFinish = true;
                    }
                    break;
                case RECORD_MODE_3600:
                    if (second >= 3600) {
                        activeFinish = true;
                    }
                    break;
            }
            if (activeFinish) {    //是否要主动结束
                DeviceManager.stopRecord();
            }
        }
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void onRate(int rate) {
        if (recordCallback != null && DeviceManager.isConnected()) {
            recordCallback.heartRate(rate);
        }
    }

    @Override
    public final void onCode(int r) {
        if (recordCallback != null && DeviceManager.isConnected()) {
            recordCallback.RR(r);
        }
    }

    @Override
    public final void onFlag(boolean leadOff) {
        if (recordCallback != null && DeviceManager.isConnected()) {
            recordCallback.leadOff(leadOff);
        }
    }

    /**
     * Needed before a new recording, since otherwise the counters continue from the previous
     * total.
     */
    public final void resetCounters() {
        sampleCounter = 0;
        secondCounter = 0;
    }

    public final int getBatteryLevel() {
        return batteryLevel;
    }
}
