package com.c.version.audio;

import java.util.HashMap;

/**已知特定适配设备配置*/
public final class DeviceProfiles{
	/** 已知特定配置信息*/
	public static HashMap<String, AudioConfig> profiles = new HashMap<String, AudioConfig>();
	
	/** 预注册的设备配置*/
	public static enum DeviceProfile{
		/**三星 电话 SCH-n719*/
		SAMSUNG_PHONE_SCH_n719("", "", false, true, true),
		/**酷派 电话 5870*/
		COOLPAD_PHONE_5870("", "", true, false, false),
		/**三星 电话 SCH-i993*/
		SAMSUNG_PHONE_SCH_i993("", "", false, true, true),
		/**三星 电话 GT-i9300*/
		SAMSUNG_PHONE_GT_i9300("", "", false, true, true),
		/**华为 电话 C8813*/
		HUAWEI_PHONE_C8813("", "", true, true, false),
		/**三星 平板 N8010*/
		SAMSUNG_PAD_N8010("", "", false, true, true),
		/**索尼爱立信 电话 LT26w*/
		SONY_PHONE_LT26W("LT26w","Sony Ericsson", true, true, false);
		
		public AudioConfig config;
		DeviceProfile(String model, String manu, boolean isInputHigh, boolean isOutputHigh, boolean isPowerOutput){
			// Every profile uses volume 100 and, through the constructor, sensitivity 2.
			config = new AudioConfig(model, manu, isInputHigh, isOutputHigh, isPowerOutput, 100);
		}
	}

	/**
	 * 注册特定设备配置信息
	 */
	public static void register() {
		// The key is model, "---", manufacturer, here "LT26w---Sony Ericsson". Only this profile
		// has non-empty model and manufacturer, and only it is registered.
		profiles.put(DeviceProfile.SONY_PHONE_LT26W.config.model
				+ "---"
				+ DeviceProfile.SONY_PHONE_LT26W.config.manufacturer,
				DeviceProfile.SONY_PHONE_LT26W.config);
	}
}
