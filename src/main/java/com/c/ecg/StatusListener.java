/*
 * Callback contract for reporting the running state and reading filter state.
 */
package com.c.ecg;

public interface StatusListener {
	boolean isFilterEnabled();

	void setRunning(boolean connected);

	boolean readFilterState();
}
