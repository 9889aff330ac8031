/*
 * Checked exception whose message names the source only by its hash code.
 */
package com.c.file.error;

import com.c.file.SeekableDataInput;

/** unrecognized file */
public 
final class 
UnknownFileException 
extends FileException
{
  public UnknownFileException(SeekableDataInput f) {
    super("UnknowFileException " + f.hashCode());
  }
}
