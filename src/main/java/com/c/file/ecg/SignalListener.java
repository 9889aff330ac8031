package com.c.file.ecg;

/** callback */
public interface SignalListener {
  
}
