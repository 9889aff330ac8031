/*
 * Wraps one native beat-detection object. The constructor creates it for a sample rate, process
 * feeds one raw sample and lets the native code fill the caller's arrays, and getNoiseLevel and
 * getVersion query the same object. After close the handle is 0, so each call returns false or 0
 * without reaching native code.
 */
package com.calnenex.process;

/**
 * 特征点ECG处理
 */

public final class EcgProcessor
{
	private int sampleRate = 200;
	private long handle;


	/*************************************
	 * 创建ECG对象
	 * @param sampleRate 采样频率
	 */
	public EcgProcessor(int sampleRate) {
		this.sampleRate = sampleRate;
		release();
		if (this.handle == 0) {

				this.handle = SignalProcessor.getInstance().createEcgObject(this.sampleRate);

		}
	}

	/*************************************
	 * 释放ECG对象
	 */
	private void release() {
		if (0 != this.handle) {
			SignalProcessor.getInstance().deleteEcgObject(this.handle);
			this.handle = 0;
		}
	}

	public final void close() {
		release();
	}


	/**
	 * 获取算法版本。
	 */
	public final int getVersion()
	{
		int version = 0;
		if (0 != this.handle)
		{
			version = SignalProcessor.getInstance().version(this.handle);
		}
		return version;
	}

	/**
	 * 侦测一个数据点中的心拍。
	 * @param rawValue 				原始数据的值(整型)。
	 * @param heartBeat 			相关检测结果输出。
	 * @param waveCode 				心拍的类型。
	 * @return 处理成功则返回true
	 */

	public final boolean process(int rawValue, int[] heartBeat, int[] waveCode)
	{
		boolean beatExists;
		if(0 != handle)
		{
			// The output arrays are filled in place by the native call. EcgMonitor passes arrays
			// of 7 and 3 elements.
			beatExists = SignalProcessor.getInstance().ecgProcessing(handle, rawValue, heartBeat, waveCode);
		}
		else
		{
			beatExists = false;
		}
		return beatExists;
	}
	/**
	 * 获取噪声级别
	 *
	 * @return 噪声级别
	 */
	public final int getNoiseLevel()
	{
		int noiseLevel = 0;
		if (0 != this.handle)
		{
			// The noise level comes from the same native object, so it reflects the samples passed
			// through process.
			noiseLevel = SignalProcessor.getInstance().noisePrecessing(this.handle);
		}
		return noiseLevel;
	}
}
