/*
 * Turns a type 23 payload of tagged fields into one DeviceData and hands it to the listener. Each
 * field starts with a one-byte tag that decides how many bytes follow: one byte, one short, or two
 * shorts joined into a 30-bit value. Fields may come in any order; a repeated tag overwrites the
 * earlier value, and fields with no tag keep the defaults of a new DeviceData. The tags match the
 * layout ParamsWriter writes.
 */
package com.c.file.ecg;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/** byte data to values */
public final class ParamsDecoder 
{

  /** byte data to values
   * @param l parameters 
   * @param b byte data */
  public static void 
  decode(ParamsListener l, byte[] b) {
    // When either argument is null nothing is decoded and the listener is not called.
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
      DeviceData data = new DeviceData();
      while (buffer.available() > 0) {
        // An unknown tag falls to default and consumes nothing more, so the next byte is read as a
        // tag.
        byte index = buffer.readByte();
        switch (index) {
          case 0:
            // Java evaluates arguments left to right, so the first short read is the high 15 bits.
            data.packageNum = 
            PacketCodec.joinShorts(buffer.readShort(), buffer.readShort());
            break;
          case 1:
            data.heartRate = buffer.readShort();
            break;
          case 2:
            data.rrInterval = buffer.readShort();
            break;
          case 3:
            data.param3 = buffer.readByte();
            break;
          case 24:
            data.param24 = buffer.readByte();
            break;
          case 6:
            data.param6 = buffer.readShort();
            break;
          case 11:
            data.param11 = buffer.readShort();
            break;
          case 12:
            data.param12 = buffer.readShort();
            break;
          case 13:
            data.param13 = buffer.readShort();
            break;
          case 14:
            data.param14 = buffer.readShort();
            break;
          case 8:
            data.param8 = buffer.readShort();
            break;
          case 15:
            data.param15 = buffer.readShort();
            break;
          case 16:
            data.param16 = buffer.readShort();
            break;
          case 17:
            data.param17 = buffer.readShort();
            break;
          case 18:
            data.param18 = buffer.readShort();
            break;
          case 19:
            data.param19 = buffer.readShort();
            break;
          case 20:
            data.param20 = buffer.readShort();
            break;
          case 21:
            data.param21 = buffer.readShort();
            break;
          case 22:
            data.param22 = buffer.readShort();
            break;
          case 32:
            data.param32 = buffer.readShort();
            break;
          case 33:
            data.param33 = buffer.readShort();
            break;
          // The two shorts are joined and sign-extended, e.g. 0x7FFF and 0x7FFF join to
          // 0x3FFFFFFF, bit 29 is set, and the result is -1.
          case 34:
            // 30 bit and negative support
            data.param34 = PacketCodec.signExtend30(PacketCodec.joinShorts(buffer.readShort(), buffer.readShort()));
            break;
          case 36:
            data.param36 = buffer.readByte();
            break;
          default: 
            break;
        }
      }
      // An empty payload still reaches the listener with a fresh DeviceData, but a field cut short
      // throws before this call, so the listener is not called.
      l.onParams(data);
    } catch (IOException e) {
      /*debug*/ e.printStackTrace();
    }
    return;
  }

}
