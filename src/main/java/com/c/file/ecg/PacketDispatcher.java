/*
 * Routes packet payloads by their type byte to per-type decoders and the listeners registered
 * through the setters. Type 25 goes to SignalDecoder, 23 to ParamsDecoder, 22 to TripleDecoder and
 * 21 to ShortDecoder, while types 0, 1 and 2 are read here as groups of shorts. It returns false
 * only for a type with no case, which PacketHandler defines as not handled.
 */
package com.c.file.ecg;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/** passes packets to decoders by type */
public 
final class PacketDispatcher
implements PacketHandler {
  
  /** desired listeners */
  private ParamsListener
  paramsListener;
  private PacketListener 
  tripleListener;
  private RawListener 
  rawListener;
  private ShortListener
  shortListener;
  private SignalListener
  signalListener;
  
  /** set listener */
  public final void
  setParamsListener(ParamsListener l) {
    this.paramsListener = l;
    return;
  }
  
  /** set listener */
  public final void
  setTripleListener(PacketListener l) {
    this.tripleListener = l;
    return;
  }
  
  /** set listener */
  public final void
  setRawListener(RawListener l) {
    this.rawListener = l;
    return;
  }
  
  /** set listener */
  public final void
  setShortListener(ShortListener l) {
    this.shortListener = l;
    return;
  }
  
  /** set listener */
  public final void
  setSignalListener(SignalListener l) {
    this.signalListener = l;
    return;
  }
  
  /** handle bytes after decode
   * @param type of packet
   * @param bytes packet content in bytes */
  @Override /* PacketHandler */
  public final boolean
  onPacket(byte type, byte[] bytes)
  {
    switch (type) {
      case 25:
        // No null check here; SignalDecoder itself returns at once when the listener is null.
        SignalDecoder.decode(this.signalListener, bytes);
        return true;
      case 0:
      case 1:
      case 2:
        if (this.rawListener == null) {
          return true;
        }
        ByteArrayInputStream
        array = 
        new ByteArrayInputStream(bytes);
        DataInputStream 
        input = 
        new DataInputStream(array);
        // Group size per raw type: 0 gives one short, 1 gives three and 2 gives eight, so a
        // 16-byte type 2 payload is one group.
        int count = 1;
        switch (type) {
          case 0: count = 1; break;
          case 2: count = 8; break;
          case 1: count = 3; break;
          case 3: count = 4; break;
          default: return true;
        }
        try {
          // Whole groups are read until the stream is empty; a payload that is not a multiple of
          // the group size ends in an EOFException, caught below, and still returns true.
          while (input.available() > 0) {
            short[] data = new short[count];
            for (int i = 0; i < count; i++) {
              data[i] = input.readShort();
            }
          }
          return true;
        } catch (IOException e) {
          System.out.println("EcgPackageDecode --- addpack() IOException=" + e);
          e.printStackTrace();
        }
        return true;
      case 23: 
        // With no listener set the packet is still reported as handled.
        if (this.paramsListener != null) {
          ParamsDecoder.decode(this.paramsListener, bytes);
          return true;
        }
        return true;
      case 22: 
        if (this.tripleListener != null) {
          TripleDecoder.decode(this.tripleListener, bytes);
          return true;
        }
        return true;
      case 21: 
        if (this.shortListener != null) {
          ShortDecoder.decode(this.shortListener, bytes);
          return true;
        }
        return true;
    }
    return false;
  }

}
