/*
 * Reports the recording lifecycle: start, end, statistics and elapsed time.
 */
package com.dallatec.sdk;

public interface EcgRecordServiceCallback
{

    public abstract void recordEnd(String s);

    public abstract void recordStart(String s);

    public abstract void recordStatistics(String s, int i, int ai[], int ai1[], int j);

    public abstract void recordTime(int i);
}
