/*
 * Reads a numbered slot into a DataObject and reports the current position and the slot count.
 */
package com.dallatec.session;

public interface BufferSource {
    long readSample(int startPackageNum, DataObject data);

    public BufferPosition getPosition();

    public int getSize();
}
