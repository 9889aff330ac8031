package com.c.file.ecg;

/** resettable component */
public 
interface Resettable {

  /** clear internal memory 
   */
  public void
  reset();  
  
}
