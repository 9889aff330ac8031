/*
 * Writes any text still held in the buffer to the file. Then, under the lock, it flushes and
 * closes the writer and clears every field, so the object holds no open file.
 */
package com.c.stream;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class LogWriter {
	static final byte[] UTF8_BOM = new byte[]{-17, -69, -65};
	FileWriter writer;
	File file;
	Object lock;
	StringBuffer buffer;
	long lineNum;

	public final void flushAndClose() {
		if (buffer != null) {
			try {
				writer.write(this.buffer.toString());
				writer.flush();
				buffer = null;
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		synchronized (lock) {
			try {
				writer.flush();
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			lineNum = 0;
			file = null;
			buffer = null;
			writer = null;
		}
	}
}
