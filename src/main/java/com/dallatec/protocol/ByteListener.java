/*
 * Receives a raw byte chunk; DeviceController parses and counts size bytes from buffer.
 */
package com.dallatec.protocol;

public interface ByteListener {
  void onBytes(byte[] buffer, int size);
}
