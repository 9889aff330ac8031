/*
 * Paces output from a buffer by comparing how many samples were written with how many were read.
 * process feeds each write delta to a one-second RateMeter, whose listener may enlarge
 * maxBufferLength, then runs a three-state machine. Wait (2, the initial state) outputs nothing
 * until the backlog reaches maxBufferLength. Normal (0) passes outputCount through, and output (1)
 * adds extra samples per tick while the backlog stays above maxBufferLength.
 */
package com.dallatec.session;

import com.calnenex.meter.RateMeter;

public final class BufferController {
    /**
     * Number of seconds of samples up to which the listener may grow maxBufferLength.
     */
    public static int maxBufferLimit = 1;
    int maxBufferLength = 0;
    int sampleRate = 0;
    private int tickRate = 0;
    private int lastState = 0;
    private float peak = 0.0f;
    private float ratio = 0.0f;
    private long stateStartTime = 0;
    private long outputLength = 0;
    private long maxInput = 0;
    private long writtenCount = 0;
    private long readCount = 0;
    private int state = 2;
    int maxValue = 0;
    int minValue = 0;
    private RateMeter checker = new RateMeter("CheckOutputAndInput");

    public final void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        // Only raises the target; maxBufferLength never decreases anywhere, so once it is positive
        // it stays positive.
        if (this.maxBufferLength < this.sampleRate) {
            this.maxBufferLength = this.sampleRate;
        }
    }

    public final void setTickRate(int tickRate) {
        this.tickRate = tickRate;
    }

    public BufferController() {
        this.checker.setWindowSeconds(1);
        this.checker.setListener(new BufferCheckListener(this));
    }

    public final int process(long writtenCount, long readCount, int outputCount) {
        this.checker.addCount((int) (writtenCount - this.writtenCount));
        this.writtenCount = writtenCount;
        this.readCount = readCount;
        int sampleRate = this.sampleRate;
        // from here on writtenCount holds the number of buffered samples
        writtenCount = this.writtenCount - this.readCount;
        switch (this.state) {
            case 0:
                // A backlog more than one second (sampleRate) beyond the target starts catch-up
                // with fresh accumulators; this tick still returns outputCount unchanged.
                if (writtenCount > ((long) (sampleRate + this.maxBufferLength))) {
                    this.lastState = 0;
                    this.ratio = 0.0f;
                    this.peak = 0.0f;
                    this.stateStartTime = 0;
                    this.outputLength = 0;
                    this.maxInput = 0;
                    this.stateStartTime = System.currentTimeMillis();
                    updatePeak(writtenCount);
                    changeState(1);
                    break;
                }
                if (writtenCount <= 0) {
                    changeState(2);
                    return 0;
                }
                break;
            case 1:
                if (writtenCount <= ((long) this.maxBufferLength)) {
                    changeState(0);
                    this.lastState = 0;
                    this.ratio = 0.0f;
                    this.peak = 0.0f;
                    this.stateStartTime = 0;
                    this.outputLength = 0;
                    this.maxInput = 0;
                } else {
                    updatePeak(writtenCount);
                    // The integer part of ratio + peak is added as extra output and the fraction
                    // is carried over, so a peak of 2.5 adds 2, then 3, on alternate ticks.
                    float accumulated = this.ratio + this.peak;
                    this.lastState = (int) accumulated;
                    this.ratio = accumulated - ((float) this.lastState);
                }
                outputCount += this.lastState;
                break;
            case 2:
                // States 0 and 1 are reachable only from here with maxBufferLength > 0, so the
                // integer division in updatePeak never divides by zero.
                if (this.maxBufferLength > 0 && writtenCount >= ((long) this.maxBufferLength)) {
                    changeState(0);
                }
                return 0;
            default:
                return 0;
        }
        return outputCount;
    }

    private void updatePeak(long buffered) {
        if (this.maxInput < buffered) {
            this.maxInput = buffered;
        }
        // The excess is integer-divided before scaling: maxInput 800 and maxBufferLength 250 give
        // 550/250 = 2, and times sampleRate 250 over tickRate 50 that gives a peak of 10.
        float f = ((float) ((this.maxInput - this.maxBufferLength) / this.maxBufferLength)) * this.sampleRate / this.tickRate;
        if (f > this.peak) {
            this.peak = f;
        }
    }

    private void changeState(int newState) {
        if (this.state != newState) {
            this.state = newState;
        }
    }

    private static String stateName(int i) {
        switch (i) {
            case 0:
                return "STATE_NORMAL(" + i + ")";
            case 1:
                return "STATE_OUTPUT(" + i + ")";
            case 2:
                return "STATE_WAIT(" + i + ")";
            default:
                return "UNKNOWN-STATE(" + i + ")";
        }
    }
}
