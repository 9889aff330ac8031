/*
 * Opens a med file through a single MedReader and turns ranges of recorded seconds into parsed
 * packets. Each open builds a new PacketDispatcher and PacketReader and registers this object for
 * every callback the dispatcher accepts, so subclasses receive the parsed data through the
 * listener methods they implement. read depends on the PacketReader created by open, so open must
 * be called first. read resolves seconds to byte offsets with the reader's index, reads those
 * bytes in one block and hands them to the parser.
 */
package com.c.file;

import com.c.file.ecg.PacketDispatcher;
import com.c.file.ecg.PacketListener;
import com.c.file.ecg.PacketReader;
import com.c.file.ecg.ParamsListener;
import com.c.file.ecg.RawListener;
import com.c.file.ecg.ShortListener;
import com.c.file.ecg.SignalListener;
import com.c.file.error.UnknownFileException;
import com.c.file.error.UnknownVersionException;

import java.io.IOException;

public abstract class AbstractMedReader implements SignalListener, PacketListener, ParamsListener, RawListener,
		ShortListener {

	/**
	 * Null until open runs; rebuilt on every open.
	 */
	PacketDispatcher dispatcher;
	PacketReader packetReader;
	/**
	 * Created once per instance and reused by every open call; getReader exposes this same object.
	 */
	MedReader reader = new MedReader();

	/** 访问低层 */
	public final MedReader getReader() {
		return this.reader;
	}

	/**
	 * 打开一个文件资源,采用路径方式
	 * 
	 * @param filePath 文件路径
	 * @throws IOException 文件读写错误
	 * @throws UnknownFileException 未知的文件类型错误-校验头不一致
	 * @throws UnknownVersionException 未知的文件版本号错误
	 */
	public final void open(String filePath) throws IOException, UnknownFileException, UnknownVersionException {
		// The file is opened and its header checked before any parsing objects are built, so a bad
		// file throws before the dispatcher is replaced.
		this.reader.open(filePath);
		this.dispatcher = new PacketDispatcher();
		this.packetReader = new PacketReader(this.dispatcher);
		// This object is registered as every listener, so all packet kinds parsed from the buffer
		// come back to the subclass.
		this.dispatcher.setTripleListener(this);
		this.dispatcher.setParamsListener(this);
		this.dispatcher.setRawListener(this);
		this.dispatcher.setShortListener(this);
		this.dispatcher.setSignalListener(this);
	}

	/**
	 * 读取数据,并解析
	 * 
	 * @param startSecond 数据起始真实时刻 s
	 * @param len 长度 s
	 * @return 返回读取的数据长度(byte)
	 * @throws IOException
	 */
	public final int read(short startSecond, short len) throws IOException {
		MedReader r = this.reader;
		int start = -1;
		// The start offset stays -1 if the reader is closed, the second is outside [0,
		// secondCount), or the file has no index. Any of these ends in an IOException.
		if (r.isIndexPointValid(startSecond)) {
			start = r.getFramePosition(startSecond);
		}
		if (start == -1) {
			throw new IOException("Reader err --- read():startSecond=" + startSecond + ",len=" + len + " did not get start");
		}
		// Example: startSecond 10 and len 5 give endS 15. If 15 is not below secondCount, the read
		// runs to the end of the file instead.
		short endS = (short) (startSecond + len);
		int end = -1;
		if (r.isIndexPointValid(endS)) {
			end = r.getFramePosition(endS);
		}
		if (end == -1) {
			end = (int) r.getTotalLength();
		}
		int readLen = end - start;
		// Empty or reversed ranges are rejected, so the buffer allocated below always has a
		// positive size.
		if (readLen <= 0) {
			throw new IOException("Reader err --- read():startSecond=" + startSecond + ",len=" + len + ",start>=end  (" + start + ","
					+ end + ")");
		}
		byte[] buf = new byte[readLen];
		r.readAt(start, buf);
		this.packetReader.parse(buf);
		return buf.length;
	}

}
