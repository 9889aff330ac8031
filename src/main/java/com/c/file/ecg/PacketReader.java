package com.c.file.ecg;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/** splits data into packets */
public final class PacketReader {

  PacketHandler
  handler;
  
  /** set packet handler
   * @param h to do */
  public PacketReader(PacketHandler h) {
    super();
    this.handler = h;
    return;
  }

  /** pass every packet found in the data to the handler
   * @throws IOException */
  public final void
  parse(byte[] data)
  throws IOException {
    ByteArrayInputStream buffer = new ByteArrayInputStream(data);
    DataInputStream input = new DataInputStream(buffer);
    // -1 is the byte 0xFF used twice in PacketCodec.syncMarker.
    byte expected = (-1);
    while(input.available() > 0) {
      /* the second marker byte is only read after the first one matched */
      if ((input.readByte() == expected) && (input.readByte() == expected)) {
        byte type = input.readByte();
        // The length is read unsigned, 0 to 65535. If the data ends before the payload does,
        // readFully throws EOFException out of parse.
        int size = input.readUnsignedShort();
        byte[] payload = new byte[size];
        input.readFully(payload);
        // The handler's result is ignored, so unknown types are simply skipped.
        this.handler.onPacket(type, payload);
      }
    }
    return;
  }
  
}
