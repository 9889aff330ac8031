/*
 * Turns a raw short buffer into a CollectorConfig. FrameConfig parses the buffer, its lead count
 * and option flags are mapped onto the ECG and extension types, and the device kind is chosen from
 * the low byte of buffer[4]. Returns null when parsing fails or the lead count is not 1, 3, 4 or
 * 8.
 */
package com.c.ecg;

import com.app.device.model.type.EcgType;
import com.app.device.model.type.ExtType;
import com.dallatec.protocol.FrameConfig;

public final class CollectorFactory {
	public static CollectorConfig parseConfig(short[] buffer) {
		FrameConfig config = new FrameConfig();
		if (!config.parse(buffer)) {
			return null;
		}
		EcgType lead;
		switch (config.displayLeadCount) {
			case 1: {
				lead = EcgType.ECG_1;
				break;
			}
			case 3: {
				lead = EcgType.ECG_3;
				break;
			}
			case 4: {
				lead = EcgType.ECG_4;
				break;
			}
			case 8: {
				lead = EcgType.ECG_8;
				break;
			}
			default: {
				lead = null;
				break;
			}
		}

		ExtType ext;
		// Pacing with auto gain gives BAT_TEMP_ACC, pacing alone gives BAT_ACC, and anything else
		// gives NO. So ext is never null, and only lead decides the check below.
		if (config.pacingEnabled && config.autoGain) {
			ext = ExtType.BAT_TEMP_ACC;
		} else if (config.pacingEnabled) {
			ext = ExtType.BAT_ACC;
		} else {
			ext = ExtType.NO;
		}

		if (lead != null && ext != null) {
			// Only the low eight bits count. Codes 0, 1 and 2 select A04, A05 and USB; any other
			// code leaves the kind null.
			byte code = (byte) buffer[4];
			CollectorFlags.DeviceKind deviceKind = null;
			switch (code) {
				case 0: {
					deviceKind = CollectorFlags.DeviceKind.A04;
					break;
				}
				case 1: {
					deviceKind = CollectorFlags.DeviceKind.A05;
					break;
				}
				case 2: {
					deviceKind = CollectorFlags.DeviceKind.USB;
					break;
				}
			}

			CollectorConfig collectorConfig = new CollectorConfig(lead, config.sampleRate, config.filterRate,
					ext, config.windowStep, config.windowSize, deviceKind);
			// These assignments come after construction because the constructor replaces hasAcc
			// and hasTempSensor with the device kind's flags. Here they are set again from the
			// parsed frame.
			collectorConfig.hasAcc = config.pacingEnabled;
			collectorConfig.hasBattery = config.demoMode;
			collectorConfig.hasTempSensor = config.autoGain;
			collectorConfig.battery = config.gainLevel;
			collectorConfig.channels = config.paperSpeed;
			return collectorConfig;
		} else {
			return null;
		}
	}


}
