/*
 * Opens a med file through a DataSource, checks its sign and version, parses the version-specific
 * header layout, and loads the per-second frame index into memory. Later calls map seconds to byte
 * offsets and read byte ranges, each read opening and closing its own SeekableDataInput. State is
 * shared across synchronized methods and set by open. Until a header parses successfully, the
 * query methods return -1 or false. Reopening an equal source only bumps the reference count and
 * does not parse the header again.
 */
package com.c.file;

import com.c.file.error.UnknownFileException;
import com.c.file.error.UnknownVersionException;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public final class MedReader {

	/**
	 * Incremented by each open and decremented by release. It is reset to 0 when a different
	 * source is opened.
	 */
	private AtomicInteger refCount = new AtomicInteger(0);
	private MedHeader header;
	private DataSource source;
	/**
	 * Clamped to at most 3600 when read.
	 */
	private short secondCount = 0;
	/**
	 * Byte offset of each second's first frame, with the flag bit cleared.
	 */
	private int[] framePositions;
	/**
	 * Seconds whose index entry had the top bit set. Stays null when no entry is flagged.
	 */
	private short[] flaggedSeconds;
	/**
	 * File position just after the stored second count.
	 */
	private long indexStart = -1;
	private int headerLength = 0;
	private boolean isOpen = false;
	private long lastAccess = 0;
	private int pendingCount = 0;
	private long totalLength = 0;
	/**
	 * Each listed version has its own branch in readHeader.
	 */
	static final byte[] SUPPORTED_VERSIONS = { 0, 1 };

	public MedReader() {
	}

	private synchronized boolean isOpen() {
		return this.isOpen;
	}

	/** 建议使用后,调用此方法,释放资源 */
	public final synchronized void release() throws IOException {
		// Only lowers the count. Streams are already closed by readHeader and readAt after each
		// use.
		this.refCount.getAndDecrement();
	}

	/**
	 * 获取头部对象
	 * 
	 * @return 头部对象
	 */
	public final synchronized MedHeader getHeader() {
		return this.header;
	}

	/**
	 * 获得秒长
	 * 
	 * @return s
	 */
	public final short getSecondCount() {
		return this.secondCount;
	}

	/**
	 * 获取头部长度
	 * 
	 * @return byte
	 */
	public final int getHeaderLength() {
		return this.headerLength;
	}

	/** 打开指定路径的文件,路径为null时重新打开当前数据源; 使用后需调用release释放资源 */
	public final void open(String medFilePath) throws IOException, UnknownFileException, UnknownVersionException {
		// A null path reopens the current source. Before any source is set, openSource simply
		// returns.
		if (medFilePath != null) {
			openSource(new DataSource(medFilePath));
		} else {
			openSource(this.source);
		}
	}

	private synchronized void openSource(DataSource source) throws IOException, UnknownFileException, UnknownVersionException {
		if (source == null) {
			return;
		}
		// An equal source keeps isOpen set, so readHeader returns at once and only the count
		// rises. A new source marks the reader closed and restarts the count, which the increment
		// below makes 1.
		if (this.source != null) {
			if (!this.source.equals(source)) {
				// 关闭就的映射
				this.isOpen = false;
				this.source = source;
				this.refCount.set(0);
			}
		} else {
			this.source = source;
			this.isOpen = false;
			this.refCount.set(0);
		}
		this.refCount.getAndIncrement();
		this.lastAccess = System.currentTimeMillis();
		readHeader();
	}

	private synchronized void readHeader() throws UnknownFileException, IOException, UnknownVersionException {
		if (isOpen()) {
			return;
		}
		// The header is parsed from a fresh reader, and totalLength is taken from its size.
		SeekableDataInput in = this.source.openReader();
		this.totalLength = in.size;

		byte[] sign = new byte[MedHeader.SIGN_LENGTH];
		in.readUpTo(sign);

		// 校验标识符
		byte[] expectedSign = "MED".getBytes();
		boolean signMatches = false;
		// Both arrays come from "MED".getBytes(), so the length test passes and the byte loop
		// decides the match.
		if (sign.length == expectedSign.length) {
			signMatches = true;
			for (int k = 0; k < sign.length; k++) {
				if (expectedSign[k] != sign[k]) {
					signMatches = false;
					break;
				}
			}
		}
		if (!signMatches) {
			throw new UnknownFileException(in);
		}
		// 校验版本号
		byte v = in.readByte();

		boolean supported = false;
		for (int k = 0; k < MedReader.SUPPORTED_VERSIONS.length; k++) {
			if (v == MedReader.SUPPORTED_VERSIONS[k]) {
				supported = true;
			}
		}
		if (!supported) {
			throw new UnknownVersionException(v);
		}
		MedHeader h = null;
		switch (v) {
		case 0:
			byte[] id = new byte[12]; // 1-12
			in.readUpTo(id);
			long recordTime = in.readLong(); // long - 1-8
			byte dataTypeNum = in.readByte(); // byte - 1
			// The count is a signed byte, so a stored value above 127 becomes negative and this
			// allocation throws NegativeArraySizeException.
			byte[] datatypes_id = new byte[dataTypeNum];
			in.readUpTo(datatypes_id);
			byte[] datatypes_compress = new byte[dataTypeNum];
			in.readUpTo(datatypes_compress);
			byte[] datatypes_sample = new byte[dataTypeNum];
			in.readUpTo(datatypes_sample);
			byte[] datatypes_precision = new byte[dataTypeNum];
			in.readUpTo(datatypes_precision);
			byte[] datatypes_voltage = new byte[dataTypeNum];
			in.readUpTo(datatypes_voltage);
			byte[] datatypes_gain = new byte[dataTypeNum];
			in.readUpTo(datatypes_gain);
			long userid = in.readLong();
			byte index = in.readByte();
			byte readByteNum = in.readByte();
			// The length is read unsigned, so 0xC8 means 200 bytes. Version 0 reserve bytes are
			// read only to move past them.
			byte[] reserveBytes_ = new byte[readByteNum & 0xFF];
			in.readUpTo(reserveBytes_);
			h = new MedHeader();
			h.assign("MED".getBytes(), v, id, recordTime, dataTypeNum, datatypes_id, datatypes_compress, datatypes_sample,
					datatypes_precision, datatypes_voltage, datatypes_gain, userid, index, readByteNum);
			break;
		case 1:
			// 1-12
			byte[] id_new = new byte[12];
			in.readUpTo(id_new);
			// long - 1-8
			long recordTime_new = in.readLong();
			// byte - 1
			byte dataTypeNum_new = in.readByte();
			byte[] datatypes_id_new = new byte[dataTypeNum_new];
			in.readUpTo(datatypes_id_new);
			byte[] datatypes_compress_new = new byte[dataTypeNum_new];
			in.readUpTo(datatypes_compress_new);
			byte[] datatypes_sample_new = new byte[dataTypeNum_new];
			in.readUpTo(datatypes_sample_new);
			byte[] datatypes_precision_new = new byte[dataTypeNum_new];
			in.readUpTo(datatypes_precision_new);
			byte[] datatypes_voltage_new = new byte[dataTypeNum_new];
			in.readUpTo(datatypes_voltage_new);
			byte[] datatypes_gain_new = new byte[dataTypeNum_new];
			in.readUpTo(datatypes_gain_new);
			// long
			long userid_new = in.readLong();
			// byte
			byte index_new = in.readByte();
			// short
			short readByteNum_new = in.readShort();
			// byte
			byte[] reserveBytes_new = new byte[readByteNum_new & 0xFFFF];
			in.readUpTo(reserveBytes_new);

			h = new MedHeader();
			h.assign("MED".getBytes(), v, id_new, recordTime_new, dataTypeNum_new, datatypes_id_new, datatypes_compress_new,
					datatypes_sample_new, datatypes_precision_new, datatypes_voltage_new, datatypes_gain_new, userid_new, index_new,
					readByteNum_new);
			// Version 1 keeps the reserve bytes as the extension. setExtension sets reserveByteNum
			// again to their length.
			h.setExtension(reserveBytes_new);
			break;
		}
		this.header = h;
		// The header ends after the reserve area. The two-byte second count follows immediately,
		// and IndexMerger writes at this offset.
		this.headerLength = (int) in.getPosition(); // 头部长度

		// 读取秒数
		this.secondCount = in.readShort();
		// Counts above 3600 are capped. A negative stored count stays negative, and with an index
		// present the allocation below then throws.
		this.secondCount = (short) Math.min(3600, this.secondCount);
		this.indexStart = in.getPosition();
		if (hasIndex()) {
			int flagc = 0;
			short i = 0;
			short[] fs = new short[this.secondCount];
			this.framePositions = new int[this.secondCount];
			int flag = Integer.MIN_VALUE;
			int v_ = 0;
			for (; i < this.secondCount; i++) {
				v_ = in.readInt();
				// The top bit marks a flagged second. Example: 0x80000400 flags the second and
				// stores offset 0x400, which is 1024.
				if ((v_ & flag) == flag) {
					fs[flagc++] = i;
				}
				this.framePositions[i] = v_ & Integer.MAX_VALUE;
			}
			// 跳过剩余索引
			int skip = (3600 - i) * 4;
			in.skipBytes((short) skip);
			if (flagc > 0) {
				this.flaggedSeconds = new short[flagc];
				System.arraycopy(fs, 0, this.flaggedSeconds, 0, flagc);
			}
		}
		in.close();
		// Set only after a complete parse. If anything above throws, isOpen stays false and the
		// next open parses again.
		this.isOpen = true;
	}

	private boolean hasIndex() {
		return this.header != null && this.header.indexExist == 1;
	}

	/**
	 * 读取给定长度的数据
	 * 
	 * @param startPos 文件字节位置
	 * @param buf 读取缓冲区
	 * @return int 读取的字节数
	 */
	public final int readAt(int startPos, byte[] buf) throws IOException {
		// Returns -1 when the reader is not open, and 0 for an empty buffer without opening the
		// source.
		if (!isOpen()) {
			return -1;
		}
		if (buf.length == 0) {
			return 0;
		}
		SeekableDataInput in = this.source.openReader();
		long pos = startPos;
		// A file is positioned by seeking. A stream is reset to its mark and then skipped forward.
		if (in.fileMode) {
			if (in.randomAccess != null) {
				in.randomAccess.seek(pos);
			}
		} else if (in.dataStream != null) {
			in.dataStream.reset();
			in.dataStream.skip(pos);
		}
		// The result may be less than buf.length near the end of the data.
		int len = in.readUpTo(buf);
		in.close();
		return len;
	}

	/**
	 * 判定索引是否有效
	 * 
	 * @param second 时刻
	 * @return true 有效,否则无效
	 */
	public final synchronized boolean isIndexPointValid(short second) {
		if (!isOpen()) {
			System.out.println("Reader err --- isExistIndexPoint() --- isOpen=false");
			return false;
		}
		// Valid seconds lie in [0, secondCount). Callers check here first because getFramePosition
		// throws for other values.
		if (second < 0 || second >= this.secondCount) {
			System.out.println("Reader err --- isExistIndexPoint() --- second:" + second + ",size:" + this.secondCount);
			return false;
		}
		return true;
	}

	/**
	 * 获取索引信息,给定时刻的位置
	 * 
	 * @param second 时刻
	 * @return 数据帧位置(byte)
	 * @throws IOException
	 */
	public final int getFramePosition(short second) throws IOException {
		if (!isOpen()) {
			System.out.println("Reader err --- getFramePosition() --- isOpen=false");
			return -1;
		}
		if (second < 0 || second >= this.secondCount) {
			throw new IllegalArgumentException("second:" + second + "  not in [0," + this.secondCount + ")");
		}
		// Without an index there are no stored offsets, so -1 is returned after logging.
		if (hasIndex()) {
			return this.framePositions[second];
		}
		System.out.println("Reader err --- getFramePosition() --- isIndexExist=false");
		return -1;
	}

	/**
	 * 获取文件长度
	 * 
	 * @return 文件长度(byte)
	 */
	public final long getTotalLength() {
		// Returns -1 until a header has been parsed.
		if (!isOpen()) {
			return -1;
		}
		return this.totalLength;
	}

}
