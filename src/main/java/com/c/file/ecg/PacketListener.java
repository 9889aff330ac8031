package com.c.file.ecg;

/** callback */
public
interface PacketListener {
  /* NO-OP */
}
