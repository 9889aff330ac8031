package com.c.file.ecg;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/** triple points decoder */
public final class TripleDecoder {

  /** byte data to values
   * @param l listener
   * @param b byte data */
  public static void 
  decode(PacketListener l, byte[] b) {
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
      // Each record is six bytes. A payload that is not a multiple of six ends with EOFException,
      // which is printed.
      while (buffer.available() > 0) {
        buffer.readShort();
        buffer.readShort();
        buffer.readShort();
      }
    } catch (IOException e) {
      /* debug */ e.printStackTrace();
    }
    return;
  }

}
