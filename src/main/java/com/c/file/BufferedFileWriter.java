package com.c.file;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/** buffered writer for a random access file */
public final class BufferedFileWriter {
  
  /** file objects */
  RandomAccessFile 
  raf;     // access
  File 
  file;    // file
  ByteArrayOutputStream
  buffer;  // to buffer
  DataOutputStream
  dataOut; // to write
  
  String 
  label = "Writer";

  /** @return if no file yet */
  final boolean 
  createFile(String path) throws IOException {
    // Sets the file even when one already exists at the path; false then means the file was
    // already there, and the writer is still not open.
    this.file = new File(path);
    return this.file.createNewFile();
  }
  
  /** open the file and the buffer if not open yet */
  final synchronized void
  open() throws FileNotFoundException {
    // A second call does nothing, so the buffer and the file pointer are kept.
    if (this.isOpen() == false) {
      this.raf = new RandomAccessFile(this.file, "rw");
      this.buffer = new ByteArrayOutputStream(8192);
      this.dataOut = new DataOutputStream(this.buffer);
    }
    return;
  }

  /** set the file and open it */
  final synchronized void
  openFile(File f) throws FileNotFoundException {
    this.file = f;
    this.open();
    return;
  }

  /** @return true if file and buffer are open */
  final synchronized boolean 
  isOpen() {
    return (this.raf != null) && (this.buffer != null);
  }

  /** flush the buffer and close everything */
  final synchronized void 
  close() throws IOException {
    if (this.isOpen()) {
      // Buffered bytes are written before the file is closed; otherwise they would be lost.
      this.flushBuffer();
      this.raf.close(); this.raf = null;
      this.dataOut.close(); this.dataOut = null;
      this.buffer.close(); this.buffer = null;
    }
    return;
  }
  
  /**
   * write part data put to a buffer
   * @param b to write after buffer
   */
  public final void 
  writeBytes(byte[] b) throws IOException {
    if (b == null) {
      return;
    } else {
      this.writeBytesLength(b, b.length);
    }
  }

  /** write only part of buffer
   * @param b buffer
   * @param length to copy */
  public final void 
  writeBytesLength(byte[] b, int length) throws IOException {
    if (this.isOpen()) {
      // Bytes only reach memory here and go to the file on flushBuffer or close. When the writer
      // is not open they are dropped.
      synchronized (this.buffer) {
	this.dataOut.write(b, 0, length);
      }
    }
  }
  
  /** random access file feature
   * @param pos to set */
  public final void 
  seek(long pos) throws IOException {
    if (this.isOpen()) {
      // This also moves where the next flushBuffer writes, so bytes still in the buffer land at
      // the new position.
      synchronized (this.raf) {
	this.raf.seek(pos);
      }
    }
  }
  
  /** buffer data flush to a file
   * @throws IOException */
  public final void 
  flushBuffer()
  throws IOException {  
    byte[] data = null;
    if (this.isOpen()) {
      synchronized (this.buffer) {
        // The buffer is taken and cleared under its own lock, then written under the file lock, so
        // other writers can keep appending during the file write.
        data = this.buffer.toByteArray();
        this.buffer.reset();
      }
      if (data != null) {
        synchronized (this.raf) {
          this.raf.write(data);
        }
      }
    }
  }
  
  /** get position in the file
   * @return position in the file or -1 */
  public final long 
  getPosition()
  throws IOException {
    if (this.isOpen()) {
      synchronized (this.raf) {
        return this.raf.getFilePointer();
      }
    } else {
      return -1L;
    }
  }
  
  /** delete file after close
   * @return true on done */
  public final boolean 
  deleteFile() 
  throws IOException {
    if (this.isOpen()) {
      this.close();
    }
    // close flushes first, so pending data is written before the file is removed.
    return this.file.delete();
  }
  
  /** write numerical value for info
   * @param value to write */
  public final void 
  writeShort(short value)
  throws IOException { 
    if (this.isOpen()) {
      synchronized (this.raf) {
        // Two bytes go straight to the file, ahead of any bytes still waiting in the buffer.
        this.raf.writeShort(value);
      }
    }
  }

  /** read file length
   * @return length of the file
   * @throws IOException */
  public final long 
  length() throws IOException { 
    if (this.isOpen()) {
      synchronized (this.raf) {
        return this.raf.length();
      }
    } else {
      return -1; 
    }
  }

  /** read bytes from the file
   * @param b to read into
   * @return read count or -1
   * @throws IOException */
  public final int 
  read(byte[] b) throws IOException { 
    if (this.isOpen()) {
      synchronized (this.raf) {
        return this.raf.read(b);
      }
    } else {
      return -1; 
    }
  }

}
