package com.c.file.error;

/** superclass for exceptions */
public 
class FileException 
extends Exception
{
  
  /** to super constructor */
  public FileException(String text) {
    // This is a checked exception; the text becomes its message.
    super(text);
  }
  
}
