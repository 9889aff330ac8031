/*
 * Reads a Record's MED files through the AbstractMedReader base and derives heart-rate summaries
 * and an alarm level from the per-beat data it reports. The constructor opens each record item's
 * _trend.MED file, falling back to _main.MED, and reads it in slices. The overridden onParams
 * appends each beat to samples and segments, raises maxLevel and counts runs. After each slice,
 * accumulateAverage stores an average and heartRates gets values, which computeHeartRateList turns
 * into rrIntervals. buildTimeLabels then makes seven clock labels, and the public methods work
 * from these lists after construction.
 */
package com.calnenex.osdk.analysis;

import android.text.format.Time;

import com.dallatec.analysis.result.ResultRecord;
import com.c.file.AbstractMedReader;
import com.c.file.ecg.DeviceData;
import com.calnenex.osdk.beans.Record;
import com.calnenex.osdk.io.DateFormatter;
import com.calnenex.osdk.io.DurationUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Trend模式文件解析器
 */
public final class TrendAnalyzer extends AbstractMedReader {
    /** 记录信息*/
    private Record record;

    /**
     * Divisor of the moving average in computeHeartRateList; the sum there adds five terms by
     * hand, so the two must change together.
     */
    private static int windowSize = 5;
    /**
     * heartRates gets one entry per minute slice in the multi-item and 10-minute-plus paths (beat
     * count plus one) and one hrMax per beat in the shorter single-file paths; rrIntervals is
     * derived from it.
     */
    List<Integer> heartRates = new ArrayList<>();
    List<Integer> rrIntervals = new ArrayList<>();
    /** 3大类报警的等级*/
    private int maxLevel = 1;

    /**
     * Epoch milliseconds of the first item's fileTime, used as the base of every time label.
     */
    long startTime;

    /**
     * Record duration parsed as a short; consecutive labels are interval / 6 seconds apart, using
     * integer division.
     */
    short interval;

    /**
     * Beats of the slice being read; it is cleared together with count after each slice because
     * onParams indexes it by count.
     */
    List<ResultRecord> segments = new ArrayList<>();

    /**
     * Per-beat classes appended by arrhythmiaPercents: 5 normal, 15 abnormal but not fast, 25 fast
     * abnormal.
     */
    ArrayList<Integer> zones = new ArrayList<>();
    /**
     * One average per slice from accumulateAverage; arrhythmiaPercents looks up entry i - 1 for a
     * beat in minute i.
     */
    List<Integer> averages = new ArrayList<>();
    /**
     * hrMax of every beat, in read order.
     */
    List<Integer> peaks = new ArrayList<>();
    /**
     * Rate of the most recently opened file; arrhythmiaPercents treats sampleRate * 60 timestamp
     * units as one minute.
     */
    private int sampleRate = 500;

    /**
     * Every beat from every slice and file, never cleared; arrhythmiaPercents classifies these.
     */
    List<ResultRecord> samples = new ArrayList<>();

    /**
     * Prefix of every file path, which is basePath + createRecordTime + "/" + fileName + suffix
     * with no separator inserted, so it must end with one.
     */
    private String basePath;

    /**
     * Stays zero-length when the record has an empty item list.
     */
    private String[] timeLabels = new String[0];

    /**
     * count is the number of beats in the current slice and the index of the newest one in
     * segments; runCount and runSum hold the number and sum of middle beats from hrAvg == 1 runs,
     * or the fallback sum in accumulateAverage.
     */
    int count = 0;
    int runCount = 0;
    int runSum = 0;
    /**
     * Seconds to read from the file being processed.
     */
    short durationSeconds;

    /**
     * Data is loaded before labels are built because getTotalSeconds may ask the opened reader for
     * its second count.
     */
    public TrendAnalyzer(Record record, String path) {
        this.record = record;
        this.basePath = path;
        loadRecordData();
        buildTimeLabels();
    }

    private void buildTimeLabels() {
        // A null item list yields seven null labels; an empty list keeps the zero-length array.
        if (this.record.recordItems == null) {
            this.timeLabels = new String[7];
            return;
        }
        if (this.record.recordItems.size() == 0) {
            return;
        }
        // The label origin is the first item's fileTime after DateFormatter.convert(…, 1) and
        // DurationUtils.parseLong.
        startTime = DurationUtils.parseLong(DateFormatter.convert(this.record.recordItems.get(0).fileTime, 1));
        this.timeLabels = new String[7];
        interval = DurationUtils.parseShort(this.record.duration);
        // Records over 360 seconds drop the seconds from labels; for example, duration "3600"
        // gives steps of 600 seconds, so the labels run from start to start plus 60 minutes as
        // %H:%M.
        final int totalSeconds = getTotalSeconds();
        for (int i = 0; i < this.timeLabels.length; i++) {
            if (totalSeconds > 360) {
                this.timeLabels[i] = formatTime(startTime, i * (interval / 6), "%H:%M");
            } else {
                this.timeLabels[i] = formatTime(startTime, i * (interval / 6), "%H:%M:%S");
            }
        }
    }

    /**
     * Multi-item records use the stored duration string; a single item uses the opened file's own
     * second count, so this must run after loadRecordData has opened it.
     */
    private int getTotalSeconds() {
        if (this.record.recordItems.size() > 1) {
            return DurationUtils.parseInt(this.record.duration);
        } else {
            return this.getReader().getSecondCount();
        }
    }

    /** 起始时间加偏移秒数后按格式输出*/
    private static String formatTime(long baseTime, long offset, String format) {
        // offset is in seconds and baseTime in milliseconds; android.text.format.Time formats the
        // sum in the default time zone.
        Time t = new Time();
        t.set(1000 * offset + baseTime);
        return t.format(format);
    }

    /** 加载当前记录所有数据用于分析*/
    private void loadRecordData() {
        try {
            String path = basePath;
            // Each item of a multi-item record is read as one hour except the last, which gets the
            // rest of the duration; for example, duration 8000 with three items reads 3600, 3600
            // and 8000 − 7200 = 800 seconds.
            if (this.record.recordItems.size() > 1) {
                for (int j = 0; j < this.record.recordItems.size(); j++) {
                    // The _trend.MED file is preferred, and _main.MED is opened only when it does
                    // not exist.
                    File file = new File(path + this.record.createRecordTime + "/" + this.record.recordItems.get(j).fileName + "_trend.MED");
                    if (!file.exists()) {
                        open(path + this.record.createRecordTime + "/" + this.record.recordItems.get(j).fileName + "_main.MED");
                    } else {
                        open(path + this.record.createRecordTime + "/" + this.record.recordItems.get(j).fileName + "_trend.MED");
                    }
                    // The header's sample code is mapped to a rate; the value from the last file
                    // opened is kept for arrhythmiaPercents.
                    int sampleRate = sampleRateFor(this.getReader().getHeader().getTypeInfo().sample);
                    this.sampleRate = sampleRate;
                    if (j == this.record.recordItems.size() - 1) {
                        durationSeconds = DurationUtils.parseShort("" +
                                ((DurationUtils.parseInt(this.record.duration) -
                                        j * 3600)));
                    } else {
                        durationSeconds = 3600;
                    }

                    short i = 0;
                    // Only whole minutes are read here, so 800 seconds gives 13 slices and the
                    // last 20 seconds are not read.
                    for (; i < durationSeconds / 60; i++) {
                        read((short) (i * 60), (short) 60);
                        if (i != durationSeconds / 60) {
                            // Each minute adds one average and one heartRates entry equal to that
                            // minute's beat count plus one.
                            accumulateAverage(segments);
                            // 存取 1 分钟心率
                            heartRates.add(count + 1);
                        }
                        // Counters and segments must be reset together, or the next slice's
                        // onParams would index stale beats.
                        count = runCount = runSum = 0;
                        segments.clear();
                    }
                }
            } else {
                File file = new File(path + this.record.createRecordTime + "/" + this.record.recordItems.get(0).fileName + "_trend.MED");
                if (!file.exists()) {
                    open(path + this.record.createRecordTime + "/" + this.record.recordItems.get(0).fileName + "_main.MED");
                } else {
                    open(path + this.record.createRecordTime + "/" + this.record.recordItems.get(0).fileName + "_trend.MED");
                }
                int sampleRate =
                        sampleRateFor(this.getReader().getHeader().getTypeInfo().sample);
                this.sampleRate = sampleRate;
                // A single item uses the file's own length rather than the record duration.
                durationSeconds = this.getReader().getSecondCount();
                // Up to 60 seconds is one read, and heartRates gets every beat's hrMax rather than
                // per-minute counts.
                if (durationSeconds <= 60) {
                    // 1分钟以内
                    read((short) 0, durationSeconds);
                    for (int i = 0; i < segments.size(); i++) {
                        // 存取 1 分钟心率
                        heartRates.add((int) segments.get(i).hrMax);
                    }
                    // 平均心率
                    if (segments.size() > 0) {
                        // An empty slice is skipped so no zero average is added for it.
                        accumulateAverage(segments);
                    }
                    count = runCount = runSum = 0;
                    segments.clear();
                } else if (durationSeconds < 600) {
                    // 超过1分钟，小于10分钟
                    for (short i = 0; i <= durationSeconds / 60; i++) {
                        read((short) (i * 60), (short) 60);
                        for (int j = 0; j < segments.size(); j++) {
                            // 存取 1 分钟心率
                            heartRates.add((int) segments.get(j).hrMax);
                        }
                        // 平均心率
                        if (segments.size() > 0) {
                            accumulateAverage(segments);
                        }
                        count = runCount = runSum = 0;
                        segments.clear();
                    }
                } else {
                    // 大于等于10分钟
                    for (int i = 0; i <= durationSeconds / 60; i++) {
                        read((short) (i * 60), (short) 60);
                        if (i != durationSeconds / 60) {
                            accumulateAverage(segments);
                            // 存取 1 分钟心率
                            heartRates.add(count + 1);
                        }
                        count = runCount = runSum = 0;
                        segments.clear();
                    }
                }
            }
        } catch (Exception e) {
            // A failed open or read is only logged; whatever was gathered so far still goes into
            // computeHeartRateList.
            e.printStackTrace();
        }

        computeHeartRateList();
    }

    /**
     * Adds exactly one average for the slice: runSum / runCount when onParams found runs,
     * otherwise the plain hrMax mean, which drops five beats at each end when there are more than
     * 10 (14 beats use indices 5 to 8); an empty slice gives 0.
     */
    private void accumulateAverage(List<ResultRecord> segments) {
        if (runCount == 0) {
            if (segments.size() > 10) {
                for (int i = 5; i < segments.size() - 5; i++) {
                    runCount++;
                    runSum += segments.get(i).hrMax;
                }
                averages.add(runSum / runCount);
            } else {
                for (int i = 0; i < segments.size(); i++) {
                    runCount++;
                    runSum += segments.get(i).hrMax;
                }
                averages.add(runCount == 0 ? 0 : runSum / runCount);
            }
        } else {
            averages.add(runSum / runCount);
        }
    }

    /**
     * 不足10分钟：取连续5个值的平均，非0时换算为 60000/平均值；
     * 10分钟及以上：直接使用按分钟统计的列表
     */
    private void computeHeartRateList() {
        if (getTotalSeconds() < 600) {
            // With seven or more values, windows of five start at index 2 while i + 5 stays within
            // size − 2; for example, 10 values give windows at i = 2 and 3, since at i = 4, 9 > 8
            // stops the window. Each mean becomes 60000 / mean (75 gives 800), and a mean of 0
            // stays 0.
            if (heartRates.size() >= 7) {
                for (int i = 2; i < heartRates.size(); i++) {
                    if ((i + windowSize) > (heartRates.size() - 2)) {
                        continue;
                    }
                    int heartRate = (
                            heartRates.get(i) +
                                    heartRates.get(i + 1) +
                                    heartRates.get(i + 2) +
                                    heartRates.get(i + 3) +
                                    heartRates.get(i + 4)
                    ) / windowSize;
                    if (heartRate == 0) {
                        rrIntervals.add(heartRate);
                    } else {
                        rrIntervals.add(60 * 1000 / heartRate);
                    }
                }
            } else {
                for (int i = 0; i < heartRates.size(); i++) {
                    if (heartRates.get(i) == 0) {
                        rrIntervals.add(heartRates.get(i));
                    } else {
                        rrIntervals.add(60 * 1000 / heartRates.get(i));
                    }
                }
            }
        } else {
            // The same list object is shared rather than copied, so later changes to either are
            // visible through both.
            rrIntervals = heartRates;
        }
    }

    /**
     * Integer mean of rrIntervals in that list's own units; for example, [800, 820, 790] gives
     * 2410 / 3 = 803. An empty list gives 0.
     */
    public int averageHeartRate() {
        int sum;
        int avgRR = 0;

        if (rrIntervals.size() == 0) {
            return 0;
        }

        sum = 0;
        for (int i = 0; i < rrIntervals.size(); i++) {
            sum += rrIntervals.get(i);
        }
        avgRR = sum / rrIntervals.size();

        return avgRR;
    }

    @Override
    public void onParams(DeviceData param) {
        final ResultRecord e = new ResultRecord(param.packageNum, param.heartRate, param.rrInterval, param.flags);
        peaks.add((int) e.hrMax);
        samples.add(e);
        segments.add(e);
        // 计算分析总的报警级别
        int tmpLevel = 1;
        // Flags 1, 6, 15 and 16 mean level 2; flags 2–5 and 7–13 mean level 3; any other flag
        // means level 1. maxLevel never decreases.
        switch (e.flags) {
            case 1:
            case 6:
            case 15:
            case 16:
                tmpLevel = 2;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                tmpLevel = 3;
                break;
        }
        if (tmpLevel >= maxLevel) {
            maxLevel = tmpLevel;
        }
        // 连续3个标记均为1，则累加中间一个的值
        if (count >= 2) {
            if (segments.get(count - 2).hrAvg == 1 && segments.get(count - 1).hrAvg == 1 && segments.get(count).hrAvg == 1) {
                runCount++;
                runSum += segments.get(count - 1).hrMax;
            }
        }
        // 累加计数
        count++;
    }

    /** 分析整个波形最高等级*/
    public int getLevel() {
        // A flag level of 2 or 3 wins. Otherwise the two abnormal shares from arrhythmiaPercents
        // are added: up to 10 gives 1, above 20 gives 3, and anything in between gives 2. With no
        // zones both shares are −1, which gives level 1.
        if (maxLevel == 2) {
            return 2;
        } else if (maxLevel == 3) {
            return 3;
        } else {
            double percentSum = arrhythmiaPercents()[1] + arrhythmiaPercents()[2];
            if (percentSum <= 10) {
                return 1;
            } else if (percentSum > 20) {
                return 3;
            } else {
                return 2;
            }
        }
    }

    /**
     * Values under 50 or from 120 up count toward the last share; values 50–59 and 101–119 count
     * toward the middle share; 60–100 count toward neither. Values that fall in no bucket still
     * count in the total.
     */
    public int[] heartRatePercents() {
        // 0-50 50-60 60-100 100-120 120-
        float count1, count2;
        count1 = count2 = 0;
        for (int i = 0; i < rrIntervals.size(); i++) {
            int j = rrIntervals.get(i);
            if (0 <= j && j < 50) {
                count1++;
            } else if (50 <= j && j < 60) {
                count2++;
            } else if (60 <= j && j <= 100) {
                // 正常
            } else if (100 < j && j < 120) {
                count2++;
            } else if (120 <= j) {
                count1++;
            }
        }

        DecimalFormat df = new DecimalFormat("0");

        if (rrIntervals.size() == 0) {
            return new int[] {-1, -1, -1};
        }
        // Shares are rounded by DecimalFormat("0") and the first is the remainder, so the three
        // always sum to 100; for example, 10 values with 2 outer and 1 middle give {70, 10, 20}.
        final int count2Percent = DurationUtils.parseInt(df.format(count2 / rrIntervals.size() * 100));
        final int count1Percent = DurationUtils.parseInt(df.format(count1 / rrIntervals.size() * 100));
        final int countNPercent = 100 - count2Percent - count1Percent;
        return new int[] {
            countNPercent, count2Percent, count1Percent
        };
    }

    public int[] arrhythmiaPercents() {
        int i = 1;
        int zone = 0;
        int sum;
        int nextIndex = 0;
        // i is the 1-based minute of beat j; with sampleRate 500, a timestamp of 45000 passes
        // 30000 but not 60000, so i becomes 2.
        for (int j = 1; j < samples.size(); j++) {// 首次搏动排除
            while (samples.get(j).timestamp >= sampleRate * 60 * i) {
                i++;
            }
            // Beats in minutes without a stored average are skipped and add no zone.
            if (i > averages.size()) {
                continue;
            }

            // Deviation from the minute's average in percent, capped at +100; for example, hrMax
            // 90 against an average of 75 gives 20, so the beat is abnormal.
            float e = ((float) (samples.get(j).hrMax - averages.get(i - 1)) / (float) averages.get(i - 1)) * 100.0f;
            if (e > 100) {
                // 异常心搏上限为100%
                e = 100;
            }
            if (e >= -12 && e <= 12) {
                // 正常阈值 -12% - +12%（相对当前分钟的平均值）
                zones.add(5);
            } else if (e < -12 || e > 12) {
                // 取前后各3个的平均值，换算后大于90为快速异常
                int neighbourAverage = 0;

                // The neighbour window holds up to three beats on each side, clipped at the list
                // ends: all beats when both sides clip, indices 0 to j+3 near the start, j−3 to
                // the end near the end, otherwise the seven beats j−3 to j+3.
                if (j < 3 && j + 3 >= samples.size()) {
                    sum = 0;
                    for (int k = 0; k < samples.size(); k++) {
                        sum += samples.get(k).hrMax;
                    }
                    neighbourAverage = sum / samples.size();
                } else if (j < 3 && j + 3 < samples.size()) {
                    sum = 0;
                    nextIndex = j + 3;
                    for (int k = 0; k <= nextIndex; k++) {
                        sum += samples.get(k).hrMax;
                    }
                    neighbourAverage = sum / (nextIndex + 1);
                } else if (j >= 3 && j + 3 >= samples.size()) {
                    sum = 0;
                    nextIndex = j - 3;
                    for (int k = nextIndex; k < samples.size(); k++) {
                        sum += samples.get(k).hrMax;
                    }
                    neighbourAverage = sum / (samples.size() - nextIndex);
                } else if (j >= 3 && j + 3 < samples.size()) {
                    sum = 0;
                    nextIndex = j - 3;
                    for (int k = nextIndex; k <= j + 3; k++) {
                        sum += samples.get(k).hrMax;
                    }
                    neighbourAverage = sum / 7;
                }
                // The window average is turned into 60000 / average and compared with 90, and an
                // average of 0 counts as not fast; for example, an average of 600 gives 100, so
                // the zone is 25.
                if (neighbourAverage == 0 || 60000 / neighbourAverage <= 90) {
                    // 非快速异常
                    zone = 15;
                } else {
                    // 快速异常
                    zone = 25;
                }
                zones.add(zone);
            }
            // Moves i ahead when the next beat already lies in the next minute; the while loop at
            // the top still handles any further minutes.
            if (j + 1 < samples.size() && samples.get(j + 1).timestamp >= sampleRate * 60 * i) {
                i++;
            }
        }

        float tmp, count15 = 0, count25 = 0;
        for (int j = 0; j < zones.size(); j++) {
            tmp = zones.get(j);
            if (tmp == 5) {
                // 正常
            } else if (tmp == 15) {
                count15++;
            } else if (tmp == 25) {
                count25++;
            }
        }

        DecimalFormat df = new DecimalFormat("0");
        if (zones.size() == 0) {
            return new int[] {-1, -1, -1};
        }
        // Rounded like heartRatePercents, with the normal share as the remainder so the three sum
        // to 100; no zones gives {−1, −1, −1}.
        final int percent15 = DurationUtils.parseInt(df.format(count15 / zones.size() * 100));
        final int percent25 = DurationUtils.parseInt(df.format(count25 / zones.size() * 100));
        final int normalPercent = 100 - percent15 - percent25;
        return new int[] {
            normalPercent,
            percent15,
            percent25,
        };
    }

    /** 采样率*/
    private static int sampleRateFor(int c) {
        // Header codes 0–5 map to 100, 128, 200, 256, 500 and 512; any other code falls back to
        // 500, the same as the field's initial value.
        switch (c) {
            case 0: return 100;
            case 1: return 128;
            case 2: return 200;
            case 3: return 256;
            case 4: return 500;
            case 5: return 512;
            default: return 500;
        }
    }
}
