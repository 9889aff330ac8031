/*
 * Collects RR intervals in a SampleBuffer. When the buffer is full, or the time since its first
 * sample reaches intervalLimit, it copies them into an RrRecord, appends that record to records
 * under its lock, and resets the buffer for the next batch. stop shuts down the worker thread once
 * and then drops it. addSample needs buffer and records to be set before it is called.
 */
package com.calnenex.process;

import java.util.ArrayList;

public final class HrvProcessor
{
    private SampleBuffer      buffer;
    private TaskRunner        worker;
    private ArrayList<RrRecord> records;

    public final void stop()
    {
    	if( null   !=  worker )
    	{
    		worker.stop();
    		worker  =  null;
    	}
    }
    
    public final void addSample(double rrTimeMs, long timeStampMs)
    {
        checkBuffer : {
            buffer.samples[ buffer.count ]      =   rrTimeMs;
            buffer.lastTimeMs                   =   timeStampMs;
    	    
            // A start time of 0 or less marks a new batch, so this sample's timestamp becomes the
            // start.
            if(	0	>=	buffer.startTimeMs	)
            {
            	buffer.startTimeMs              =	buffer.lastTimeMs; 
            }
            buffer.elapsedMs                    =	(	buffer.lastTimeMs	-	buffer.startTimeMs	);
            
            buffer.count                        ++;
            // 缓存已满或达到时长上限时，取出一组RR记录。
            boolean	isTimeUp					=	(	(	buffer.count	>=	buffer.samples.length	)
			                        					||	(	buffer.elapsedMs				>=	buffer.intervalLimit	)	);
            if(	false  ==   isTimeUp    )
            {
                break   checkBuffer;
            }
            
            SampleBuffer	 dumpBuffer     =   buffer;
            // Only the count filled entries are copied, so the record does not change when the
            // buffer is reused.
            double[] rrSampleArray   =   new double[dumpBuffer.count];
            for(int i = 0 ; i < rrSampleArray.length ; i++)
            {
            	rrSampleArray[ i ]  =   dumpBuffer.samples[i];
            }
            
            RrRecord    record          =   new RrRecord();
            	        record.startTimeMs  =   buffer.startTimeMs;
            	        record.rrIntervals  =   rrSampleArray;
            
            // Empty slots are marked with -1. Setting the start time to 0 makes the next sample
            // begin a new batch.
            for(int i = 0 ; i < buffer.samples.length ; i++)
            {
            	buffer.samples[i]  =   -1.0d;
            }
            
            buffer.count                =   0;
            buffer.elapsedMs            =   0;
            buffer.startTimeMs          =   0;
            
            synchronized (records)
            {
            	records.add(record);
            }
        }
    }
    

    /**
     * HRV处理回调接口。
     */
    public static interface Listener
    {
    }

}
