/*
 * Only the first length bytes of data are filled; ReadThread reuses the array, so copy anything
 * kept.
 */
package com.calnenex.usb;

public interface SerialDataListener {
    void onDataReceived(byte[] data, int length);
}
