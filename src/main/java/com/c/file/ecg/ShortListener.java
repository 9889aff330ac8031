package com.c.file.ecg;

/** callback */
public interface ShortListener {
  /* NO-OP */
}
