/*
 * Writes a med file in three stages that must run in order. createFile writes the header, a zero
 * second count and, when the header has an index, 3600 zero index slots, and opens a ".index"
 * sidecar. appendIndexEntry records the main file's current position for each frame in the
 * sidecar, while writeData appends frame bytes. close seeks back to set the frame count, copies
 * the sidecar entries into the reserved slots, and deletes the sidecar.
 */
package com.c.file;

import java.io.IOException;
import java.util.HashSet;

public final class MedWriter {

	MedHeader header;
	long dataLength;
	/**
	 * Filled once from the header's ids at construction. Types added to the header later are not
	 * included.
	 */
	HashSet<Byte> ids = new HashSet<Byte>();

	BufferedFileWriter mainFile;
	BufferedFileWriter indexFile;
	/**
	 * Starts at -1, so after n appendIndexEntry calls it holds n-1.
	 */
	short frameCount = -1;

	String prefix;

	public MedWriter(MedHeader header) {
		this.header = header;
		loadIds();
	}

	/**
	 * header.ids must be non-null. A header from the public constructor starts with an empty
	 * array.
	 */
	private void loadIds() {
		byte[] ids_ = this.header.ids;
		for (int i = 0; i < ids_.length; i++) {
			this.ids.add(ids_[i]);
		}
	}

	public final boolean isIdAllowed(byte id) {
		return this.ids.contains(id);
	}

	public final void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public final synchronized void createFile(String filePath) throws IOException {
		System.out.println("createFile  --name=" + filePath);
		this.mainFile = new BufferedFileWriter();
		this.mainFile.label = this.prefix + " main ";
		// ".MED" is added to the given path. The result of createFile is only logged.
		boolean isok = this.mainFile.createFile(filePath + ".MED");
		System.out.println("createFile  --createok=" + isok);
		this.mainFile.open();
		byte[] headBytes = this.header.toBytes();
		this.mainFile.writeBytes(headBytes);
		// The header length is also the offset of the second count, which close rewrites.
		dataLength = headBytes.length;

		this.mainFile.dataOut.writeShort(0);
		// The reserved area matches what MedReader parses: a 2-byte count followed by 3600 × 4 =
		// 14400 bytes of slots.
		if (this.header.indexExist == 1) {
			for (long i = 0; i < 3600; i++) {
				this.mainFile.dataOut.writeInt(0);
			}
			this.indexFile = new BufferedFileWriter();
			this.indexFile.label = this.prefix + " index ";
			this.indexFile.createFile(filePath + ".index");
			this.indexFile.open();
		}
		this.mainFile.flushBuffer();
	}

	public final String getPath() {
		return this.mainFile.file.getAbsolutePath();
	}

	// 向索引文件写入主文件当前位置,isElec 为真时置最高位
	public final synchronized void appendIndexEntry(boolean isElec) throws IOException {
		if (this.indexFile != null) {
			// The position is narrowed to int, and isElec sets the top bit that MedReader strips
			// off and records as a flagged second.
			int index = (int) this.mainFile.getPosition();
			if (isElec) {
				index |= Integer.MIN_VALUE;
			}
			BufferedFileWriter writer = this.indexFile;
			if (writer.isOpen()) {
				synchronized (writer.raf) {
					writer.raf.writeInt(index);
				}
			}
		}
		// The count rises even when the header has no index.
		this.frameCount++;
	}

	public final synchronized void writeData(byte[] data) throws IOException {
		this.mainFile.writeBytes(data);
	}

	public final synchronized void flush() throws IOException {
		this.mainFile.flushBuffer();
	}

	public final synchronized void close() throws IOException {
		this.mainFile.close();
		this.mainFile.open();
		// Returns to the second-count field written as 0 by createFile and stores the final count
		// there.
		this.mainFile.seek(this.dataLength);
		this.mainFile.writeShort(this.frameCount);

		if (this.indexFile != null) {
			this.indexFile.close();
			this.indexFile.open();
			long cur = 0;
			this.indexFile.seek(cur);
			long total = this.indexFile.length();
			// The sidecar is copied in 1024-byte chunks to the position after the count, where the
			// reserved slots begin.
			while (cur < total) {
				byte[] buf = new byte[1024];
				int len = this.indexFile.read(buf);
				if (len == -1) {
					break;
				}
				cur += len;
				this.mainFile.writeBytesLength(buf, len);
				this.mainFile.flushBuffer();
			}
			this.indexFile.close();
			this.indexFile.deleteFile();
			// Cleared so that a second close skips the index copy.
			this.indexFile = null;
		}
		this.mainFile.close();
	}

	public final long getLength() {
		return this.mainFile.file.length();
	}

}
