package com.calnenex.codec;

import com.calnenex.meter.RingAverager;

/**
 * Runs each of the three channels through its own averager and keeps the latest outputs.
 */
public class ChannelSet {

	RingAverager xCoder = new RingAverager();
	RingAverager yCoder = new RingAverager();
	RingAverager zCoder = new RingAverager();
	short[] values = new short[3];

	public void encode(short x, short y, short z) {
		short[] values = this.values;
		values[0] = ((short) this.xCoder.add(x));
		values[1] = ((short) this.yCoder.add(y));
		values[2] = ((short) this.zCoder.add(z));
	}

	
	/**
	 * Returns the internal array, overwritten by the next encode; copy it to keep a sample.
	 */
	public final short[] getValues() {
		return this.values;
	}
}
