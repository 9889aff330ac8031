package com.c.file.ecg;

import java.io.IOException;

/** writer for packets of three short values */
public final class TripleWriter
extends PacketWriter {
  
  /** constructor */
  public TripleWriter() {
    super();
    // Type 22 is routed to TripleDecoder.
    this.packetType = 22;
    return;
  }
  
  /** add 3 2-bytes integer values
   * @param x data
   * @param y data
   * @param z data */
  public final void 
  writeTriple(short x, short y, short z) {
    synchronized (this.buffer) {
      try {
        // Six bytes per record, written under one lock so a packet never splits a record.
        this.dataOut.writeShort(x);
        this.dataOut.writeShort(y);
        this.dataOut.writeShort(z);
      } catch (IOException e) {
        /*debug*/ e.printStackTrace();
      }
    }
    return;
  }
  
}
