/*
 * Carries one audio interface setup: input and output voltage polarity, power output, device model
 * and manufacturer, volume and sensitivity. The constructor and copyFrom both route every field
 * through assign, so copyFrom overwrites all seven fields of this instance in place, and anyone
 * holding the reference sees the change. fromDevice builds the default setup from the running
 * device's Build model and manufacturer.
 */
package com.c.version.audio;

import android.os.Build;

public final class AudioConfig {
	/** 接口高低电压输入，true出高 */
	public boolean inputHigh;
	/** 接口高低电压输出，true出高 */
	public boolean outputHigh;
	/** 是否开启电源输出 */
	public boolean powerOutput;
	/** 设备型号 */
	public String model = "";
	/** 制造商 */
	public String manufacturer = "";
	/** 音量 */
	public int volume = 0;
	/** 灵敏度 */
	public int sensitivity;

	/**
	 * 构造器
	 * 
	 * @param isInputHigh
	 *            接口高低电压输入，true出高
	 * @param isOutputHigh
	 *            接口高低电压输出，true出高
	 * @param isPowerOutput
	 *            是否开启电源输出
	 * @param model
	 *            设备型号
	 * @param manufacturer
	 *            制造商
	 * @param volume
	 *            音量
	 */
	AudioConfig(String model, String manufacturer, boolean isInputHigh,
			boolean isOutputHigh, boolean isPowerOutput, int volume) {
		// The constructor has no sensitivity parameter, so every instance built here starts with
		// sensitivity 2.
		assign(model, manufacturer, isInputHigh, isOutputHigh, isPowerOutput,
				volume, 2);
	}

	/**
	 * 赋值配置信息
	 */
	private void assign(String model, String manufacturer, boolean isInputHigh,
			boolean isOutputHigh, boolean isPowerOutput, int volume,
			int sensitivity) {
		this.inputHigh = isInputHigh;// 高低电压输入
		this.outputHigh = isOutputHigh;// 高低电压输出
		this.powerOutput = isPowerOutput;// 是否开启电源输出
		this.model = model;// 设备型号
		this.manufacturer = manufacturer;// 制造商
		this.volume = volume;// 音量
		this.sensitivity = sensitivity;// 灵敏度
	}

	/**
	 * 实现配置替换
	 * 
	 * @param config
	 *            另一个配置的引用
	 */
	public final void copyFrom(AudioConfig config) {
		// Copies field by field instead of swapping references, so an engine that already hands
		// this object out through getConfig keeps the same instance.
		assign(config.model, config.manufacturer, config.inputHigh,
				config.outputHigh, config.powerOutput, config.volume,
				config.sensitivity);
	}

	@Override
	public final String toString() {
		StringBuffer text = new StringBuffer();
		text.append("inputhigh:" + inputHigh).append(",")
				.append("outhigh:" + outputHigh).append(",")
				.append("powerOutput:" + powerOutput).append(",")
				.append("model:" + model).append(",")
				.append("manufacturer:" + manufacturer).append(",")
				.append("volume:" + volume);
		return text.toString();
	}

	/**
	 * 获取默认的设备配置
	 */
	public static AudioConfig fromDevice() {
		// The default has both polarities high, power output on and volume 0.
		return new AudioConfig(Build.MODEL,
				Build.MANUFACTURER, true, true, true, 0);
	}
}
