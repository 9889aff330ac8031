/*
 * Builds heart-rate statistics from a stream of Reading frames. addFrame discards the first two
 * valid frames and passes later ones to processFrame; for invalid kind-2 frames it tracks the
 * worst lead classification. processFrame keeps three things: a five-frame moving average that is
 * converted to beats per minute and bucketed, a three-frame window that collects pulses inside
 * runs of kind-1 frames, and one-minute windows whose trimmed mean is handed to a ReadingAnalyzer.
 * computeResult combines the bucket ratios, the ReadingAnalyzer percentages and the mean rate into
 * the result field.
 */
package com.dallatec.sdk;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class EcgAnalyzer {
    /**
     * Starts at 1, the lowest value classifyLead returns, and only ever rises.
     */
    private int worstLeadLevel;
    /**
     * The counters are floats so that the divisions in computeRatios and meanHeartRate are done in
     * floating point.
     */
    private float normalCount;
    private float abnormalCount;
    private float criticalCount;
    private float totalCount;
    private int heartRateSum;
    private int validFrameCount;
    private int windowIndex;
    /**
     * Holds the frame timestamp at which the current one-minute window closes; each flush moves it
     * forward by 60000.
     */
    private int windowLimitMs;
    private ArrayList allFrames;
    private ArrayList validPulses;
    private ArrayList recentFrames;
    private ArrayList lastThreeFrames;
    private ReadingAnalyzer processor;
    /**
     * 0xEA60 is 60000, the number of milliseconds in a minute; processFrame also divides it by an
     * interval in ms to get beats per minute.
     */
    private static final int ONE_MINUTE_MS = 0xEA60;
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;
    RecordStatistics result;

    EcgAnalyzer() {
        worstLeadLevel = 1;
        normalCount = 0.0f;
        abnormalCount = 0.0f;
        criticalCount = 0.0f;
        totalCount = 0.0f;
        heartRateSum = 0;
        validFrameCount = 0;
        windowIndex = 0;
        windowLimitMs = 0;
        allFrames = new ArrayList();
        validPulses = new ArrayList();
        recentFrames = new ArrayList();
        lastThreeFrames = new ArrayList();
        windowIndex = 0;
        // The first window closes once a frame timestamp reaches 60000 ms.
        windowLimitMs = 0xEA60;
        processor = new ReadingAnalyzer();
    }

    /**
     * Returns 0 for empty or non-numeric text instead of throwing.
     */
    private static int parseIntSafe(String text) {
        if ("".equals(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text);
        }
        catch(NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Averages the Reading values with integer division. With more than 10 readings, the first
     * five and the last five are dropped: for 12 readings only indices 5 and 6 are averaged. An
     * empty list gives 0.
     */
    private static int averageHeartRate(ArrayList heartRates) {
        int count = 0;
        int sum = 0;

        if (heartRates.size() > 10) {
            int index = 5;
            while (index < heartRates.size() - 5) {
                ++count;
                sum += ((Reading)heartRates.get(index)).getValue();
                ++index;
            }
            return count > 0 ? sum / count : 0;
        }

        int index = 0;
        while (index < heartRates.size()) {
            ++count;
            sum += ((Reading)heartRates.get(index)).getValue();
            ++index;
        }
        return count > 0 ? sum / count : 0;
    }

    /**
     * Every rate is added to totalCount and heartRateSum. Rates below 50, or 120 and above, count
     * as critical; 50–59 and 101–119 count as abnormal; 60–100 counts as normal. A negative rate
     * is counted in the totals but in no bucket.
     */
    private void classifyHeartRate(int heartRate) {
        ++this.totalCount;
        this.heartRateSum += heartRate;
        if(heartRate >= 0 && heartRate < 50) {
            ++this.criticalCount;
            return;
        }

        if(heartRate >= 50 && heartRate < 60) {
            ++this.abnormalCount;
            return;
        }

        if(heartRate >= 60 && heartRate <= 100) {
            ++this.normalCount;
            return;
        }

        if(heartRate > 100 && heartRate < 120) {
            ++this.abnormalCount;
            return;
        }

        if(heartRate < 120) {
            return;
        }

        ++this.criticalCount;
    }

    /**
     * Maps lead codes to a severity: 1, 6, 15 and 16 give 2; 2–5 and 7–13 give 3; every other code
     * gives 1.
     */
    private static int classifyLead(int value) {
        if(value != 1 && value != 6 && value != 0x0F && value != 0x10) {
            if(value != 2 && value != 3 && value != 4 && value != 5 && value != 7 && value != 8 && value != 9 && value != 10 && value != 11 && value != 12 && value != 13) {
                return 1;
            }

            return 3;
        }
        return 2;
    }

    private RecordStatistics getResult() {
        return this.result;
    }

    private void processFrame(Reading frame) {
        this.processor.addReading(frame);

        // The frame has already been added to processor before the window is flushed.
        // windowLimitMs moves forward by only one minute per frame, so after a gap of several
        // minutes the following frames each trigger another flush, with empty lists.
        if (frame.timestamp >= this.windowLimitMs) {
            this.flushWindow();
            ++this.windowIndex;
            this.windowLimitMs += ONE_MINUTE_MS;
        }

        this.recentFrames.add(frame);
        if (this.recentFrames.size() > 5) {
            this.recentFrames.remove(0);
        }

        // Once five frames are held, their mean value is treated as an interval in ms. For
        // example, values summing to 4000 give 800, and 60000 / 800 = 75 bpm, which counts as
        // normal. A zero mean is classified as 0, which lands in critical.
        if (this.recentFrames.size() >= 5) {
            int heartRate = (((((Reading)this.recentFrames.get(0)).getValue() + ((Reading)this.recentFrames.get(1)).getValue()) + ((Reading)this.recentFrames.get(2)).getValue()) + ((Reading)this.recentFrames.get(3)).getValue()) + ((Reading)this.recentFrames.get(4)).getValue();

            heartRate /= 5;
            if (heartRate == 0) {
                this.classifyHeartRate(heartRate);
            } else {
                this.classifyHeartRate(0xEA60 / heartRate);
            }
        }

        this.lastThreeFrames.add(frame);
        if (lastThreeFrames.size() > 3) {
            this.lastThreeFrames.remove(0);
        }

        // A frame is kept as a valid pulse only when it and both of its neighbours are kind 1, so
        // the first frame of a run of kind-1 frames is never kept.
        if (this.lastThreeFrames.size() >= 3) {
            Reading centerFrame = (Reading)this.lastThreeFrames.get(1);
            Reading leftFrame = (Reading)this.lastThreeFrames.get(0);
            Reading rightFrame = (Reading)this.lastThreeFrames.get(2);

            if (centerFrame.getKind() == 1 && leftFrame.getKind() == 1 && rightFrame.getKind() == 1) {
                this.validPulses.add(centerFrame);
            }
        }

        this.allFrames.add(frame);
    }

    /**
     * Sets the ReadingAnalyzer target to the trimmed mean of this minute's valid pulses, then
     * empties the per-window lists. recentFrames and lastThreeFrames are kept, so averaging
     * continues across window boundaries.
     */
    private void flushWindow() {
        int heartRate = averageHeartRate(this.validPulses);
        this.processor.setTarget(heartRate);
        this.allFrames.isEmpty();
        this.allFrames.clear();
        this.validPulses.clear();
    }

    private void finish() {
        this.computeResult();
    }

    /**
     * Each percentage is rounded with the pattern "0", and normal is taken as the remainder so the
     * three values sum to 100. For example, 4 abnormal and 2 critical out of 40 give 10 and 5,
     * leaving 85 normal. When no rate was classified, all three values are -1.
     */
    private int[] computeRatios() {
        DecimalFormat df = new DecimalFormat("0");
        if(this.totalCount == 0f) {
            return new int[]{-1, -1, -1};
        }

        int abnormalPercent = parseIntSafe(df.format(this.abnormalCount / this.totalCount * 100.0F));
        int criticalPercent = parseIntSafe(df.format(this.criticalCount / this.totalCount * 100.0F));
        return new int[]{100 - abnormalPercent - criticalPercent, abnormalPercent, criticalPercent};
    }

    private int meanHeartRate() {
        // Mean of every classified rate, truncated toward zero; 0 when no rate was classified.
        return this.totalCount == 0f ? 0 : ((int)(((float)this.heartRateSum) / this.totalCount));
    }

    final void computeResult() {
        // result is cleared first, so it stays null until a complete new RecordStatistics is
        // assigned at the end.
        this.result = null;
        // If no minute boundary was ever crossed, the partial window is flushed so that the
        // ReadingAnalyzer still receives a target.
        if(this.windowIndex == 0) {
            this.flushWindow();
        }

        int[] ratios = this.computeRatios();
        int[] counts = this.processor.getPercentages();
        int mean = this.meanHeartRate();
        RecordStatistics res = new RecordStatistics();
        res.ratios = ratios;
        res.counts = counts;
        res.averageRate = mean;
        // The category comes from counts[1] + counts[2]: up to 10 gives 1, 11 to 20 gives 2, and
        // above 20 gives 3.
        double abnormalCritical = (double)(counts[1] + counts[2]);
        if(abnormalCritical <= 10.0) {
            res.category = 1;
        }
        else if(abnormalCritical > 20.0) {
            res.category = 3;
        }
        else {
            res.category = 2;
        }

        this.result = res;
    }

    public final void addFrame(Reading frame) {
        if (frame.isValid()) {
            ++this.validFrameCount;
            // The first two valid frames are counted but never reach processFrame.
            if (this.validFrameCount <= 2) {
                return;
            }

            this.processFrame(frame);

            return;
        }

        // Only invalid frames are checked here; a kind-2 frame's packedValue is classified as a
        // lead code, and the highest level seen is kept.
        if (frame.kind == 2) {
            int classification = classifyLead(frame.packedValue);
            if (classification >= this.worstLeadLevel) {
                this.worstLeadLevel = classification;
            }
        }
    }
}
