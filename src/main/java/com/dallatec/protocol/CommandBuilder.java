/*
 * Builds the request frames the controller sends. Each frame is a 0xFF start byte, a length byte,
 * a type byte, one content byte and a checksum. It also converts a six-value device time payload
 * to milliseconds and tests bit 6 of a byte.
 */
package com.dallatec.protocol;

import android.text.format.Time;

public final class CommandBuilder {

	public static byte[] buildVersionRequest() {
		return buildFrame((byte) 18, new byte[1]);
	}

	public static byte[] buildFilterStateRequest() {
		return buildFrame((byte) 29, 
				new byte[] { (byte) 2 });
	}

	public static byte[] buildStopRequest() {
		return buildFrame((byte) 29, new byte[1]);
	}

	public static byte[] buildStartRequest() {
		return buildFrame((byte) 29, 
				new byte[] { (byte) 1 });
	}

	public static byte[] buildAccStopRequest() {
		return buildFrame((byte) 16, new byte[1]);
	}

	public static byte[] buildAccStartRequest() {
		return buildFrame((byte) 16, 
				new byte[] { (byte) 1 });
	}

	public static byte[] buildConfigRequest() {
		return buildFrame((byte) 19, new byte[1]);
	}

	public static byte[] buildStatusRequest() {
		return buildFrame((byte) 26, new byte[1]);
	}
	
	/*---------------------------------------------------------------------*/
	public static long toTimeMillis(short[] data) {
		// Payload order is year since 2000, month 1 to 12, day, hour, minute and second. Time.set
		// takes these in reverse with a 0-based month, so month 1 becomes 0, and toMillis(true)
		// ignores the isDst field.
		Time time = new Time(); 
		/**
		 *  设备时间（年份自2000起）转为毫秒
		 */
		time.set(data[5], data[4], data[3], data[2], data[1]-1, data[0]+2000);
		return time.toMillis(true);
	}

	/**
	 * Tests bit 6 (mask 0x40): 0x41 gives true and 0x3F gives false.
	 */
	static boolean hasBit6(byte data) {
		return ((data & 0x40) & 0x40) == 0x40;
	}
	
	/**
	 * length counts type, content and checksum, and the array adds the start and length bytes. The
	 * checksum is the byte-wrapping sum of the length byte, type and content. For example, the
	 * version request sums 0x03+0x12+0x00 into 0x15 and yields FF 03 12 00 15.
	 */
	private static byte[] buildFrame(byte type, byte[] content) {
		int length = 1 + content.length + 1;
		// 总长度
		byte[] bs = new byte[1 + 1 + length];
		int index = 0;
		bs[index++] = (byte) 0xFF;// 起始字节1个
		bs[index++] = (byte) length;// 剩余字节实测长度1个
		bs[index++] = type;// type 1个
		for (int i = 0; i < content.length; i++) {
			bs[index++] = content[i];
		}
		
		// 至此，剩下1个字节[校验]，校验包含长度字节
		byte checksum = 0;
		for (int i = 0; i < length; i++) {
			checksum += (bs[1 + i] & 0xFF);
		}
		// A sum of 0xFF is sent as 0xFE so the checksum never equals the start byte, the same
		// conversion PacketUtil.verifyChecksum applies.
		if (checksum == -1) {// 转换
			checksum = (byte) 254;
		}
		bs[1 + length] = checksum;
		return bs;
	}

}
