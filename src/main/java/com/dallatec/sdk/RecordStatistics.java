package com.dallatec.sdk;

/**
 * Plain holder whose fields are package-private, set within this package.
 */
public final class RecordStatistics {
    // Ratio data
    int[] ratios;
    // Count data
    int[] counts;
    // Average heart rate
    int averageRate;
    // Category
    int category;
}
