/*
 * Forwards EcgMonitor results to the facade. Noise and range changes become recorded events of
 * kind 3 and 4, and beat results go to onHeartData; reset and stop are ignored.
 */
package com.dallatec.sdk;

import com.dallatec.algorithm.ResultListener;

final class EcgSampleAdapter implements ResultListener {

	final EcgApplicationBleJhz ecgInstance;

    EcgSampleAdapter(EcgApplicationBleJhz ecgapplication)
    {
    	ecgInstance = ecgapplication;
    }

    @Override
    public final void onReset()
    {
    }

	@Override
	public final void onNoiseChanged(int i) {
		ecgInstance.recordNoiseChange(i);
	}

	@Override
	public final void onBeatResult(int[] aint) {
		ecgInstance.onHeartData(aint);
	}

	@Override
	public final void onStop() {

	}

	@Override
	public final void onRangeChanged(int i) {
		ecgInstance.recordRangeChange(i);
	}
}
