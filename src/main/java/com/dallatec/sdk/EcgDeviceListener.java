/*
 * Receives device notifications: idle, lead-off, battery, sample packets, start and stop.
 */
package com.dallatec.sdk;

public interface EcgDeviceListener{

	public void onIdle();
	public void onLeadOff(boolean flag);
	public void onBattery(int a);
	public void onEcgPackage(short[] values);
	public void onStart();
	public void onStop();

}
