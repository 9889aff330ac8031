package com.c.file;

/** six byte values */
public final class SlotBytes {
  /**
   * A plain holder of six public byte fields; nothing checks their values.
   */
  public byte id, compression, sample, precision, voltage, gain;
}
