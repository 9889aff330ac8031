package com.c.file.ecg;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** packet builder base */
public 
abstract class PacketWriter {
  
  /** contained type */
  byte packetType = 0;
  
  /** helpers to fill object */
  ByteArrayOutputStream 
  buffer;
  DataOutputStream 
  dataOut;
  
  /** Constructor */
  PacketWriter() {
    // Subclasses write into this buffer through dataOut while holding the buffer lock.
    this.buffer = new ByteArrayOutputStream();
    this.dataOut = new DataOutputStream(this.buffer);
    return;
  }

  /** take the buffered payload and clear the buffer
   * @return all data values or null if empty */
  private byte[] 
  takePayload() {
    byte[] data = null;
    synchronized (this.buffer) {
      // An empty buffer yields null, so no packet with an empty payload is built.
      if (this.buffer.size() > 0) {
        data = this.buffer.toByteArray();
        this.buffer.reset();
      } else {
        return null;
      }
      try {
        // Closing a ByteArrayOutputStream has no effect, so the same buffer stays usable behind
        // the new stream.
        this.dataOut.close();
      } catch (IOException e) {
        /*debug*/ e.printStackTrace();
      }
      this.dataOut = new DataOutputStream(this.buffer);
    }
    return data;
  }

  /** get packet bytes
   * @return content of frame */
  public final byte[] 
  toPacket()
  {
    byte[] result = null;

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream buffer = new DataOutputStream(bytes);    

    byte[] payload = this.takePayload();

    if (payload == null) {
      return null;
    }
    
    // Layout is FF FF, type byte, 2-byte length, payload; a 6-byte payload gives an 11-byte
    // packet. The cast keeps the low 16 bits, which PacketReader reads unsigned.
    short size = (short)payload.length;

    try {
      buffer.write(PacketCodec.syncMarker);
      buffer.writeByte(this.packetType);
      buffer.writeShort(size);
      buffer.write(payload);
      result = bytes.toByteArray();
    } catch (IOException e) {
      /*debug*/ e.printStackTrace();
    }
    
    return result;
  }
  
  /** @return byte value */
  public final byte 
  getPacketType() {
    return this.packetType;
  }

}
