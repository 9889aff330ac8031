package com.c.file.ecg;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/** short data decoder */
public final class ShortDecoder {

  /** byte data to values
   * @param l to read
   * @param b byte data */
  public static void 
  decode(ShortListener l, byte[] b) {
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
      // Reads two bytes at a time until the end. An odd trailing byte raises EOFException, which
      // is printed.
      while (buffer.available() > 0) {
        buffer.readShort();
      }
    } catch (IOException e) {
      /* debug */ e.printStackTrace();
    }
    return;
  }

}
