/*
 * Application-facing callback of the facade. It reports connection and initialisation outcomes,
 * battery, lead-off, heart rate, RR interval and playback samples, and reports errors as one of
 * the two string constants.
 */
package com.dallatec.sdk;

public interface EcgApplicationJhzCallback
{

    public static final String ERROR_PLAY_FAIL = "ERROR_PLAY_FAIL";
    public static final String ERROR_STOP_FAIL = "ERROR_STOP_FAIL";

    public abstract void battery(int i);

    public abstract void connectFailed();

    public abstract void connected();

    public abstract void ecg(int ai[]);

    public abstract void error(String s);

    public abstract void heartRate(int i);

    public abstract void initFailed();

    public abstract void initOk(String s, int i);

    public abstract void leadOff(boolean flag);

    public abstract void lostConnect();

	void RR(int c);
}
