/*
 * Converts a raw byte buffer and a length into an array of shorts.
 */
package com.drabelix.timer;

public interface PacketDecoder {
    short[] decode(byte[] raw, int len);
}
