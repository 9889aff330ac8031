package com.c.file.ecg;

/** on frame */
public interface PacketHandler 
{
  /**
   * on found new event
   * @param type of frame
   * @param bytes frame bytes
   * @return false if the type is not handled */
  public boolean onPacket(byte type, byte[] bytes);
}
