/*
 * Device operations: start acquisition with channel flags and a frequency index, apply six integer
 * settings, read back the config and status, and query the version, serial number and readiness.
 * Text commands can be checked for support and then sent.
 */
package com.dallatec.device;

import com.dallatec.device.codec.packet.DeviceStatus;
import com.dallatec.device.codec.packet.PackEcgConfig;

/**
 * 设备能力接口
 * 核心功能：采集配置、读取数据与状态、发送命令。
 */
public interface Device {
	public PackEcgConfig acquire(boolean rawOn, boolean breathOn, boolean ppgOn, int freqIndex);

	public boolean configure(int value1,int value2,int value3,int value4,int value5,int value6);

	public PackEcgConfig readConfig();

	public boolean isReady();

	public DeviceStatus readStatus();

	public String getVersion();

	public String getSerialNumber();

	public boolean sendCommand(String command);

	public boolean supportsCommand(String command);

	public boolean isOpen();
}
