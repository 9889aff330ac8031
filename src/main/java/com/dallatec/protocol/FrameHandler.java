package com.dallatec.protocol;

/**
 * A callback that receives a protocol frame type with the values decoded for it.
 */
public interface FrameHandler {
	/**
	 * Receives a frame type together with its values.
	 * @param type protocol frame type
	 * @param data frame values
	 */
	public void onFrame(int type, short[] data);
}
