/*
 * Turns a byte stream from a device into packet objects. Bytes given to decode are appended to a
 * 1024-byte buffer that persists across calls. parseFrames scans that buffer for frames that start
 * with 0xFF, and tryDecodeAt checks each frame's checksum and passes valid frames to decodeByType,
 * which picks a decoder by the frame's type byte. Decoded packets collect in results and go to the
 * listener once per decode call, while bytes of an unfinished frame move to the buffer front and
 * wait for the next call. decodeBytes is a separate static path that decodes one frame at index 0
 * without any checksum check.
 */
package com.dallatec.codec;

import com.quanerel.DecodedPacket;
import com.dallatec.device.codec.packet.DeviceStatus;
import com.dallatec.device.codec.packet.PackAcc;
import com.dallatec.device.codec.packet.PackAck;
import com.dallatec.device.codec.packet.PackEcg;
import com.dallatec.device.codec.packet.PackEcgConfig;
import com.dallatec.device.codec.packet.PackLevel;
import com.dallatec.device.codec.packet.PackSerial;
import com.dallatec.device.codec.packet.PackVersion;

import java.util.ArrayList;

public final class ByteStreamDecoder {
	/**
	 * Frame-type codes are read from byte start+2 and matched in decodeByType; each list type also
	 * tags the PackEcg it produces.
	 */
	public static final byte TYPE_LIST7 = 0x00;

	public static final byte TYPE_INT_ARRAY = 0x01;
	public static final byte TYPE_SINGLE = 0x02;

	public static final byte TYPE_FLAGS = 0x03;
	public static final byte TYPE_VERSION = 0x04;

	/**
	 * list8 frametype 0x05
	 */
	public static final byte TYPE_LIST8 = 0x05;

	/**
	 * 数值list4 frametype 0x06
	 */
	public static final byte TYPE_LIST4 = 0x06;

	/**
	 * 数值list2 frametype 0x07
	 */
	public static final byte TYPE_LIST2 = 0x07;

	/**
	 * device id
	 */
	public static final byte TYPE_DEVICE_ID = 0x46;

	/**
	 * 设备的固件版本ID
	 */
	public static final byte TYPE_FIRMWARE_ID = 0x48;

	public static final byte TYPE_LEVEL = 0x0F;
	
	/**
	 * Count of valid bytes at the front of buffer; compactBuffer keeps unread bytes at index 0, so
	 * appendBytes adds new data at this position.
	 */
	private int bufferLength = 0;
	/**
	 * Holds unparsed stream bytes between decode calls; the one-byte length field caps a frame at
	 * 255+2 = 257 bytes, well under this size.
	 */
	private byte[] buffer = new byte[1024];
	/**
	 * Non-null only while decode runs; addResult drops packets when it is null, as on the
	 * decodeBytes path.
	 */
	private ArrayList results = null;

	/**
	 * Scaled samples are at most 4092 (bits 0..11), so bit 13 does not overlap the sample value
	 * when it carries a lead byte's bit 7.
	 */
	static final int FLAG_BIT13 = 0x2000;
	static final int FLAG_BIT12 = 0x1000;
	/**
	 * Header, length, type, one data byte and checksum; hasMinimumLength uses the same figure of
	 * 5.
	 */
	private static final int MIN_FRAME_LENGTH = 5;
	private static final int MASK_BIT6 = 64;
	private static final int MASK_BIT7 = 128;
	private static final boolean LOG_ENABLED = true;
	private static final boolean DEBUG_ENABLED = false;

	/**
	 * 
	 * 通过偏移量拷贝数据data长度是否大于可用缓存
	 */
	private int appendBytes(byte[] data, int offset, int length) {
		// Copies only what fits in the free space and returns that count; decode loops and parses
		// in between to free room for the rest.
		int count = Math.min(this.buffer.length - this.bufferLength, length);
		int start = this.bufferLength > 0 ? this.bufferLength : 0;
		for (int i = 0; i < count; i++) {
			this.buffer[(start + i)] = data[(offset + i)];
		}
		this.bufferLength += count;
		return count;
	}

	/**
	 * Uses the caller's array itself as the buffer and decodes the frame at index 0 by its type
	 * byte, with no header or checksum check; the array must hold a whole frame, and an unknown
	 * type gives null.
	 */
	public static DecodedPacket decodeBytes(byte[] buffer) {
		ByteStreamDecoder decoder = new ByteStreamDecoder();
		decoder.buffer = buffer; //直接赋 是否判断长度？
		decoder.bufferLength = buffer.length;
		return decoder.decodeByType(0);
	}

	private static boolean isBit6Set(byte data) {
		return (data & 0x40) == 64;
	}

	private static boolean isBit7Set(byte data){
		return (data & 0x80) == 0x80;
	}

	/**
	 * Masks off bit 7 and shifts down by six, so the result is 1 exactly when bit 0x40 is set, the
	 * same answer as isBit6Set.
	 */
	private static boolean isContinuation(byte data){
		return ((data & 0x7F) >> 6) == 0x01;
	}

	public static boolean isBit12Set(int packed) {
		return (packed & FLAG_BIT12) == FLAG_BIT12;
	}
	
	/**
	 * Sums the L bytes from the length byte onward (L is the byte at start+1) and compares the low
	 * 8 bits with the byte at start+1+L; any 0xFF among them fails at once, and a sum of 0xFF is
	 * compared as 0xFE. The rule matches tryDecodeAt, but this only returns the verdict after
	 * logging the bytes.
	 */
	private static boolean verifyChecksum(byte[] buffer, int start) {
		int dataLength = buffer[(start + 1)] & 0xFF;
		byte inputSum = buffer[(start + 1 + dataLength)];
		byte checkSum = 0;
		for (int i = 0; i < dataLength; i++) {
			byte value = buffer[(start + 1 + i)];
			if (value == -1) {
				return false;
			}
			checkSum=(byte)(checkSum + (buffer[(start + 1 + i)] & 0xFF));
		}
		if (checkSum == -1) {
			checkSum = -2;
		}

		if (checkSum == inputSum) {
			return true;
		}
		
		logMessage("ByteStreamDecoder", "checkSum start："+String.valueOf(start));
		logMessage("ByteStreamDecoder", "checkSum checkSum="+(checkSum&0xFF)+",inputSum="+(inputSum&0xFF));
		for (int i = 0; i < dataLength; i++) {
			logMessage("ByteStreamDecoder", "checkSum data["+i+"]="+(buffer[(start + 1 + i)] & 0xFF));
		}
		return false;
	}

	/**
	 * Puts the low 3 bits of msb above the low 7 bits of lsb, giving 0..1023; msb 0x2B, lsb 0x15
	 * gives 3*128+21 = 405.
	 */
	private final static int decodeRawValue(byte msb, byte lsb) {
		return (lsb & 0x7F) + ((msb & 0x07) << 7);
	}

	

	public static boolean isBit13Set(int packed) {
		return (packed & FLAG_BIT13) == FLAG_BIT13;
	}

	/**
	 * Takes bits 3..5 of msb as the high part, so one lead byte holds the top bits of two values;
	 * msb 0x2B, lsb 0x15 gives 5*128+21 = 661.
	 */
	private final static int decodeLargeValue(byte msb, byte lsb) {
		return (lsb & 0x7F) + (((msb & 0x3F) >> 3) << 7);
	}
	

	/**
	 * Multiplies by 4, so the range becomes 0..4092 in steps of 4; the 405 above becomes 1620.
	 */
	private final static int decodeScaledValue(byte msb, byte lsb) {
		return decodeRawValue(msb, lsb) << 2;
	}
	
	private final static int decodeScaledLargeValue(byte msb, byte lsb) {
		return decodeLargeValue(msb, lsb) << 2;
	}

	/**
	 * A null result, from an unknown type or a decoder that rejects the frame, makes tryDecodeAt
	 * step one byte instead of past the frame.
	 */
	private DecodedPacket decodeByType(int start) {
		/**
		 * 00 01 99 xx...... xx 18
		 * 00 offset+0 packet头
		 * 01 offset+1 数据长度  
		 * 99 offset+2 帧类型
		 * xx ...... offset+3起的数据
		 * @see DecodedPacket
		 */
		
		switch (buffer[start + 2]) {
		
		case TYPE_LEVEL:
			return decodeLevel(start);
		case TYPE_VERSION:
			return decodeVersion(start);
		case TYPE_LIST8:
			return decodeList8(start);
		case TYPE_LIST4:
			return decodeList4(start);
		case TYPE_LIST2:
			return decodeList2(start);
		case TYPE_INT_ARRAY:
			return decodeIntArray(start);
		case TYPE_LIST7:
			return decodeList7(start);
		case TYPE_SINGLE:
			return decodeSingleValue(start);
		case TYPE_FLAGS:
			return decodeFlags(start);
		case TYPE_FIRMWARE_ID://版本
			return decodeFirmwareId(start);  
		case TYPE_DEVICE_ID: //设备id
			return decodeDeviceId(start);  
		}

		return null;
	}

	/**
	 * The payload is L-2 bytes because L also counts the length and type bytes; each byte maps to
	 * the char with the same 0..255 code, and the string is returned as PackVersion.text.
	 */
	private DecodedPacket decodeDeviceId(int start) {
		//数据长度
		int dataLength = (buffer[(start + 1)] & 0xFF)-2;
		char[] tempDate = new char[dataLength];
		for (int i = 0; i < dataLength; i++) {
			tempDate[i] = (char) (buffer[(start + i + 3)] & 0xFF);
		}
		String dumpBytes = dumpBytes(buffer, start + 3, dataLength, false);
		System.out.println("---decodeDeviceId--- charNum:"+dataLength+",charData:"+dumpBytes);
		String ver =  new String(tempDate);
		PackVersion packVersion = new PackVersion();
		packVersion.text = ver;
		return packVersion;
	}

	/**
	 * Same payload handling as decodeDeviceId, but the string goes into PackSerial.serial.
	 */
	private DecodedPacket decodeFirmwareId(int start) {
		//数据长度
		int dataLength = (buffer[(start + 1)] & 0xFF)-2;
		char[] tempDate = new char[dataLength];
		for (int i = 0; i < dataLength; i++) {
			tempDate[i] = (char) (buffer[(start + i + 3)] & 0xFF);
		}
		String dumpBytes = dumpBytes(buffer, start + 3, dataLength, false);
		System.out.println("---decodeFirmwareId--- charNum:"+dataLength+",charData:"+dumpBytes);
		String ver =  new String(tempDate);
		PackSerial packVersion = new PackSerial();
		packVersion.serial = ver;
		System.out.println("---decodeFirmwareId--- ver:"+ver);
		return packVersion;
	}



	/**
	 * Dumps the whole frame in hex, L+2 bytes from the header through the checksum.
	 */
	private String dumpHeader(int start) {
		int packlen = (buffer[(start + 1)] & 0xFF) + 2;
		return dumpBytes(buffer, start, packlen, true);
	}

	/**
	 * Frames of type 0x0F carry one unsigned byte, which is returned as the PackAck result.
	 */
	private DecodedPacket decodeLevel(int start) {
		PackAck ack = new PackAck();
		ack.result = buffer[start + 3] & 0xFF;
		return ack;
	}

	/**
	 * Field parsing is left to PackEcgConfig.readConfig, which gets the buffer and the frame
	 * start.
	 */
	private DecodedPacket decodeVersion(int start) {
		PackEcgConfig config=new PackEcgConfig();
		config.readConfig(buffer, start);
		return config;
	}

    //list7的份数7份
	static final int LIST7_GROUPS = 7;
	/**
	 * Reads 7 groups of 3 bytes: the lead byte's bits 3..5 pair with the second byte and its bits
	 * 0..2 with the third, giving two samples per group. Each sample is added as its own
	 * one-element array, so the list holds 14 arrays that alternate between the two channels.
	 */
	private DecodedPacket decodeList7(int start) {
		ArrayList waveforms = new ArrayList();
		int index = start + 3;
		for (int i = 0; i < LIST7_GROUPS; i++) {
			index = i * 3 + (start + 3);
			byte msb0 = this.buffer[(index + 0)];
			byte msb1 = this.buffer[(index + 1)];
			byte msb2 = this.buffer[(index + 2)];
			
			short[] waveform = new short[1];
			int d0 = decodeScaledLargeValue(msb0, msb1);
			// Bit 7 of the lead byte moves into bit 13 of the first sample, above the 12-bit
			// scaled range.
			if (isBit7Set(msb0)){
				d0 = setBit13(d0);
			}
			waveform[0] = (short) d0;
			waveforms.add(waveform);


			short[] raWaveform = new short[1];
			raWaveform[0] = (short) decodeScaledValue(msb0, msb2);
			waveforms.add(raWaveform);
		}

		// Only the first two lead bytes carry frame flags: bit 0x40 of the first becomes ecgFlag
		// and bit 0x40 of the second becomes eventFlag.
		byte msb0 = this.buffer[start+3];
		byte msb1 = this.buffer[start+6];

		boolean bit7 = isBit6Set(msb1);
		boolean bit6 = isContinuation(msb0);

		PackEcg packEcg = new PackEcg(TYPE_LIST7);
		packEcg.ecgFlag = bit6;
		packEcg.eventFlag = bit7;
		packEcg.waveforms = waveforms;
		return packEcg;
	}


	/**
	 * Uses the same 3-byte groups as list7, but each of the 8 groups gives one two-element array;
	 * the payload spans start+3 through start+26.
	 */
	private DecodedPacket decodeList8(int start) {
		ArrayList waveforms = new ArrayList();
		int index = start + 3;
		for (int i = 0; i < 8; i++) {
			index = i * 3 + (start + 3);
			byte msb0 = this.buffer[(index + 0)];
			byte msb1 = this.buffer[(index + 1)];
			byte msb2 = this.buffer[(index + 2)];
			short[] waveform = new short[2];
			waveform[0] = (short) (decodeScaledLargeValue(msb0, msb1)&0xffff);
					if (isBit7Set(msb0)){
						waveform[0]=(short) (setBit13(waveform[0])&0xffff);
					}

			waveform[1] = (short) ((decodeScaledValue(msb0, msb2))&0xffff);
			waveforms.add(waveform);
		}
		// Bit 0x40 of the first five lead bytes gives, in order, the event, RA, LA, LL and RL
		// flags.
		byte msb0_b6 = this.buffer[start+3];
		byte msb1_b6 = this.buffer[start+6];
		byte msb2_b6 = this.buffer[start+9];
		byte msb3_b6 = this.buffer[start+12];
		byte msb4_b6= this.buffer[start+15];
		boolean bit7 = isBit6Set(msb0_b6);
        boolean bit6 = isBit6Set(msb1_b6);
        boolean bit5= isBit6Set(msb2_b6);
        boolean bit4 = isBit6Set(msb3_b6);
        boolean bit3= isBit6Set(msb4_b6);

		PackEcg packEcg = new PackEcg(TYPE_LIST8);
		packEcg.waveforms = waveforms;
		packEcg.eventFlag = bit7;
		packEcg.raFlag = bit6;
        packEcg.laFlag = bit5;
        packEcg.llFlag = bit4;
        packEcg.rlFlag = bit3;
		return packEcg;
	}
	/**
	 * Four 6-byte groups, each holding two 3-byte channel pairs decoded as in list8, give four
	 * four-element arrays from the same 24 payload bytes.
	 */
	private DecodedPacket decodeList4(int start) {

		ArrayList waveforms = new ArrayList();
		int index = start + 3;
		for (int i = 0; i < 4; i++) {
			index = i * 6 + (start + 3);
			byte msb0 = this.buffer[(index + 0)];
			byte msb1 = this.buffer[(index + 1)];
			byte msb2 = this.buffer[(index + 2)];
			byte msb3 = this.buffer[(index + 3)];
			byte msb4 = this.buffer[(index + 4)];
			byte msb5 = this.buffer[(index + 5)];
			short[] waveform = new short[4];
			waveform[0] = (short) (decodeScaledLargeValue(msb0, msb1)&0xffff);
					if (isBit7Set(msb0)){
						waveform[0]=(short) (setBit13(waveform[0])&0xffff);
					}
			waveform[1] = (short) ((decodeScaledValue(msb0, msb2))&0xffff);
			waveform[2] = (short) (decodeScaledLargeValue(msb3, msb4)&0xffff);
					if (isBit7Set(msb3)){
						waveform[2]=(short) (setBit13(waveform[2])&0xffff);
					}
			waveform[3] = (short) ((decodeScaledValue(msb3, msb5))&0xffff);
			waveforms.add(waveform);
		}

		// Flags come from bit 0x40 of the lead bytes at every third offset from start+3 to
		// start+21, in the order event, RA, LA, LL, V1, V5, RL.
		byte msb0_b6 = this.buffer[start+3];
		byte msb1_b6 = this.buffer[start+6];
		byte msb2_b6 = this.buffer[start+9];
		byte msb3_b6 = this.buffer[start+12];
		byte msb4_b6= this.buffer[start+15];
		byte msb5_b6= this.buffer[start+18];
		boolean bit7 = isBit6Set(msb0_b6);
        boolean bit6 = isBit6Set(msb1_b6);
        boolean bit5= isBit6Set(msb2_b6);
        boolean bit4 = isBit6Set(msb3_b6);
        boolean bit3= isBit6Set(msb4_b6);
        boolean bit2= isBit6Set(msb5_b6);
		PackEcg packEcg = new PackEcg(TYPE_LIST4);
		packEcg.waveforms = waveforms;
		packEcg.eventFlag = bit7;
		packEcg.raFlag = bit6;
        packEcg.laFlag = bit5;
        packEcg.llFlag = bit4;
        packEcg.v1Flag = bit3;
        packEcg.v5Flag = bit2;
        packEcg.rlFlag = isBit6Set(this.buffer[start+21]);

		return packEcg;
	}

	/**
	 * Two 12-byte groups of four channel pairs give two eight-element arrays, again from 24
	 * payload bytes.
	 */
	private DecodedPacket decodeList2(int start){
		
		
		ArrayList waveforms = new ArrayList();
		int index = start + 3;
		for (int i = 0; i < 2; i++) {
			index = i * 12 + (start + 3);
			byte msb0 = this.buffer[(index + 0)];
			byte msb1 = this.buffer[(index + 1)];
			byte msb2 = this.buffer[(index + 2)];
			byte msb3 = this.buffer[(index + 3)];
			byte msb4 = this.buffer[(index + 4)];
			byte msb5 = this.buffer[(index + 5)];
			byte msb6 = this.buffer[(index + 6)];
			byte msb7 = this.buffer[(index + 7)];
			byte msb8 = this.buffer[(index + 8)];
			byte msb9 = this.buffer[(index + 9)];
			byte msb10 = this.buffer[(index + 10)];
			byte msb11 = this.buffer[(index + 11)];
			short[] waveform = new short[8];
			waveform[0] = (short) (decodeScaledLargeValue(msb0, msb1)&0xffff);
					if (isBit7Set(msb0)){
						waveform[0]=(short) (setBit13(waveform[0])&0xffff);
					}
			waveform[1] = (short) ((decodeScaledValue(msb0, msb2))&0xffff);
			waveform[2] = (short) (decodeScaledLargeValue(msb3, msb4)&0xffff);
					if (isBit7Set(msb3)){
						waveform[2]=(short) (setBit13(waveform[2])&0xffff);
					}
			waveform[3] = (short) ((decodeScaledValue(msb3, msb5))&0xffff);
			waveform[4] = (short) (decodeScaledLargeValue(msb6, msb7)&0xffff);
					if (isBit7Set(msb6)){
						waveform[4]=(short) (setBit13(waveform[4])&0xffff);
					}
			waveform[5] = (short) ((decodeScaledValue(msb6, msb8))&0xffff);

			waveform[6] = (short) (decodeScaledLargeValue(msb9, msb10)&0xffff);
					if (isBit7Set(msb9)){
						waveform[6]=(short) (setBit13(waveform[6])&0xffff);
					}
			waveform[7] = (short) ((decodeScaledValue(msb9, msb11))&0xffff);

			waveforms.add(waveform);
		}

		// Here most lead bytes hold two flags, bit 0x40 and bit 0x80; bit 0x80 of the same byte
		// also sets bit 13 on the matching sample above.
		byte msb0_b6 = this.buffer[start+3];
		byte msb1_b6 = this.buffer[start+6];
		byte msb2_b6 = this.buffer[start+9];
		byte msb3_b6 = this.buffer[start+12];
		byte msb4_b6= this.buffer[start+15];
		byte msb5_b6= this.buffer[start+18];

		PackEcg packEcg = new PackEcg(TYPE_LIST2);
		packEcg.waveforms = waveforms;

		packEcg.eventFlag = isBit6Set(msb0_b6);
		packEcg.raFlag = isBit6Set(msb1_b6);
		packEcg.laFlag = isBit7Set(msb1_b6);
		packEcg.llFlag = isBit6Set(msb2_b6);
		packEcg.rlFlag = isBit7Set(msb2_b6);
		packEcg.v1Flag = isBit6Set(msb3_b6);
		packEcg.v2Flag = isBit7Set(msb3_b6);
		packEcg.v3Flag = isBit6Set(msb4_b6);
		packEcg.v4Flag = isBit6Set(msb5_b6);
        packEcg.v5Flag = isBit7Set(msb5_b6);
        packEcg.v6Flag = isBit6Set(this.buffer[start+21]);
		return packEcg;
	}

	private static String formatHex(int i) {
		return "0x" + Integer.toHexString(i);
	}

	private static String formatValue(int i) {
		return EcgPacketCodec.toBinary(i);
	}

	/**
	 * Decodes two samples of 9 bytes, each made of X, Y and Z triples; each triple gives a large
	 * value from its first two bytes and a raw value from its first and third, with no scaling by
	 * 4. The order per sample is x, y, z, xp, yp, zp, so data[0..5] holds the first sample and
	 * data[6..11] the second.
	 */
	private DecodedPacket decodeIntArray(int start) {
		int[] data = new int[12];
		int toIndex = 0;

		for (int fromIndex = start + 3, i = 0; i < 2; i++) {
			byte highAccX = this.buffer[(fromIndex + 0)];
			byte lowAccX = this.buffer[(fromIndex + 1)];
			byte acc2byteX = this.buffer[(fromIndex + 2)];
			int x = decodeLargeValue(highAccX, lowAccX);
			int xp = decodeRawValue(highAccX, acc2byteX);

			byte highAccY = this.buffer[(fromIndex + 3)];
			byte lowAccY = this.buffer[(fromIndex + 4)];
			byte acc2byteY = this.buffer[(fromIndex + 5)];
			int y = decodeLargeValue(highAccY, lowAccY);
			int yp = decodeRawValue(highAccY, acc2byteY);

			byte highAccZ = this.buffer[(fromIndex + 6)];
			byte lowAccZ = this.buffer[(fromIndex + 7)];
			byte acc2byteZ = this.buffer[(fromIndex + 8)];
			int z = decodeLargeValue(highAccZ, lowAccZ);
			int zp = decodeRawValue(highAccZ, acc2byteZ);

			data[toIndex]     = x;
			data[(toIndex + 1  )] = y;
			data[(toIndex + 2)] = z;
			data[(toIndex + 3)] = xp;
			data[(toIndex + 4)] = yp;
			data[(toIndex + 5)] = zp;

			fromIndex += 9;
			toIndex += 6;
		}

		PackAcc packAcc = new PackAcc();
		packAcc.samples = data;
		return packAcc;
	}

		/**
		 * Frames of type 0x02 carry one unsigned byte, which is returned as the PackLevel level.
		 */
		private DecodedPacket decodeSingleValue(int start) {
		int value = this.buffer[(start + 3)] & 0xFF;

		PackLevel packLevel = new PackLevel();
		packLevel.level = value;
		return packLevel;
	}

	/**
	 * 下位机主动发送 状态
	 */
	private DecodedPacket decodeFlags(int start) {
		int length = this.buffer[(start + 1)] & 0xFF;
		// L = 8 covers the length byte, the type byte and six payload bytes; any other length
		// returns null, so the scan steps past the frame one byte at a time.
		if (length != 8) {
			return null;
		}
		DeviceStatus deviceStatus = new DeviceStatus();
		// Each field is a plain unsigned byte, so the year is whatever 0..255 value the device
		// sends.
		deviceStatus.year = buffer[start+3] & 0xFF;
		deviceStatus.month = buffer[start+4] & 0xFF;
		deviceStatus.day = buffer[start+5] & 0xFF;
		deviceStatus.hour = buffer[start+6] & 0xFF;
		deviceStatus.minute = buffer[start+7] & 0xFF;
		deviceStatus.second = buffer[start+8] & 0xFF;
		return deviceStatus;
	}

	/**
	 * Returns how far the scan moves: L+2 to step past a valid decoded frame, or 1 to resync. For
	 * example, FF 03 02 2A 2F has L = 3, and 03+02+2A = 2F matches, so type 0x02 yields level 42
	 * and 5 is returned.
	 */
	private int tryDecodeAt(int start) {
		int dataLength = buffer[(start + 1)] & 0xFF;
		
		
		byte inputSum = buffer[(start + 1 + dataLength)];
		byte checkSum = 0;
		for (int i = 0; i < dataLength; i++) {
			byte value = buffer[(start + 1 + i)];
			// A 0xFF inside the summed span fails the frame; after the 1-byte step, parseFrames
			// skips ahead to the next 0xFF, which may be this one.
			if (value == -1) {
				return 1;
			}
			checkSum=(byte)(checkSum + (buffer[(start + 1 + i)] & 0xFF));
		}
		// Mapping a sum of 0xFF to 0xFE keeps the checksum byte from matching the header value.
		if (checkSum == -1) {
			checkSum = -2;
		}
		

		if (checkSum == inputSum) {
			DecodedPacket decodedPacket = decodeByType(start);

			if (decodedPacket != null) {
				addResult(decodedPacket);
				return (buffer[(start + 1)] & 0xFF) + 2 ;
			} 
			return 1;
		} 
		logMessage("ByteStreamDecoder", "checkSum start："+String.valueOf(start));
		logMessage("ByteStreamDecoder", "checkSum checkSum="+(checkSum&0xFF)+",inputSum="+(inputSum&0xFF));
		for (int i = 0; i < dataLength; i++) {
			logMessage("ByteStreamDecoder", "checkSum data["+i+"]="+(buffer[(start + 1 + i)] & 0xFF));
		}
		return 1;
	}

	/**
	 * Scans from index 0 for 0xFF header bytes and skips other bytes one at a time; it stops when
	 * fewer than 5 bytes remain or when a header's frame is not fully buffered.
	 */
	private void parseFrames() {
		int start = 0;
		while (hasMinimumLength(start)) {
			int length = this.bufferLength - 1 - start;
				if (buffer[start] == -1) {
					// length counts the bytes after the header, and a full frame needs L+1 of
					// them: the L summed bytes plus the checksum. Breaking here keeps the partial
					// frame for the next decode call.
					if (length < (buffer[start + 1] & 0xFF) + 1) {
						break;
					}
					start += tryDecodeAt(start);
				} else {
					start++;
				}
		}
		// Drops everything before start, whether it was decoded frames or stray bytes.
		compactBuffer(start);
	}

	private void addResult(DecodedPacket packet) {
		if (results != null)
			results.add(packet);
	}

	/**
	 * Moves the bytes from start onward to index 0 through a temporary copy, then zeroes the rest
	 * of the buffer.
	 */
	private void compactBuffer(int start) {
		int length = this.bufferLength - start;
		if (length > 0) {
			byte[] dest = new byte[length];
			for (int i = 0; i < dest.length; i++) {
				dest[i] = this.buffer[(start + i)];
			}

			for (int i = 0; i < dest.length; i++) {
				this.buffer[i] = dest[i];
			}
			for (int i = length; i < this.buffer.length; i++) {
				this.buffer[i] = 0;
			}

			this.bufferLength = length;
		} else {
			// start is at or past the end, so nothing is kept.
			this.bufferLength = 0;
		}
	}
	private static void logMessage(String tag , String msg) {
		System.out.println("{"+tag+"},"+msg);
	}

	/**
	 * Writes each byte as unsigned, in hex with a 0x prefix or in decimal, each followed by a
	 * comma, including the last.
	 */
	private String dumpBytes(byte[] buffer, int start, int length, boolean isHex) {
		int value;
		StringBuilder sb = new StringBuilder();
		for (int i = start; i < start + length; i++) {
			if (isHex) {
					value = buffer[i] & 0xFF;
					sb.append("0x" + Integer.toHexString(value));
			} else {
				value = buffer[i] & 0xFF;
				sb.append(value);
			}
			sb.append(",");
		}
		return sb.toString();
	}

	private boolean hasMinimumLength(int start) {
		return this.bufferLength - start >= 5;
	}

	private static int setBit13(int packed){
		return packed | FLAG_BIT13;
	}
	private static int setBit12(int packed){
		return packed | FLAG_BIT12;
	}



	/**
	 * Receives the packets decoded during one decode call, in stream order; the list may be empty.
	 */
	public interface DecodeListener {
		void onDecoded(ArrayList results);
	}

	/**
	 * Copies the first length bytes of data into the buffer in chunks that fit, parsing after each
	 * chunk so compaction frees room for the next. Packets are collected only for this call and
	 * reported once at the end, while leftover bytes stay for the next call, so calls on one
	 * instance must follow stream order.
	 */
	public final void decode(byte[] data, int length, DecodeListener listener) {
		this.results = new ArrayList();
	
		int totalConsumed = 0;
		int offset = 0;
		while (offset < length) {
			// totalConsumed tracks how much of data has been copied, so each pass resumes where
			// the last copy stopped.
			int consumed = appendBytes(data, 0 + totalConsumed, length - totalConsumed);
			offset += consumed;
			parseFrames();
			totalConsumed = offset + 0;
		}

		if (listener != null) {
			listener.onDecoded(this.results);
		}

		this.results = null;
	}
}
