/*
 * Plain record of one file's path, id, time span, sampling settings and flags, plus a list of
 * per-channel SegmentInfo entries.
 */
package com.c.file;

import com.dallatec.session.SegmentInfo;

import java.util.ArrayList;

public final class FileInfo {
	public String path;
	public long id;
	public long startTime;
	public long endTime;
	public int sampleRate;
	public int channelCount;
	public boolean isCompressed;
	public boolean isEncrypted;
	public boolean isReadOnly;
	public boolean isLocked;
	public ArrayList<SegmentInfo> channels;

	public FileInfo(long id, String path) {
		// The list starts empty, so channels is never null after construction.
		this.channels = new ArrayList<SegmentInfo>();
		this.id = id;
		this.path = path;
	}
}
