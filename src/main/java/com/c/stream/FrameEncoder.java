/*
 * Encodes bytes into 20-slot boolean packets and hands them out three at a time as frames. Each
 * byte becomes a start pair, eight data pairs with the least significant bit first, and a stop
 * pair. Packets are queued in a 20-entry ring buffer. fetchFrame copies the next three, in
 * timestamp order, onto a background of idle pairs.
 */
package com.c.stream;

import com.c.version.audio.RingBuffer;
import com.c.version.audio.TimedValue;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

public final class FrameEncoder extends OutputStream {
	private boolean[] cachedFrame = null;
	private boolean[] blankFrame = null;
	RingBuffer buffer = new RingBuffer(20);
	int writeIndex = 0;
	long lastTimestamp = 0;

	static final boolean[] ONE_FIRST = new boolean[]{true, false};
	static final boolean[] ONE_SECOND = new boolean[]{false, true};

	public FrameEncoder() {
		blankFrame = createFrame(50);
		writeIndex = 0;
		lastTimestamp = 0;
	}

	@Override
	public void close() throws IOException {
		writeIndex = 0;
		lastTimestamp = 0;
		buffer.clear();
	}

	/**
	 * A one is stored as the pair false,true and a zero as true,false; these are the same pairs
	 * SyncReader decodes.
	 */
	private static void writeOne(boolean[] target, int offset) {
		target[offset] = ONE_SECOND[0];
		target[offset + 1] = ONE_SECOND[1];
	}

	private static void writeZero(boolean[] target, int offset) {
		target[offset] = ONE_FIRST[0];
		target[offset + 1] = ONE_FIRST[1];
	}

	/**
	 * Fills packetCount pairs with false,true; blankFrame uses this as the idle background of
	 * every frame.
	 */
	private static boolean[] createFrame(int packetCount) {
		if (packetCount <= 0) {
			return null;
		}
		boolean[] frame = new boolean[packetCount * 2];

		for (int i = 0; i < packetCount; ++i) {
			writeOne(frame, i * 2);
		}
		return frame;
	}

	@Override
	public synchronized void write(int data) throws IOException {
		// 0xFFFF queues a filler packet
		if (0xFFFF == data) {
			// Without a cached frame, the filler is the first 20 slots of blankFrame, which are
			// ten idle pairs.
			boolean[] payload = cachedFrame;
			if (payload == null) {
				payload = new boolean[20];
				System.arraycopy(blankFrame, 0, payload, 0, 20);
			}
			buffer.add(payload);
			return;
		}

		boolean[] payload = new boolean[20];
		// From the array writes, byte values arrive as -128 to 127, so they never equal 0xFFFF;
		// the mask turns -1 into 255. Example: 0x05 sets bits 0 and 2, giving false,true at slots
		// 2 and 6 and true,false at the other data slots.
		int value = data & 0xFF;

		writeZero(payload, 0);

		for (int bit = 0; bit < 8; ++bit) {
			boolean isSet = ((value >> bit) & 1) == 1;
			if (isSet) {
				writeOne(payload, (bit + 1) * 2 + 0);
			} else {
				writeZero(payload, (bit + 1) * 2 + 0);
			}
		}

		// Slot 0 holds the start pair true,false and slot 18 holds the stop pair false,true.
		writeOne(payload, 18);
		buffer.add(payload);
	}

	@Override
	public synchronized void write(byte[] data) throws IOException {
		// A null array queues three fillers, exactly the number of packets one frame takes.
		if (data == null) {
			write(0xFFFF);
			write(0xFFFF);
			write(0xFFFF);
		} else {
			// OutputStream passes each byte on to write(int).
			super.write(data);
		}
	}

	@Override
	public synchronized void write(byte[] data, int offset, int count) throws IOException {
		if (data == null) {
			write(0xFFFF);
			write(0xFFFF);
			write(0xFFFF);
		} else {
			super.write(data, offset, count);
		}
	}

	public boolean fetchFrame(boolean[] target) {
		if (target == null) {
			return false;
		}
		// For an even-length target, blankFrame must be at least as long as the target for the
		// copy in copyPayload.
		if (target.length > blankFrame.length) {
			blankFrame = createFrame(target.length / 2);
		}

		// Works on copies of the read position and timestamp. A missing or out-of-order packet
		// therefore leaves the state unchanged, and the same packets are tried again on a later
		// call.
		int index = writeIndex;
		long lastTs = lastTimestamp;
		LinkedList<TimedValue> collected = new LinkedList();

		// a frame carries three queued packets
		for (int i = 0; i < 3; ++i) {
			TimedValue v = buffer.get(index);
			if (v == null) {
				return false;
			}
			if (v.timestamp < lastTs) {
				return false;
			}

			lastTs = v.timestamp;
			++index;
			if (index >= buffer.getCapacity()) {
				index = 0;
			}
			collected.add(v);
		}

		if (collected.size() == 3) {
			copyPayload(target, collected);
			writeIndex = index;
			lastTimestamp = lastTs;
			return true;
		}
		return false;
	}

	private void copyPayload(boolean[] target, LinkedList<TimedValue> chunks) {
		System.arraycopy(blankFrame, 0, target, 0, target.length);
		int offset = 0;
		for (TimedValue tv : chunks) {
			boolean[] data = (boolean[]) tv.value;
			int len = data.length;
			// Packets start at slot 36, so the target needs at least 36 plus 60 slots to hold
			// three 20-slot packets.
			System.arraycopy(data, 0, target, offset + 36, len);
			offset += len;
		}
	}



}
