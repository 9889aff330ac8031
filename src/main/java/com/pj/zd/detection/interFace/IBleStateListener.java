/*
 * Single callback with no arguments, onBleOpen, for a Bluetooth state event.
 */
package com.pj.zd.detection.interFace;

public interface IBleStateListener {

    void onBleOpen();
}
