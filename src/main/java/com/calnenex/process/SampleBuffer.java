/*
 * Mutable state of the batch in progress: the intervals and how many are filled, the first and
 * last timestamps and the span between them, and the span limit that closes a batch.
 */
package com.calnenex.process;

public final class SampleBuffer
{
	double[]             samples;
    int                  count;
    int                  intervalLimit;
    long                 startTimeMs;
    long                 lastTimeMs;
    long                 elapsedMs;
}
