/*
 * Walks a type 25 payload of tagged fields, the layout PaceWriter writes, consuming each field by
 * its tag: tags 0 and 3 take one byte, 2 takes one short, and 1 and 4 take two shorts joined into
 * a 30-bit value. Unknown tags consume nothing further, and a null listener or payload stops
 * decoding before any read.
 */
package com.c.file.ecg;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/** tagged signal data decoder */
public final class SignalDecoder {

  /** byte data to values
   * @param l listener
   * @param b byte data */
  public static void 
  decode(SignalListener l, byte[] b) {
    if ((b == null) || (l == null)) {
      return;
    }
    ByteArrayInputStream
    bytes = 
    new ByteArrayInputStream(b);
    DataInputStream
    buffer = 
    new DataInputStream(bytes);
    try {
      while (buffer.available() > 0) {
        switch (buffer.readByte()) {
          case 0:
            buffer.readByte();
            break;
          case 1:
            PacketCodec.joinShorts(buffer.readShort(), buffer.readShort());
            break;
          case 2:
            buffer.readShort();
            break;
          case 3: 
            buffer.readByte();
            break;
          case 4:
            PacketCodec.joinShorts(buffer.readShort(), buffer.readShort());
          default:
            break;
        }
      }
    } catch (IOException e) {
      /* debug */ e.printStackTrace();
    }
    return;
  }

}
