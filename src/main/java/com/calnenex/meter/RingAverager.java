/*
 * Smooths integers in two stages over a ring of four slots. Each add replaces the oldest value in
 * a running sum and stores sum / windowSize as a first average. It then returns the mean of the
 * last four first averages. Both divisions truncate, and empty slots count as zero until four
 * values arrive.
 */
package com.calnenex.meter;

/**
 * 二次滑动平均处理
 * 
 */
public final class RingAverager {
    
    /** 滑动窗口大小 */
    public int windowSize = 4;
    
    int sum = 0;
    int averageSum = 0;
    int average = 0;
    int index = 0;
    int[] values = new int[windowSize];
    int[] averages = new int[windowSize];

    public RingAverager() {
        sum = 0;
        averageSum = 0;
        average = 0;
        index = 0;
    }

    public final int add(int value) {
        sum -= values[index];
        values[index] = value;
        sum += values[index];
        averageSum -= averages[index];
        averages[index] = sum / windowSize;
        averageSum += averages[index];
        average = averageSum / windowSize;
        index++;
        if (index >= windowSize) {
            index = 0;
        }
        return average;
    }
}
