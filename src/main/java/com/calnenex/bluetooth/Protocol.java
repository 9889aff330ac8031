/*
 * Transport contract ConnectionManager drives: connect to an address, write bytes, report the
 * state, close.
 */
package com.calnenex.bluetooth;

public abstract interface Protocol
{
  public abstract void close();
  
  public abstract void connect(String addr);
  
  public abstract boolean isConnected();
  
  public abstract void write(byte[] data);
}
