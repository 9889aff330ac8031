/*
 * Forwards device notifications to the facade. Battery and lead-off go to the application callback
 * and sample packets go to addEcgPackage, while idle, start and stop are ignored.
 */
package com.dallatec.sdk;

final class EcgListenerAdapter  implements EcgDeviceListener {

	final EcgApplicationBleJhz ecgInstance;

	EcgListenerAdapter(EcgApplicationBleJhz ecgapplication) {
		ecgInstance = ecgapplication;
	}

	@Override
	public final void onIdle() {
	}

	@Override
	public final void onBattery(int i) {
		ecgInstance.addBattery(i);
	}

	@Override
	public final void onLeadOff(boolean flag) {
		ecgInstance.addLeadOff(flag);
	}

	@Override
	public final void onEcgPackage(short[] value) {
		ecgInstance.addEcgPackage(value);
	}

	@Override
	public final void onStart() {

	}

	@Override
	public final void onStop() {


	}
}
