/*
 * Shared integer constants. As interface fields they are implicitly public, static and final, and
 * can be read through the interface name or by implementing classes.
 */
package com.dallatec.sdk;

public interface ProtocolConstants {
    int STATE_IDLE = 0;
    int STATE_ACTIVE = 1;
    int STATE_PAUSED = 2;
    int STATE_DONE = 3;

    int BAUD_RATE = 115200;
    int TIMEOUT_MS = 5000;
    int RETRY_COUNT = 3;

    int MODE_ONE = 1;
    int MODE_TWO = 2;
    int MODE_THREE = 3;
    int MODE_FOUR = 4;
    int MODE_FIVE = 5;
    int MODE_SIX = 6;
    int MODE_SEVEN = 7;
}
