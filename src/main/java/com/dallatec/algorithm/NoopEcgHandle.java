/*
 * The handle stays 0 in this class, so getVersion, getNoiseLevel and getRange return 0 and release
 * makes no native call. EcgMonitor creates and releases one of these alongside its native-backed
 * helpers.
 */
package com.dallatec.algorithm;

import com.dallatec.ECGSignalProcessor;

/**
 * 无操作<br>
 *
 */
public final class NoopEcgHandle {
    private long handle;

	public NoopEcgHandle() {
		release();
	}


	private void allocateHandle() {
		release();
	}

	/**
	 * 关闭心电分析资源
	 */
	private void close() {
		release();
	}

	/**
	 * 获取版本号
	 * 
	 * @return 版本号
	 */
	private int getVersion() {
		if(handle != 0) {
			return ECGSignalProcessor.getInstance().version(handle);
		}else{

			return 0;
		}
	}

	/**
	 * 获取噪声等级
	 * 
	 * @return 噪声等级
	 */
	private static int getNoiseLevel() {
		return 0;
	}

	/**
	 * 获取量程设置
	 * 
	 * @return 量程设置值
	 */
	private static int getRange() {
		return 0;
	}

	final void release() {
		if(handle != 0) {
			handle = 0;
		}
	}
}
