/*
 * One closed batch of RR intervals with the timestamp of its first interval. HrvProcessor sets
 * startTimeMs and rrIntervals.
 */
package com.calnenex.process;

public final class RrRecord
{
   long     startTimeMs    =   0;   //该RR数组所对应的时间戳。
   long     durationMs     =   0;   //该RR数组的时长。
   double[] rrIntervals    =   null;//RR间期数组。
}
