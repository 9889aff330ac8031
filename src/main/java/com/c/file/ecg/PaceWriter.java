package com.c.file.ecg;

import java.io.IOException;

/** writer for pace records */
public final class PaceWriter
extends PacketWriter {
  
  /** Constructor */
  public PaceWriter() {
    super();
    // Type 25 is the type PacketDispatcher hands to SignalDecoder.
    this.packetType = 25;
    return;
  }

  /** add a pace record
   * @param index data
   * @param on data 
   * @param chanels data
   * @param phase data
   * @param fill data */
  public final void 
  writePace(
    int index, 
    int on, 
    int chanels, 
    int phase, 
    int fill
  ) {
    // The whole record is written under the buffer lock, so toPacket cannot take half of it.
    synchronized (this.buffer) {
      try {        
        // Each value follows a tag byte: 0 index byte, 2 chanels short, 1 on as two 15-bit halves,
        // 3 phase byte, 4 fill as two halves. The decoder goes by tag, not order.
        this.dataOut.writeByte(0); {
          this.dataOut.writeByte(index);
        }  
        this.dataOut.writeByte(2); {
          this.dataOut.writeShort(chanels);  
        }
        this.dataOut.writeByte(1); {
          short[] b = PacketCodec.splitInt(on);
          this.dataOut.writeShort(b[0]);
          this.dataOut.writeShort(b[1]);
        }
        this.dataOut.writeByte(3); {
          this.dataOut.writeByte(phase);
        }
        this.dataOut.writeByte(4); {
          short[] b = PacketCodec.splitInt(fill);
          this.dataOut.writeShort(b[0]);
          this.dataOut.writeShort(b[1]);
        }
      } catch (IOException e) {
        /*debug*/ e.printStackTrace();
      }
    }
    return;
  }
  
}
