package com.c.ecg;

public interface StatusListener {
	boolean isReady();

	void onStatus(boolean connected);

	boolean isRunning();
}
