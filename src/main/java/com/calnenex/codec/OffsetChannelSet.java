/*
 * Shifts each channel by half the 10-bit range before averaging and shifts the result back,
 * wrapping within 0 to 1023.
 */
package com.calnenex.codec;

public final class OffsetChannelSet extends ChannelSet {
	@Override
	public final void encode(short x, short y, short z) {
		x = addOffset(x);
		y = addOffset(y);
		z = addOffset(z);

		short[] values = this.values;
		values[0] = ((short) this.xCoder.add(x));
		values[1] = ((short) this.yCoder.add(y));
		values[2] = ((short) this.zCoder.add(z));
		for (int i = 0; i < values.length; i++) {
			// If the averager returned its input, 600 would become 88 and then 600 again.
			values[i] = ((short) (values[i] - 512 & 0x3FF));
		}
	}

	private static short addOffset(short prev) {
		return (short) (prev + 512 & 0x3FF);
	}
}
