package com.c.file.ecg;

import java.io.IOException;

/** writer for packets of single short values */
public final class ShortWriter
extends PacketWriter {
  
  /** Constructor */
  public ShortWriter() {
    super();
    // Type 21 is routed to ShortDecoder.
    this.packetType = 21;
    return;
  }
  
  /** add 2-bytes integer values
   * @param value to write */
  public final void 
  writeValue(short value) {
    synchronized (this.buffer) {
      try {
        // Two bytes, big endian, appended under the buffer lock.
        this.dataOut.writeShort(value);
      } catch (IOException e) {
        /*debug*/ e.printStackTrace();
      }
    }
    return;
  }
  
}
