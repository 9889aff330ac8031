/*
 * Reads big-endian primitive values either from a file opened read-only through RandomAccessFile
 * or from any InputStream wrapped in a DataInputStream, and offers both through the DataInput
 * interface. The constructor chosen sets the mode: the File and String paths set fileMode and read
 * the random access file, while the InputStream and byte array paths read the stream. Every read
 * method forwards to the one reader field set at construction, so reads need no mode check. The
 * size recorded at construction is what lets getPosition and readUpTo work in stream mode. close
 * releases whichever source was opened and clears all fields.
 */
package com.c.file;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/** data reader over a file or an input stream */
public final class SeekableDataInput
implements Closeable 
,DataInput
{
  /** file or raw input stream */
  boolean 
  fileMode = false, 
  ready = false;
  
  /** file object */
  File file;
  
  /** reader objects */
  RandomAccessFile randomAccess;
  
  /** reader objects */
  DataInput reader;
  
  /** total size in bytes */
  long size;
  
  /** raw input stream reader */
  DataInputStream dataStream;
  
  /** @param f file */
  private SeekableDataInput(File f)
  throws IOException {
    super();
    this.fileMode = true;
    this.file = f;
    this.randomAccess = new RandomAccessFile(this.file, "r");
    this.reader = this.randomAccess;
    // The size is taken once here, so readUpTo does not see bytes added to the file later.
    this.size = this.randomAccess.length();
    this.ready = true;
    return;
  }
  
  /** @param in stream */
  public SeekableDataInput(InputStream in)
  throws IOException {
    super();
    this.fileMode = false;
    this.dataStream = new DataInputStream(in);
    // available() is stored as the total size; for a ByteArrayInputStream at construction this is
    // the whole array length.
    this.size = this.dataStream.available();
    this.reader = this.dataStream;
    this.ready = true;
    return;
  }
  
  /** @param name file path */
  public SeekableDataInput(String name)
  throws IOException {
    // Delegating to the private File constructor is what selects file mode for a path.
    this(new File(name));
    return;
  }
  
  /** @param b bytes */
  public SeekableDataInput(byte[] b)
  throws IOException {
    // Byte arrays take the stream path, so their size comes from the ByteArrayInputStream.
    this(new ByteArrayInputStream(b));
    return;
  }
  
  /** get current stream or file pointer
   * @return position or -1 */
  public final long getPosition()
  throws IOException {
    if (this.fileMode) {
      if (this.randomAccess != null) {
        return this.randomAccess.getFilePointer();
      }
    } else {
      if (this.dataStream != null) {
        // In stream mode the position is derived from the stored size, e.g. a 100-byte array with
        // 60 bytes still available gives position 40.
        return this.size - this.dataStream.available();
      }
    }
    // -1 is reached only when the current mode's source is null, as after close.
    return -1L;
  }
  
  /** read to fill if possible
   * @param b to write in
   * @return read count */
  public final int readUpTo(byte[] b)
  throws IOException {
    if (b == null) {
      return 0;
    }
    int n = b.length;
    // E.g. size 100, position 90 and a 16-byte array give 10 available, so 10 bytes are read into
    // the front of b, the rest of b is left unchanged, and 10 is returned.
    int available = (int)(this.size - this.getPosition());
    if (available >= n) {
      this.readFully(b);
      return n;
    }
    // An exact-length temporary array keeps readFully from demanding more bytes than remain.
    byte[] temp = new byte[available];
    this.readFully(temp);
    System.arraycopy(temp, 0, b, 0, available);
    return available;
  }

  @Override /** java.io.DataInput */
  public final void readFully(byte[] b)
  throws IOException {
    this.reader.readFully(b);
    return;
  }

  @Override
  public final void readFully(byte[] b, int off, int len)
  throws IOException {
    this.reader.readFully(b, off, len);
    return;
  }

  @Override
  public final int skipBytes(int n)
  throws IOException {
    return this.reader.skipBytes(n);
  }

  @Override
  public final boolean readBoolean()
  throws IOException {
    return this.reader.readBoolean();
  }

  @Override
  public final byte readByte()
  throws IOException {
    return this.reader.readByte();
  }

  @Override
  public final int readUnsignedByte()
  throws IOException {
    return this.reader.readUnsignedByte();
  }

  @Override
  public final short readShort()
  throws IOException {
    return this.reader.readShort();
  }

  @Override
  public final int readUnsignedShort()
  throws IOException {
    return this.reader.readUnsignedShort();
  }

  @Override
  public final char readChar()
  throws IOException {
    return this.reader.readChar();
  }

  @Override
  public final int readInt()
  throws IOException {
    return this.reader.readInt();
  }

  @Override
  public final long readLong()
  throws IOException {
    return this.reader.readLong();
  }

  @Override
  public final float readFloat()
  throws IOException {
    return this.reader.readFloat();
  }

  @Override
  public final double readDouble()
  throws IOException {
    return this.reader.readDouble();
  }

  @Override
  public final String readLine()
  throws IOException {
    return this.reader.readLine();
  }

  @Override
  public final String readUTF()
  throws IOException {
    return this.reader.readUTF();
  }

  @Override
  public final void close()
  throws IOException {
    // Both sources are checked because each constructor sets only one of them.
    if (this.randomAccess != null) {
      this.randomAccess.close();
    }
    if (this.dataStream != null) {
      this.dataStream.close();
    }
    this.fileMode = false;
    this.ready = false;
    this.randomAccess = null;
    this.file = null;
    this.reader = null;
    this.size = 0L;
    this.dataStream = null;
    return;
  }
  
}
