/*
 * Holds one ECG session's state plus conversion helpers. start runs native setup when the library
 * is loaded, then resets counters, the PeakDetector and both sample lists, each cleared under its
 * own lock. start also sets lBase to 0, so setBaseTime must follow it. closeLog writes out a
 * LogWriter's pending text, then closes and clears it.
 */
package test.com;

import com.dallatec.analysis.result.ResultRecord;
import com.c.file.ecg.DeviceData;

import java.io.IOException;
import java.util.LinkedList;

public class EcgManager
{
	
	static final String[]  beatCodes = new String[]{"","N","V","S","L","E","T","U"} ;
	static final String[]  diagnosisNames = new String[]{"不是联律","单发室早","室早成对","室速","室性二联律","室性三联律","单发室上早","室上早成对","室上速","室上性二联律","室上性三联律","停搏","房颤","室颤","心律不齐","心动过速","心动过缓"} ;
	int leadType = 0;   
	int filterMode = 2; 
	String version;  
	
	PeakDetector peakDetector = new PeakDetector(); 
	
	int nPendingCount = 0;   
	boolean bFirstPending = true;
	long lBase = 0;   		 
	float nCountPerMs = 0;   
	boolean bPause = false;  
	boolean bStart = false;  
	long timeP = 10 * 1000; 
	long heartBeats = 0;   

	LinkedList<Short> statics = new LinkedList<Short>(); 
	LinkedList<Short> txtsamples = new LinkedList<Short>();
	
	//输出日志
	LogWriter logwriter = null;
	
	static EcgManager instance = null;
	/**
	 * Creates the instance on the first call and returns that same object afterwards; the public
	 * constructor still allows separate instances.
	 */
	public static EcgManager getInstance()
	{
		if(instance==null)
		{
			instance = new EcgManager();
		}
		return instance;
	}
	
	public EcgManager()
	{
		// version stays null when the native library did not load.
		if( !TestCallEcgActivity.isLoaded()) return;
		version= "" + TestCallEcgActivity.ECG_getVersion();
	}
	
	/**
	 * start work
	 */
	public final void start(int nLeadType)
	{
		if ( TestCallEcgActivity.isLoaded())
		{
			TestCallEcgActivity.ECG_init(nLeadType);
			TestCallEcgActivity.ECG_Ana_init();
			TestCallEcgActivity.ECG_Filter_init(filterMode);
		}
		
		
		bStart = true;
		//暂停
		bPause = false;
		leadType = nLeadType;
		bFirstPending = true;
		lBase = 0;
		// Traced: leadType 0 gives 12.0 and leadType 5 gives 13.0, because the division is done in
		// float.
		nCountPerMs = leadType / 10.0f * 2 + 12; 
		
		heartBeats = 0;			
		peakDetector.reset();

		synchronized (statics)
		{
			statics.clear();
			nPendingCount = 0;
		}
		synchronized( txtsamples)
		{
			txtsamples.clear();
		}
	}


	/**
	 * 设置baseTime
	 * @param lBase
	 */	
	public final void setBaseTime(long lBase)
	{
		this.lBase = lBase;
	}
	
	/**
	 * 写出剩余日志并关闭
	 */
	public final void closeLog()
	{
		if( this.logwriter != null )
		{
			LogWriter log = this.logwriter;
			if(log.buffer != null)
			{
				StringBuffer buffer;
				// Only the buffer reference is read under the lock; the write itself happens
				// outside it.
				synchronized (log.bufferObject) 
				{
					buffer = log.buffer;
				}
				if(buffer != null)
				{
					try {
						if(log.writer != null)
						{
							log.writer.write(buffer.toString());
							log.writer.flush();
						}
						
						// Cleared only after a successful write; the closing block below clears it
						// in any case.
						log.buffer = null;
						
					} catch (IOException e) {
						e.printStackTrace();
					}	
				}
			}
			// Afterwards writer, buffer and file are null and lineCount is 0, but logwriter itself
			// stays set.
			synchronized (log.bufferObject) 
			{
				try {
					log.writer.flush();
					log.writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				log.lineCount = 0;
				
				log.file = null;    
				log.buffer = null;
				log.writer = null;
			}
		}
	}
	
	
	/**
	 * 按采样率换算时间特征，按比例换算幅度特征
	 * @param r
	 * @param amplitudeScale
	 * @param sampleRate
	 */
	public static void scaleFeatures(ResultRecord r, float amplitudeScale, int sampleRate)
	{
		// Example: sampleRate 250 gives 4.0, so samples[15] of 20 becomes a q_time of 80.
		float msPerSample = 1000.0f / sampleRate;
		
		DeviceData deviceData = r.device;	
			
		deviceData.q_time = (short)( msPerSample * r.samples[15]);  
		deviceData.r_time = (short)( msPerSample * r.samples[16]);
		deviceData.s_time = (short)( msPerSample * r.samples[17]);
		deviceData.t_time = (short)( msPerSample * r.samples[18]);
		deviceData.p_time = (short)( msPerSample * r.samples[19]);
		deviceData.q2_time = (short)( msPerSample * r.samples[20]);
		deviceData.r2_time = (short)( msPerSample * r.samples[21]);
		deviceData.s2_time = (short)( msPerSample * r.samples[22]);
		
		// Derived from the millisecond values just computed; each short cast wraps if the result
		// overflows.
		deviceData.qrs_time = (short)(deviceData.q2_time + deviceData.r2_time);
		deviceData.st_time = (short)(deviceData.p_time - deviceData.q2_time);
		deviceData.rr = (short)(msPerSample * r.timestamp);
		deviceData.hr = (short)(msPerSample * r.hrMax);
		
		// Each value is taken relative to samples[10], cast to short, scaled, and cast again:
		// samples[11] 300, samples[10] 100 and scale 0.5 give r_amplitude 100.
		deviceData.q_amplitude = (short)((short)(r.samples[6]-r.samples[10])*amplitudeScale);    
		deviceData.r_amplitude = (short)((short)(r.samples[11]-r.samples[10])*amplitudeScale);
		deviceData.s_amplitude = (short)((short)(r.samples[12]-r.samples[10])*amplitudeScale);
		deviceData.t_amplitude = (short)((short)(r.samples[13]-r.samples[10])*amplitudeScale);
		deviceData.p_amplitude = (short)((short)(r.samples[14]-r.samples[10])*amplitudeScale);
		deviceData.secondr_amplitude = (short)((short)(r.samples[8]-r.samples[10])*amplitudeScale);
	}
	
	
	/**
	 * 时长
	 * @param num
	 * @param sampleRate
	 * @return
	 */
	public static int samplesToMs( int num, int sampleRate)
	{
		// Truncates toward zero: 500 samples at 250 gives 2000, and 1 sample at 300 gives 3.
		return (int)(num * ( 1000f / sampleRate));
	}
	
	public static void noErr()
	{
	}
	
	public static void setPower()
	{
	}
	
}
