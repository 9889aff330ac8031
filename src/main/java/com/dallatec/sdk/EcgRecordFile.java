/*
 * Collects a recording's events in memory and computes statistics from them, and also reads
 * statistics back from event files on disk. During a record, addEvent feeds each Reading to the
 * collector. endRecord computes and reports the result and clears the collector; when an output
 * stream is open, it also closes the stream and starts StatisticsTask to recompute statistics from
 * the record's .ann file. Each entry on disk is 13 bytes: a kind byte, a long timestamp and an int
 * value.
 */
package com.dallatec.sdk;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public final class EcgRecordFile {

	/**
	 * Joined directly to the record name, so it must end with a path separator.
	 */
	public static String rootDir;
	private static final String CACHE_DIR = "/ecg.cache.jhz/";
	static final boolean ENABLED = true;
	BufferedOutputStream output;
	EcgAnalyzer collector = null;
	String recordName = null;
	EcgRecordServiceCallback callback;

	EcgRecordFile(EcgRecordServiceCallback callback) {
		this.callback = callback;
	}

	/**
	 * 从事件文件中计算分类统计结果
	 * @param s 录波名称
	 */
	public static RecordStatistics loadAnnotations(String s) {
		// Returns null when the record's .ann file does not exist.
		String s1 = rootDir + s + ".ann";
		File file = new File(s1);
		if (!file.exists()) {
			return null;
		} else {
			return readStatisticsFile(s1);
		}
	}

	public static void prepare() {
	}

	/**
	 * Returns null for a null or empty list. Otherwise every event goes into a new analyzer and
	 * the analyzer's computed result is returned.
	 */
	private static RecordStatistics buildStatistics(ArrayList arraylist) {
		if (arraylist == null)
			return null;
		if (arraylist.isEmpty()) {
			return null;
		} else {
			EcgAnalyzer ecganalyzer = new EcgAnalyzer();
			for (Reading reading : (ArrayList<Reading>) arraylist) {
				ecganalyzer.addFrame(reading);
			}

			ecganalyzer.computeResult();
			return ecganalyzer.result;
		}
	}

	private static ArrayList readEvents(DataInputStream datainputstream){
		return Reading.readAll(datainputstream);
	}

	/**
	 * 读取事件文件获得统计结果
	 * @param s 文件路径
	 */
	private static RecordStatistics readStatisticsFile(String s) {
		FileInputStream fileinputstream;
		try {
			fileinputstream = new FileInputStream(s);
		} catch (FileNotFoundException filenotfoundexception) {
			filenotfoundexception.printStackTrace();
			return null;
		}
		BufferedInputStream bufferedinputstream = new BufferedInputStream(
				fileinputstream);//为另一个输入流添加一些功能，在创建 BufferedInputStream 时，
		// 会创建一个内部缓冲区数组。在读取或跳过流中的字节时，可以根据需要从包含的输入流再次填充该内部缓冲区，
		// 一次填充多个字节。mark 操作记录输入流中的某个点，reset 操作使得在从包含的输入流中获取新字节之前，再次读取自最后一次 mark 操作后读取的所有字节。
		DataInputStream datainputstream = new DataInputStream(
				bufferedinputstream);//允许应用程序以与机器无关方式从底层输入流中读取基本 Java 数据类型。应用程序可以使用
										// DataOutputStream 写入由 DataInputStream 读取的数据。
		EcgAnalyzer ecganalyzer = new EcgAnalyzer();
		try {
			// Reads only while a whole 13-byte entry (1 + 8 + 4) remains, so trailing partial
			// bytes are ignored. An I/O error stops reading, but the events read so far are still
			// computed.
			while (datainputstream.available() >= 13) {
				Reading a = readEntry(datainputstream);//一次读一个事件
				ecganalyzer.addFrame(a);
			}
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		ecganalyzer.computeResult();
		try {
			datainputstream.close();
		} catch (IOException ioexception1) {
			ioexception1.printStackTrace();
		}
		return ecganalyzer.result;
	}

	/**
	 * Reads the fields in the order kind, timestamp, value, big-endian as DataInputStream reads
	 * them.
	 */
	private static Reading readEntry(DataInputStream datainputstream) throws IOException {
		Reading a = new Reading();
		a.kind = datainputstream.readByte();
		a.timestamp = datainputstream.readLong();
		a.packedValue = datainputstream.readInt();

		return a;
	}

	private static ArrayList readEventsFile(String s) {
		FileInputStream fileinputstream;
		try {
			fileinputstream = new FileInputStream(s);
		} catch (FileNotFoundException filenotfoundexception) {
			filenotfoundexception.printStackTrace();
			return null;
		}
		BufferedInputStream bufferedinputstream = new BufferedInputStream(
				fileinputstream);
		DataInputStream datainputstream = new DataInputStream(
				bufferedinputstream);
		ArrayList arraylist = readEvents(datainputstream);
		try {
			datainputstream.close();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		return arraylist;
	}

	/**
	 * Starts a fresh collector, names the record with the current time in milliseconds and reports
	 * the start.
	 */
	private void beginRecord() {
		String recordName = "" + System.currentTimeMillis();

		collector = new EcgAnalyzer();

		this.recordName = recordName;
		if (callback != null)
			callback.recordStart(recordName);

	}

	/**
	 * Must not be called after endRecord, which sets collector to null.
	 */
	public final void addEvent(Reading a) {
		collector.addFrame(a);
	}

	/**
	 * Statistics come from the in-memory collector. When there is no result, the callback still
	 * gets a call with a null name, zero and null arrays.
	 */
	public final void endRecord() {
		if (callback != null)
			callback.recordEnd(recordName);

		collector.computeResult();
		RecordStatistics statistics = collector.result;
		if (statistics != null) {
			if (callback != null)
				callback.recordStatistics(recordName, statistics.averageRate,
						statistics.ratios, statistics.counts,
						statistics.category);
		} else if (callback != null)
			callback.recordStatistics(null, 0, null, null, 0);
		collector = null;
		if (output != null) {
			try {
				output.flush();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}finally{
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The file-based pass runs on its own thread named statistic, so the record callback
			// can receive statistics a second time, from that thread.
			output = null;
			if (callback != null)
				callback.recordEnd(recordName);
			(new Thread(new StatisticsTask(this), "statistic")).start();
		}
	}
}
