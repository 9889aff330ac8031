package com.c.file;

/** six byte values */
public final class SlotBytes {
  public byte slot1, slot2, slot3, slot4, slot5, slot6;
}
