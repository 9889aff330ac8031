package com.calnenex.process;

import android.util.Log;

/**
 * 本地信号处理算法的JNI接口，单例。<br>
 */
public class SignalProcessor {
    /**
     * 当前对象ID<br>
     */
	private long instanceId = 0;
	
	private long lastSeenId = 0;
	
	// 类中的编号，每增加一个实例就为该编号加1
	private static long instanceCounter = 0;

	// JNI库是否加载成功
	private static boolean bLibLoaded = false;
	// 尝试加载库
	static
	{
		// Loaded once at class initialisation. If loading fails, bLibLoaded is false, and any
		// native call then throws UnsatisfiedLinkError.
		try {

			System.loadLibrary("mhealth365");
			bLibLoaded = true;
		}
		catch(UnsatisfiedLinkError e)
		{
			//JNI库加载失败
			bLibLoaded = false;
			Log.e("JNI","WARNING: Could not load libmhealth365.so");
		}
	}

	/**
     * 返回当前唯一实例<br>
     * 
     */
	public static final SignalProcessor getInstance()
	{		
		// Holder idiom: the instance is created on the first call, and class initialisation makes
		// that thread-safe. Wrappers treat a returned handle of 0 as no object.
		return InstanceHolder.instance;
	}
	
	/**
     * 单例持有者<br>
     * 持有SignalProcessor单例<br>
     */
	private static final class InstanceHolder
	{
		private static final SignalProcessor instance = new SignalProcessor();
	}
	/**
     * <code>private</code>禁止实例化<br>
     */
	private SignalProcessor()
	{
		// The constructor is private and called only by the holder, so the counter reaches 1.
		instanceCounter++;
		instanceId = instanceCounter;
	}

	/**
	 * jni
	 * 创建决策树
	 * @return long
	 */
	public native long createObject();

	/**
	 * jni
	 * 心拍检测
	 * @return boolean
	 */
	public  native boolean ecgProcessing(long ecgObj, int ecg, int[] preResult, int[] beatGroup);

	/**
	 * jni
	 * 动态心电信号去基线
	 * @param bsObject createBastlineObject()获得的返回值
	 * @param ecg ecg值
	 * @return 去基线后的ecg
	 */
	public native int deletBastline(long bsObject, int ecg, int[] baportNum);

	//创建去基线对象
	public native long createBastlineObject(int nFiltFreq);

	//释放去基线对象
	public native void deleteBastlineObject(long bsObject);
	
	//加速度算法
	public native boolean accProcessing(long motionObject,int ax, int ay, int az, double []accResult);
	//创建加速度算法对象
	public native long createMotionObject(int windowSize,int motionThresh,int stayStillThd,int runThd);
	//释放加速度对象
	public native void deleteMotionObject(long motionObject);
	/**
	 * jni
	 * 获取算法版本
	 */
	public native  int version(long motionObject);

	/**
	 * jni
	 * 释放该指针对应的内存
	 * @param decision
	 */
	public native void deleteObject(long decision);

	/*************************************
	 * 创建房颤对象
	 * @param nFiltFreq 采样频率
	 * @return java_atf_object
	 */
	public native long createATFObject(int nFiltFreq);
	
	/*************************************
	 * 释放房颤对象
	 * @param java_atf_object
	 */
	public native void deleteATFObject(long java_atf_object);

	// 房颤检测
	public native  int atrialFibrillation(long javaHrvObj_sig, int val, int beat_code, int pre_beat_dist);

	//创建心电对象
	public native long createEcgObject(int nFiltFreq);
	//释放心电对象
	public native void deleteEcgObject(long ecgObj);

	//释放HRV对象
	public native void deleteHRVObject(long hrvObj);

	/*************************************
	 * 计算ECG噪声级别
	 * @param ecgObj
	 * @return 噪声级别
	 */
	public native  int noisePrecessing(long ecgObj);
}
