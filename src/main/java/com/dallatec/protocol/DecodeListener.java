package com.dallatec.protocol;

/**
 Listener for decoded ECG data packets.
 * 
 * Receives the flag of each decoded sample data frame.
 */
public interface DecodeListener {
/**
 * Called once per decoded sample frame; the flag is false when that frame failed to parse.
 */
void onFlag(boolean flag);
}
