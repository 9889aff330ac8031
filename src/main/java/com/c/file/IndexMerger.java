/*
 * Copies a sidecar ".index" file into the index area of its med file, right after the header, then
 * deletes the sidecar. The header length is read with a temporary MedReader, which is released
 * before writing. The entry count, derived from the sidecar size, is written first and the raw
 * entries follow it.
 */
package com.c.file;

import com.c.file.error.NoIndexFileException;
import com.c.file.error.UnknownFileException;
import com.c.file.error.UnknownVersionException;

import java.io.File;
import java.io.IOException;

public final class IndexMerger {

	// 打开流水文件
	public static void mergeIndexFile(String medFilePath) throws UnknownFileException, UnknownVersionException, IOException, NoIndexFileException {
		File dataFile = new File(medFilePath);
		// A missing data file is also reported as NoIndexFileException, carrying the data file.
		if (!dataFile.exists()) {
			throw new NoIndexFileException(dataFile);
		}
		// Only the text after the last '.' is replaced, so "rec/a.MED" becomes "rec/a.index". A
		// path with no '.' makes substring throw StringIndexOutOfBoundsException.
		String indexPath = medFilePath.substring(0, medFilePath.lastIndexOf('.')) + ".index";
		File indexFile = new File(indexPath);
		if (!indexFile.exists()) {
			throw new NoIndexFileException(indexFile);
		}
		// 读原文件的头部长度
		MedReader r = new MedReader();
		r.open(medFilePath);
		int headerLen = r.getHeaderLength();
		r.release();
		// 写入新的
		short secondCnt = (short) (indexFile.length() / 4);
		BufferedFileWriter fulldata_writer = new BufferedFileWriter();
		fulldata_writer.openFile(dataFile);
		// The count goes right where the header ends and the entries follow it, which is the
		// layout MedReader parses.
		fulldata_writer.seek(headerLen);
		fulldata_writer.writeShort(secondCnt);
		BufferedFileWriter index_rdr = new BufferedFileWriter();
		index_rdr.openFile(indexFile);
		long cur = 0;
		long total = index_rdr.length();
		while (cur < total) {
			byte[] buf = new byte[1024];
			int len = index_rdr.read(buf);
			if (len == -1) {
				break;
			}
			cur += len;
			fulldata_writer.writeBytesLength(buf, len);
			fulldata_writer.flushBuffer();
		}
		index_rdr.close();
		// The sidecar is deleted only after all of its bytes have been copied.
		index_rdr.deleteFile();
		fulldata_writer.close();
	}

}
