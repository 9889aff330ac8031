/*
 * Decoding helpers for frames where offset points at the length byte, whose value counts type,
 * payload and checksum. parseSingleValue and parseValues check the length with matchesHeaderLength
 * and the checksum with verifyChecksum before reading any values.
 */
package com.dallatec.protocol;

public class PacketUtil {

	/**
	 * Expects length byte 3 (type, one value, checksum) and returns the value at offset+2 as 0 to
	 * 255, or null if the length or checksum is wrong.
	 */
	protected static short[] parseSingleValue(byte[] data, int offset) {
		// 默认1个值，剩余长度为3(类型1+值1+校验1)
		if (!matchesHeaderLength(data, offset, 3)) {
			return null;
		}
		if (verifyChecksum(data, offset)) {
			short[] v = new short[1];
			v[0] = (short) (data[offset + 2] & 0xFF);
			return v;
		}
		return null;
	}

	protected static short[] parseValues(byte[] data, int offset, int size) {
		// Each value takes two bytes, plus the type and checksum, so size 4 needs length byte 10.
		int headerLength = size * 2 + 2;
		if (!matchesHeaderLength(data, offset, headerLength)) {
			return null;
		}
		if (verifyChecksum(data, offset)) {
			short[] v = new short[size];
			int from = offset + 1;// 去头
			for (int i = 0; i < v.length; i++) {
				// low 0-6
				int low = i * 2 + from + 2;// 低位字节
				int lowValue = data[low] & 0x7F;// 有效的7位
				// high 7-11
				int high = i * 2 + from + 1;// 高位字节
				int highValue = data[high] & 0x1F;// 有效的5位
				// A high byte of 0x10 and a low byte of 0x00 give 2048, stored as 0, so the result
				// range is -2048 to 2047.
				int value = highValue << 7 | lowValue;// 低位7位+ 高5位
				v[i] = (short) (value - 2048);// [-2048,2047]
			}
			return v;
		}
		return null;
	}

	protected static boolean hasFlagBits(byte[] data, int offset, int size) {
		int i1 = offset + 1;
		for (int i = 0; i < size; i++) {
			int index1 = i * 2 + i1;
			// Reads the same high byte that parseValues uses and tests its bit 5, which
			// parseValues masks off with 0x1F. Returns true at the first value with that bit set.
			byte b2 = (byte) (data[index1 + 1]);// 高位字节第5位为标志位
			int b = b2 >> 5 & 1;
			if (b == 1) {
				return true;
			}
		}
		return false;
	}

	public static boolean matchesHeaderLength(byte[] data, int offset,
			int headerLength) {
		int length = data[offset] & 0xFF;
		if (length != headerLength) {
			return false;
		}
		return true;
	}

	public static boolean verifyChecksum(byte[] data, int offset) {
		// The sum covers the length byte, type and payload, and any 0xFF among them rejects the
		// frame. The checksum sits at offset+limit, so limit 3 puts it at offset+3.
		int limit = data[offset] & 0xFF;// 剩余长度（含校验）

		byte checkSum = 0;
		for (int i = 0; i < limit; i++) {
			if (data[offset + i] == (byte) 255) {
				return false;
			}
			checkSum += data[offset + i] & 0xFF;// checkSum
		}
		if (checkSum == -1) {// 转换
			checkSum = (byte) 254;
		}
		// 后移1字节得到尾数
		byte inputSum = data[offset + limit];
		if (checkSum == inputSum) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Joins 6 high bits and 7 low bits into 0 to 8191, so 0x01 and 0x05 give 133. decodeValue3Bit
	 * does the same with 3 high bits, giving 0 to 1023.
	 */
	static int decodeValue6Bit(byte highByte, byte lowByte) {
		int highValue = highByte & 0x3F;// 6bit
		int lowValue = lowByte & 0x7F;// 7bit
		int value = highValue << 7 | lowValue;
		return value;
	}

	static int decodeValue3Bit(byte highByte, byte lowByte) {
		int highValue = highByte & 0x07;// 3bit
		int lowValue = lowByte & 0x7F;// 7bit
		int value = highValue << 7 | lowValue;
		return value;
	}
}
