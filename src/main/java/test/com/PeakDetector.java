/*
 * Keeps the latest five peak values and eight peak samples in ring arrays, and on each addPeak
 * sets two flags read through isBeat and isAlarm. The beat flag is set when four peaks in a row
 * fall below 0.6, or when the five-slot ring is full and its mean is below 0.6. The alarm is
 * checked only while beat is set. The full sample ring is read as four pairs, and each pair must
 * change by at least 30% in one shared direction. The total of the pairs' first members and the
 * total of their second members must then differ by a ratio above 1.5. reset clears rings,
 * counters and flags but keeps the thresholds.
 */
package test.com;

//分析类
public final class PeakDetector
{
	private boolean beat; 
	private boolean alarm;
	
	private float lowThreshold;
	private int lowCount;
	
	private float ratioLimit;
	private int sampleIndex;
	private int sampleCount;
	private float diffRatio;
	
	private   float[] values; 
	private   int valueCount;
	private   int valueIndex;
	private short[] samples;
	
	
	/**
	 * Sets the fixed thresholds; reset then allocates the arrays, which no field initialiser does.
	 */
	public PeakDetector()
	{
		this.beat = false;           //是否是心跳
		this.alarm = false;
		
		this.lowThreshold = 0.6f;         //波峰值阈值
		this.lowCount = 0;                
		
		this.ratioLimit = 1.5f;
		this.sampleIndex = 0;
		this.sampleCount = 0;
		this.diffRatio = 0.3f;
		
		this.valueCount = 0 ;
		this.valueIndex = 0 ;
		
		reset(); //心跳相关数据重置
	}
	
	/**
	 * 是否检测到心跳 
	 */
	public final boolean isBeat()
	{
		return beat;
	}
	
	/**
	 * 是否报警
	 */
	public final boolean isAlarm()
	{
		return alarm;
	}
	
	/**
	 * 重置相关数据
	 */
	public final void reset()
	{
		beat = false;
		alarm = false;
		// New arrays each time, so old peaks cannot leak into later averages or pair checks.
		values = new float[5];
		valueCount = 0;
		valueIndex = 0;
		sampleIndex = 0;
		sampleCount = 0;
		samples = new short[8];
		lowCount = 0;
	}
	
	/**
	 * 
	 * @param peakValue : 波峰值 , 
	 * @param peakSample ：波峰采样点
	 */
	public final void addPeak(float peakValue, short peakSample)
	{
		//波峰值存入数组
		{
			//values 保存最新的波峰值，超出长度时覆盖旧值
			if(valueCount >= values.length)
			{
				// Once full, the count stays at the array length while new values overwrite the
				// oldest slot.
				valueCount = values.length;
			}else
			{
				valueCount++;
			}
			
			values[valueIndex] = peakValue;
			valueIndex++;
			
			if(valueIndex > values.length - 1)
			{
				valueIndex = 0;
			}
		}
		
		//采样值存入一个固定长度的数组
		{
			//samples 保存最新的固定长度的波峰采样值，超出固定长度时覆盖旧值
			if(sampleCount >= samples.length)
			{
				sampleCount = samples.length;
			}else
			{
				sampleCount++;
			}
		
			// Writes go to slots 0 to 7 in order, so slots 2k and 2k+1 always hold two consecutive
			// peaks, the earlier one in the even slot.
			samples[sampleIndex] = peakSample;
			sampleIndex++;
			
			if(sampleIndex > samples.length - 1)
			{
				sampleIndex = 0;
			}
		}
		
		
		//计算波峰值是否连续4个小于阈值，是则是心跳
        if(peakValue < lowThreshold)	
        {
            lowCount = lowCount + 1;
        }else
        {
            lowCount = 0;
        }
        // Example: peaks 0.5, 0.4, 0.5, 0.3 raise lowCount to 4, so beat is set; any peak at or
        // above 0.6 sets lowCount back to 0.
        if(lowCount > 3)
        {
            beat = true;  //是心跳
        }
        else 
        {
        	//波峰值数组已满时，按平均值是否低于阈值判断
        	boolean lowAverage = false;
        	// The mean is only used once five values are stored; before that lowAverage stays
        	// false and beat is cleared.
        	if(valueCount >= values.length)
    		{
    			float avg = 0.0f;
    			if(values != null)
    			{
    				for(int i=0;i<values.length;i++)
    				{
    					avg+=values[i];
    				}
    				avg = avg/values.length;
    			}
    			if( avg < lowThreshold )
    			{
    				lowAverage = true;
    			}else
    			{
    				lowAverage = false;
    			}
    		}
        	
    		if(!lowAverage)
    		{
    			beat = false;
    		}else
    		{
    			beat = true;
    		}
    	}
        
        if(beat)
        {
        	boolean sameDirection = false;
        	
            if (sampleCount >= samples.length)
            {
                int[] dropDirections = new int[samples.length / 2];
                for (int i = 0; i < samples.length / 2; i++)
                {
                    if (samples[i * 2] > samples[i * 2 + 1])
                    {
                        // Change relative to the earlier peak: 100 then 60 gives 0.4, at least
                        // 0.3, so direction 1; 100 then 80 gives 0.2, so direction 0.
                        float value = (float)(samples[i * 2] - samples[i * 2 + 1]) / samples[i * 2];
                        if (value >= diffRatio)
                        {
                            dropDirections[i] = 1;
                        }
                        else
                        {
                            dropDirections[i] = 0;
                        }
                    }
                    else if (samples[i * 2] < samples[i * 2 + 1])
                    {
                        float value = (float)(samples[i * 2 + 1] - samples[i * 2]) / samples[i * 2 + 1];
                        if (value >= diffRatio)
                        {
                            dropDirections[i] = -1;
                        }
                        else
                        {
                            dropDirections[i] = 0;
                        }
                    }
                    else
                    {
                        dropDirections[i] = 0;
                    }

                    // A pair with no clear change stops the scan, and sameDirection stays false.
                    if (dropDirections[i] == 0)
                    {
                        break;
                    }
                    else if (i == samples.length / 2 - 1)
                    {
                        //所有方向都已算出且不为0时，检查方向是否一致
                        int checkdrop = 1;
                        for (int j = 1; j < samples.length / 2; j++)
                        {
                            if (dropDirections[j] != dropDirections[0])
                            {
                                checkdrop = 0;
                                break;
                            }
                            
                            
                        }
                        
                        if (checkdrop == 1)
                        {
                            sameDirection = true;
                        }
                        else
                        {
                            sameDirection = false;
                        }                          
                        break;
                    }                    
                }
            }
        	
            if(sameDirection)
    		{
                int stage = samples.length / 2;
                float avg1 = 0.00f;
                float avg2 = 0.00f;
                // These are sums, not means, but both cover four slots, so their ratio is the
                // same.
                for (int i = 0; i < stage; i++)
                { 
                    avg1 += samples[2 * i];
                    avg2 += samples[2 * i + 1];
                }
                
                boolean flag = false ;
                if ( avg1 < avg2)
                {
                    // Example: a first-member total of 240 and a second-member total of 400 give
                    // 1.67, above 1.5, so alarm is set.
                    flag = avg2/avg1 > ratioLimit;
                }
                else if (avg1 > avg2)
                {
                    flag = avg1/avg2 > ratioLimit;
                }else
                {
                    flag = false ;
                }
                            
            	this.alarm = flag ;
    		}else
            {
            	this.alarm = false ;
            }
        	
        }else
        {
        	alarm = false ;
        }
	}
    
	
}
