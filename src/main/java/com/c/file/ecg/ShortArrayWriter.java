package com.c.file.ecg;

import java.io.IOException;

/** writer for short values of a given packet type */
public final class ShortArrayWriter
extends PacketWriter {
  
  /** Constructor */
  public ShortArrayWriter(byte type) {
    super();
    // The caller picks the type; PacketDispatcher only routes 0 to 2 and 21 to 25.
    this.packetType = type;
    return;
  }
  
  /** add 2-bytes integer values
   * @param values as a list */
  public final void 
  writeShorts(short[] values) {
    synchronized (this.buffer) {
      try {
        // Each value is two bytes, big endian. An empty array adds nothing to the buffer.
        for (int i = 0; i < values.length; i++) {
          this.dataOut.writeShort(values[i]);
        }
        this.dataOut.flush();
      } catch (IOException e) {
        /*debug*/ e.printStackTrace();
      }
    }
    return;
  }
  
}
