/*
 * Delivers each sample from the playback buffer to the application through callback.ecg as a
 * one-element array. Buffer completion is ignored.
 */
package com.dallatec.sdk;

final class EcgPlayAdapter implements SampleBuffer.BufferListener {

	final EcgApplicationBleJhz ecgInstance;

	EcgPlayAdapter(EcgApplicationBleJhz ecgapplication) {
		ecgInstance = ecgapplication;
	}

	@Override
	public final void onBufferComplete() {
	}

	@Override
	public final void onSample(int i) {
		if (ecgInstance.callback != null)
			ecgInstance.callback.ecg(new int[] { i });
	}
}
