/*
 * Remaps a 10-bit x, y, z triple for one of eight orientations chosen by mode. Each mode swaps or
 * inverts axes. A shared instance starts in mode 7, which passes values through unchanged.
 */
package com.calnenex.codec;

public final class ChannelPermuter {
	static ChannelPermuter INSTANCE = new ChannelPermuter();
	int mode = 0;

	public static ChannelPermuter getInstance() {
		return INSTANCE;
	}

	ChannelPermuter() {
		setMode(7);
	}

	public final void setMode(int mode) {
		// Masking keeps mode within 0 to 7, so the default branch is never taken; for example,
		// setMode(9) gives mode 1.
		this.mode = (mode & 0x7);
	}

	public final short[] permute(short x, short y, short z) {
		short[] values = new short[3];
		switch (this.mode) {
		case 0:
			values[0] = y;
			values[1] = x;
			values[2] = invert(z);
			break;

		case 1:
			values[0] = invert(x);
			values[1] = y;
			values[2] = invert(z);
			break;

		case 2:
			values[0] = invert(y);
			values[1] = invert(x);
			values[2] = invert(z);
			break;

		case 3:
			values[0] = x;
			values[1] = invert(y);
			values[2] = invert(z);
			break;

		case 4:
			values[0] = y;
			values[1] = invert(x);
			values[2] = z;
			break;

		case 5:
			values[0] = x;
			values[1] = invert(y);
			values[2] = z;
			break;

		case 6:
			values[0] = y;
			values[1] = x;
			values[2] = invert(z);
			break;

		case 7:
			values[0] = x;
			values[1] = y;
			values[2] = z;
			break;

		default:
			values[0] = x;
			values[1] = y;
			values[2] = z;
		}

		return values;
	}

	private static short invert(short v) {
		// Subtraction binds tighter than the mask: 100 gives 923, 1023 gives 0, and 1024 gives
		// 1023 after wrapping.
		return (short) (1023 - v & 0x3FF);
	}
}
