/*
 * Checked exception that keeps the rejected version byte and shows it in the message.
 */
package com.c.file.error;

/** for file version */
public 
final class 
UnknownVersionException 
extends FileException
{
  byte
  version;
  public UnknownVersionException(byte ver) {
    super("UnknowFileException ver=" + ver);
    this.version = ver;
  }
}
