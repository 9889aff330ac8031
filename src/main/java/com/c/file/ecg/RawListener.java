package com.c.file.ecg;

/** callback */
public interface RawListener {
  /* NO-OP */
}
