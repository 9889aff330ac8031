package com.calnenex.osdk.ecgbrowser;

/**
 * From RealTimeEcgBrowser, gain and speed arrive multiplied by ten and truncated, so 12.5 becomes
 * 125.
 */
public interface EcgBrowserInteractive {

	/**
	 * 心电控件的增益和走纸速度改变时，通知
	 *
	 * @param newGain  增益
	 * @param newSpeed
	 */
	public void onChangeGainAndSpeed(int newGain, int newSpeed);
}
