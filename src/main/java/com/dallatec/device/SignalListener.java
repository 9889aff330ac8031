/*
 * Callback for errors, decoded ECG packets, raw bytes, closing and activity checks.
 */
package com.dallatec.device;

import com.dallatec.device.codec.packet.PackEcg;

/**
 * 数据回调接口
 */
public interface SignalListener {
	public void onError(int status);

	public void onMeasurement(PackEcg packEcg);

	public void onData(byte[] raw);
	public void close();

	public boolean isActive();
}
