/*
 * Holds one timestamped reading and decodes its packed 32-bit field into an 8-bit kind and a
 * 24-bit value. It also reads a series of readings from a data stream, each 13 bytes long: one
 * kind byte, an 8-byte timestamp, then the 4-byte packed int.
 */
package com.dallatec.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class Reading {
	public static final int TYPE_PRIMARY = 1;
	public static final int TYPE_SECONDARY = 2;
	public static final int TYPE_TERTIARY = 3;
	public static final int TYPE_QUATERNARY = 4;

	/**
	 * Record flag: the decoding accessors below return fields only when this is 1.
	 */
	byte kind;
	long timestamp;

	// top 8 bits     -> the type of the reading
	// bottom 24 bits -> the actual reading
	int packedValue;

	/**
	 * Reads whole records until the stream reports nothing available; an IOException, such as end
	 * of stream inside a partial record, is printed and ends the loop, and the records read so far
	 * are still returned.
	 */
	public static ArrayList readAll(DataInputStream stream) {
		ArrayList list = new ArrayList();

		try {
			while (stream.available() > 0) {
				Reading reading = new Reading();
				reading.kind = stream.readByte();
				reading.timestamp = stream.readLong();
				reading.packedValue = stream.readInt();
				list.add(reading);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Reads fields in the same order toBytes writes them, so the two round-trip.
	 */
	private void readFields(byte[] bytes) {
		ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
		DataInputStream dataStream = new DataInputStream(byteStream);

		try {
			this.kind = dataStream.readByte();
			this.timestamp = dataStream.readLong();
			this.packedValue = dataStream.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			byteStream.close();
			dataStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private byte[] toBytes() {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(byteStream);

		try {
			dataStream.writeByte(this.kind);
			dataStream.writeLong(this.timestamp);
			dataStream.writeInt(this.packedValue);
		} catch (IOException e) {
			e.printStackTrace();
		}

		byte[] bytes = byteStream.toByteArray();

		try {
			byteStream.close();
			dataStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bytes;
	}

	public final boolean isValid() {
		return this.kind == 1;
	}

	public final int getKind() {
		// The shift binds tighter than the mask, so sign bits from the arithmetic shift are
		// cleared; for example 0x02000320 gives kind 2.
		return !this.isValid() ? -1 : this.packedValue >> 24 & 255;
	}

	public final int getValue() {
		// With the same 0x02000320 this gives 800; an invalid record gives -1 here and from
		// getKind.
		return !this.isValid() ? -1 : this.packedValue & 16777215;
	}
}
