/*
 * Checked exception that keeps the given File, whose toString text forms the message.
 */
package com.c.file.error;

import java.io.File;

/** index file missing */
public 
final class
NoIndexFileException
extends FileException
{
  File file;
  public NoIndexFileException(File f) {
    super("NoIndexFileException " + f.toString());
    this.file = f;
    return;
  }
}
