/*
 * Reassembles frames from arbitrary byte chunks. Bytes kept from the last call go in front of the
 * new chunk, and the scan looks for a 0xFF start byte. A complete frame goes to the PacketDecoder
 * with the index of its length byte, and a non-null result goes to the FrameHandler with the type
 * byte. An incomplete tail waits in the buffer for the next call, and skipped bytes are reported
 * as one type -1 frame.
 */
package com.dallatec.protocol;

import com.drabelix.timer.PacketDecoder;

public final class FrameParser {

	private byte[] buffer = null;
	private int bufferLength = 0;
	private int bufferSize = 0;
	private Object lock = new Object();
	private PacketDecoder source;
	private FrameHandler listener;

	public FrameParser(PacketDecoder source) {
		bufferSize = 115200;
		this.source = source;
		synchronized (lock) {
			buffer = new byte[bufferSize];
			bufferLength = 0;
		}
	}

	public void setListener(FrameHandler listener) {
		this.listener = listener;
	}

	/**
	 * Persists across calls, so junk split over two chunks is still reported once.
	 */
	int invalidCount = 0;
	public void parse(byte[] data, int length) {
		// 先拼接
		if (bufferLength != 0) {
			// For example, 2 kept bytes and a 10-byte chunk merge into 12 bytes, and the buffer is
			// emptied.
			int sum = bufferLength + length;
			byte[] bs = new byte[sum];
			synchronized (lock) {
				// 上一包剩下的数据
				System.arraycopy(buffer, 0, bs, 0, bufferLength);
				// 新包数据
				System.arraycopy(data, 0, bs, bufferLength, length);
				// 还原
				bufferLength = 0;
				length = sum;
				data = bs;
			}
		}

		// 再正常解析
		if (length <= 2) {
			// Two bytes or fewer are kept whole, without looking for a start byte.
			synchronized (lock) {
				// 不完整数据
				System.arraycopy(data, 0, buffer, 0, length);
				bufferLength = length;
			}
			return;
		}

		for (int i = 0; i < length; i++) {

			// 头1字节
			if (data[i] != (byte) 0xFF) {
				// 无用于数据
				invalidCount++;
				continue;
			}
			if (invalidCount > 0) {
				// 统计无用数
				listener.onFrame(-1, new short[1]);
				invalidCount = 0;
			}
			
			// 1.帧剩余长度1字节+2.帧标签1字节+预留校验&结尾1字节
			int r = length - i;
			// A frame needs at least a start, length, type and checksum byte, so fewer than 4
			// bytes from the start byte wait for more data.
			if (r < 4) {
				synchronized (lock) {
					// 不完整数据
					System.arraycopy(data, i, buffer, 0, r);
					bufferLength = r;
				}
				return;
			}

			int indexM1 = i + 1;
			int sM1 = data[indexM1] & 0x0FF;// 剩余长度

			// 检测剩余长度是否满足头+尾，至少2字节
			int indexP = sM1 + i;// 1帧尾索引
			// The frame runs from i through i+1+sM1. For example, i=0 with length byte 3 needs 5
			// bytes; otherwise the tail is kept.
			if (indexP + 1 >= length) {
				synchronized (lock) {
					// 不完整数据
					System.arraycopy(data, i, buffer, 0, r);
					bufferLength = r;
				}
				return;
			}

			// 解析帧
			int indexP0 = indexM1 + 1;
			int frameType = data[indexP0] & 0xFF;// 帧类型
			short[] payload = null;
			// Length bytes 0 and 255 are not decoded and count as invalid. A failed decode moves
			// on one byte, so a 0xFF inside the rejected frame can start the next try.
			if (sM1 > 0 && sM1 != 255) {
				payload = source.decode(data, indexM1);
			}

			if (payload != null) {
				listener.onFrame(frameType, payload);
				// With i=0 and length byte 3, i becomes 4 and the loop increment moves it to 5,
				// the first byte after the frame.
				i = indexP + 1;// 往后推，循环自增后指向下一帧
			} else {
				// 解析失败的帧头计为无用数据
				invalidCount++;
			}
		}
	}

}
