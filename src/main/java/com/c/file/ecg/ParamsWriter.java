/*
 * Builds type 23 packets of device parameters in the tagged layout ParamsDecoder reads.
 * writeParams appends every field of one DeviceData, each as a tag byte followed by its value, to
 * the buffer inherited from PacketWriter, and toPacket then frames and clears what has gathered.
 * Several calls before toPacket put several records in one payload, which the decoder reads as one
 * record where the last values win.
 */
package com.c.file.ecg;

import java.io.IOException;

/** device parameters writer */
public final class ParamsWriter
extends PacketWriter 
{
  
  /** Constructor */
  public ParamsWriter() {
    super();
    // Type 23 is the case PacketDispatcher passes to ParamsDecoder.
    this.packetType = 23;
    return;
  }
  
  /** write device parameters
   * @param d data */
  public final void writeParams(DeviceData d) {
    // Locking the buffer keeps one record's 70 bytes together against other writers and against
    // takePayload, which locks the same object.
    synchronized (this.buffer) {
      try {
        this.dataOut.writeByte(0); {
          // The value is split into two 15-bit shorts, high first, and bits above 30 are dropped;
          // e.g. 40000 gives 1 and 7232.
          short[] p = PacketCodec.splitInt(d.packageNum);
          this.dataOut.writeShort(p[0]);
          this.dataOut.writeShort(p[1]);
        }
        this.dataOut.writeByte(3); {
          // writeByte keeps only the low 8 bits of the value.
          this.dataOut.writeByte(d.param3);
        }
        this.dataOut.writeByte(1); {
          this.dataOut.writeShort(d.heartRate);
        }
        this.dataOut.writeByte(2); {
          this.dataOut.writeShort(d.rrInterval);
        }
        this.dataOut.writeByte(6); {
          this.dataOut.writeShort(d.param6);
        }
        this.dataOut.writeByte(8); {
          this.dataOut.writeShort(d.param8);
        }
        this.dataOut.writeByte(11); {
          this.dataOut.writeShort(d.param11);
        }
        this.dataOut.writeByte(12); {
          this.dataOut.writeShort(d.param12);
        }
        this.dataOut.writeByte(13); {
          this.dataOut.writeShort(d.param13);
        }
        this.dataOut.writeByte(14); {
          this.dataOut.writeShort(d.param14);
        }
        this.dataOut.writeByte(15); {
          this.dataOut.writeShort(d.param15);
        }
        this.dataOut.writeByte(16); {
          this.dataOut.writeShort(d.param16);
        }
        this.dataOut.writeByte(17); {
          this.dataOut.writeShort(d.param17);
        }
        this.dataOut.writeByte(18); {
          this.dataOut.writeShort(d.param18);
        }
        this.dataOut.writeByte(19); {
          this.dataOut.writeShort(d.param19);
        }
        this.dataOut.writeByte(20); {
          this.dataOut.writeShort(d.param20);
        }
        this.dataOut.writeByte(21); {
          this.dataOut.writeShort(d.param21);
        }
        this.dataOut.writeByte(22); {
          this.dataOut.writeShort(d.param22);
        }
        this.dataOut.writeByte(24); {
          this.dataOut.writeByte(d.param24);
        }
        this.dataOut.writeByte(32); {
          this.dataOut.writeShort(d.param32);
        }
        this.dataOut.writeByte(33); {
          this.dataOut.writeShort(d.param33);
        }
        this.dataOut.writeByte(34); {
          // A negative value is kept as 30-bit two's complement, e.g. -1 gives 0x7FFF and 0x7FFF,
          // which the decoder turns back into -1.
          short[] p = PacketCodec.splitInt(d.param34);
          this.dataOut.writeShort(p[0]);
          this.dataOut.writeShort(p[1]);
        }
        this.dataOut.writeByte(36); {
          this.dataOut.writeByte(d.param36);
        }
      } catch (IOException e) {
        /*debug*/ e.printStackTrace();
      }
    }
    return;
  }
  
}
