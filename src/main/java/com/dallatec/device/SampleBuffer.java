/*
 * Fixed 1024-byte staging buffer: fillBuffer appends bytes up to capacity, and copyAvailableBytes
 * moves bytes from an offset to the front.
 */
package com.dallatec.device;

/**
 *  样本字节缓冲区（容量 1024 字节）。
 */
public final class SampleBuffer {
	private int length = 0;
	private byte[] buffer = new byte[1024];

	private byte byteAt(int idx) {
		return buffer[idx];
	}

	private int getLength() {
		return length;
	}

	/**
	 * Returns the number copied, min(free space, bufferLength); for example, with 1000 bytes held,
	 * a 100-byte request copies 24.
	 */
	private int fillBuffer(byte[] buff, int startIndex, int bufferLength) {
		int maxlen = Math.min(this.buffer.length - this.length, bufferLength);
		int start = this.length > 0 ? this.length - 1 : 0;
		for (int i = 0; i < maxlen; i++)
			this.buffer[start + i] = buff[startIndex + i];
		this.length = this.length + maxlen;
		System.out.println("---fillBuffer---  start:" + startIndex + ",len:" + bufferLength + ",data.len:" + buff.length
				+ ",num:" + maxlen + ",bufferLen:" + this.length);
		return maxlen;
	}

	private static void noopInit() {
	}

	/**
	 * Keeps length - 1 - start bytes. For example, length 10 and start 3 move indices 3 to 8 to
	 * positions 0 to 5 and set length to 6. A count of zero or less empties the buffer, and the
	 * tail is zeroed.
	 */
	private void copyAvailableBytes(int start) {
		int availableBytes = this.length - 1 - start;
		if (availableBytes <= 0) {
			this.length = 0;
		}else{
			System.out.println("---copyAvailableBytes---  start:" + start + ",available:" + availableBytes + ",bufferLen:" + this.length);
			byte[] temp = new byte[availableBytes];
			for (int i = 0; i < availableBytes; i++) {
				temp[i] = this.buffer[start + i];
			}

			for (int i = 0; i < availableBytes; i++) {
				this.buffer[i] = temp[i];
			}

			for (int i = availableBytes; i < this.buffer.length; i++) {
				this.buffer[i] = 0;
			}

			this.length = availableBytes;
		}
	}

	private static void noopRelease() {
	}

}
