/*
 * Holds the acquisition settings of one ECG collector: lead type, sample rate, samples per block,
 * extension sensors, data size limits and the device kind. The constructor derives the sensor
 * flags and a frame rate. A shared DEFAULT instance serves as the current configuration, and
 * copyFrom overwrites that shared instance field by field, so every holder of getDefault sees the
 * new values.
 */
package com.c.ecg;

import com.app.device.model.type.EcgType;
import com.app.device.model.type.ExtType;

public final class CollectorConfig {
	/**
	 * Shared and mutable: copyFrom writes into this same object rather than replacing it.
	 */
	static CollectorConfig DEFAULT = new CollectorConfig(EcgType.ECG_1, 500, 200, ExtType.BAT_TEMP_ACC,
			8, 256, CollectorFlags.DeviceKind.A04);

	public int bufferSize = 4096;
	public int gain = 3;
	boolean hasAux = false;
	boolean hasTemp = false;
	EcgType ecgType;
	int sampleRate;
	int samples;
	ExtType extKind;
	CollectorFlags.DeviceKind externalType = null;
	int battery = 0;
	int channels;
	int dataBits;
	int bufferLimit;
	float frameRate;
	boolean hasAcc = false;
	boolean hasTempSensor = false;
	boolean hasBattery = false;
	boolean hasAccel = false;

	public CollectorConfig(EcgType ecgType, int sampleRate, int samples, ExtType extKind, int dataBits, int bufferLimit, CollectorFlags.DeviceKind kind) {
		this.ecgType = ecgType;
		this.sampleRate = sampleRate;
		this.samples = samples;
		this.extKind = extKind;
		// ExtType.NO and any other value not listed here leave both flags at their initial false.
		switch(this.extKind) {
			case BAT_TEMP: {
				hasAcc = false;
				hasTempSensor = true;
				break;
			}
			case BAT_ACC: {
				hasAcc = true;
				hasTempSensor = false;
				break;
			}
			case BAT_TEMP_ACC: {
				hasAcc = true;
				hasTempSensor = true;
				break;
			}
		}

		this.channels = 5;
		// bufferSize and gain already hold 4096 and 3, because field initializers run before the
		// constructor body. With 200 samples this gives 3000000 / 4096 / 200, about 3.66.
		this.frameRate = (float) (gain * 1000 * 1000) / bufferSize / this.samples;
		this.dataBits = dataBits;
		this.bufferLimit = bufferLimit;

		// the device kind overrides the sensor flags set above
		this.hasAux = kind.flags.aux;
		this.hasTemp = kind.flags.temp;
		this.hasAcc = kind.flags.valid;
		this.hasTempSensor = kind.flags.inverted;
		this.externalType = kind;
	}

	public final int getBattery() {
		return this.battery;
	}

	/**
	 * Copies every field except bufferSize and gain into DEFAULT. No new object is made, so
	 * existing references to the default see the change.
	 */
	public static void copyFrom(CollectorConfig other) {
		CollectorConfig self = DEFAULT;
		self.frameRate = other.frameRate;
		self.hasTemp = other.hasTemp;
		self.battery = other.battery;
		self.samples = other.samples;
		self.sampleRate = other.sampleRate;
		self.ecgType = other.ecgType;
		self.extKind = other.extKind;
		self.channels = other.channels;
		self.dataBits = other.dataBits;
		self.bufferLimit = other.bufferLimit;
		self.hasAcc = other.hasAcc;
		self.hasBattery = other.hasBattery;
		self.hasAccel = other.hasAccel;
		self.hasTempSensor = other.hasTempSensor;
		self.hasAux = other.hasAux;
		self.externalType = other.externalType;
	}

	public final int percentOf(int value) {
		// dataBits is scaled by 1048576 (2^20) and divided by bufferLimit. With the default 8 and
		// 256, total is 32768, so a value of 16384 yields 50. Integer division truncates, and
		// value * 100 must stay within int range.
		int total = (this.dataBits * 1048576) / this.bufferLimit;
		return value * 100 / total;
	}

	public final float getFrameRate() {
		return this.frameRate;
	}

	public final int getSampleRate() {
		return this.sampleRate;
	}

	public final boolean isAccel() {
		return this.hasAcc;
	}

	public final boolean isTempSensor() {
		return this.hasTempSensor;
	}

	public final int getChannels() {
		return this.channels;
	}

	public final EcgType getEcgType() {
		return this.ecgType;
	}

	public static CollectorConfig getDefault() {
		return DEFAULT;
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(ecgType.name());
		sb.append(',');
		sb.append(extKind.name());
		sb.append(',');
		sb.append(sampleRate);
		sb.append(',');
		sb.append(samples);
		sb.append(',');
		sb.append(dataBits);
		sb.append(',');
		sb.append(bufferLimit);
		sb.append(',');
		sb.append(hasAux);
		sb.append(',');
		sb.append(hasTemp);
		sb.append(',');
		// The device code is written last and left out when no kind is set, so the string then
		// ends in a comma.
		if (externalType != null) {
			sb.append(externalType.flags.code);
		}
		return sb.toString();
	}

}
