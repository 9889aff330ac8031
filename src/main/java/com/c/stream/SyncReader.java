/*
 * Decodes a stream of boolean samples, two per bit, into bytes readable through the InputStream
 * interface. It first waits for ten consecutive false,true pairs to lock on. It then reads 20-slot
 * packets: a true,false start pair, eight data pairs with the lowest bit first, and a false,true
 * stop pair. Leftover samples shorter than a packet are carried into the next call, and the
 * listener hears only changes of the synced state.
 */
package com.c.stream;

import com.c.version.audio.RingBuffer;
import com.c.version.audio.TimedValue;

import java.io.IOException;
import java.io.InputStream;

public final class SyncReader extends InputStream {

	public interface SyncListener {
		void onSync(boolean synced);
	}

	private PacketCodec.State state = PacketCodec.State.STATE_SYNCHRONIZE;
	private SyncListener listener;
	private RingBuffer buffer = new RingBuffer(2048);
	private int readIndex = 0;
	private long lastTimestamp = 0;
	private boolean[] pendingSamples = null;
	private int pendingCount = 0;
	private Object lock = new Object();
	/**
	 * Starts above the limit of 10, so a miss before the first reset already triggers a reset.
	 */
	private int missCount = 12;
	private boolean inFrame = false;
	private boolean lastSynced = false;

	public SyncReader() {
		pendingSamples = new boolean[10204];
	}

	public void setListener(SyncListener listener) {
		this.listener = listener;
	}

	@Override
	public int read() throws IOException {
		// -1 here only means nothing new is ready: the slot is empty or older than the last byte
		// read. readIndex stays put, so a later call can succeed.
		TimedValue entry = buffer.get(readIndex);
		if (entry == null) {
			return -1;
		}
		if (entry.timestamp < lastTimestamp) {
			return -1;
		}
		lastTimestamp = entry.timestamp;
		readIndex += 1;
		if (readIndex >= buffer.getCapacity()) {
			readIndex = 0;
		}
		// Bytes are stored signed and masked to 0 to 255 here.
		return ((Byte) entry.value) & 0xFF;
	}

	public void addVoltageArray(boolean[] incoming) {
		if (incoming == null) {
			return;
		}
		int total;
		// Samples left over from the previous call are placed ahead of the new ones.
		if (pendingCount == 0) {
			total = incoming.length;
		} else {
			total = pendingCount + incoming.length;
			boolean[] merged = new boolean[total];
			synchronized (lock) {
				System.arraycopy(pendingSamples, 0, merged, 0, pendingCount);
				System.arraycopy(incoming, 0, merged, pendingCount, incoming.length);
				pendingCount = 0;
				incoming = merged;
			}
		}
		// Fewer than 20 samples cannot hold a packet, so they are saved whole. pendingSamples
		// never needs more than 19 slots.
		if (total < 20) {
			synchronized (lock) {
				pendingCount = total;
				System.arraycopy(incoming, 0, pendingSamples, 0, pendingCount);
			}
			return;
		}

		int offset = 0;
		while (offset < total) {
			int remaining = total - offset;
			// keep an incomplete packet for the next call
			if (remaining < 20) {
				synchronized (lock) {
					pendingCount = remaining;
					System.arraycopy(incoming, offset, pendingSamples, 0, pendingCount);
				}
				return;
			}

			switch (state) {
				case STATE_SYNCHRONIZE: {
					boolean found = isSyncHead(incoming[offset], incoming[offset + 1]);
					if (!found) {
						offset += 1;
						break;
					}
					// ten consecutive one-bits lock the reader onto the signal
					boolean stop = false;
					int match = 1;
					// At least 20 samples remain, so pairs 1 through 9 read no further than slot
					// offset plus 19 and stay in range. Example: four idle pairs followed by
					// true,false give match 4; offset moves by 8 and the search goes on.
					for (int i = match; i < 10 && !stop; ++i) {
						int pos = offset + i * 2;
						int ch = PacketCodec.bitPair(incoming[pos], incoming[pos + 1]);
						if (ch == 1) {
							match = i + 1;
							if ((pos += 2) > total) {
								stop = true;
							}
						} else {
							stop = true;
						}
					}
					offset += match * 2;
					if (match >= 10) {
						state = PacketCodec.State.STATE_READ;
						notifySync(true);
					}
					break;
				}
				case STATE_READ: {
					boolean firstBit = incoming[offset];
					boolean secondBit = incoming[offset + 1];
					int decoded = PacketCodec.bitPair(firstBit, secondBit);

					// Only the pair true,false starts a packet; decoded equal to 2 already implies
					// firstBit.
					boolean isSync = firstBit && decoded == 2;
					int value = 0;
					boolean invalid = false;
					if (isSync) {
						inFrame = true;
						int pos = offset;
						for (int i = 0; i < 8 && !invalid; ++i) {
							pos += 2;
							int dec = PacketCodec.bitPair(incoming[pos], incoming[pos + 1]);
							if (dec == 1) {
								// A false,true pair sets bit i; for 0x05, the pairs for bits 0 and
								// 2 add 1 and 4.
								value += 1 << i;
							} else if (dec == 2) {
								// zero bit
							} else {
								invalid = true;
								break;
							}
						}

						if (!invalid) {
							pos += 2;
							// The stop pair at slot 18 must be false,true for the byte to be kept.
							// Otherwise the reader drops back to searching.
							if (isSyncHead(incoming[pos], incoming[pos + 1])) {
								buffer.addByte((byte) value);
							} else {
								resetState();
							}
						} else {
							resetState();
						}
						// The packet width is skipped whether or not the byte was valid.
						offset += 20;
						break;
					}

					// After a packet has been decoded, a gap breaks sync at once. offset is not
					// advanced, so the same pair is tested again as a possible sync head.
					if (inFrame) {
						resetState();
					} else {
						// Before the first packet, idle pairs are skipped and counted; the tenth
						// since the last reset drops sync.
						offset += 2;
						++missCount;
						if (missCount >= 10) {
							resetState();
						}
					}
				}
			}

		}
	}

	private void resetState() {
		state = PacketCodec.State.STATE_SYNCHRONIZE;
		inFrame = false;
		missCount = 0;
		notifySync(false);
	}

	@Override
	public void close() throws IOException {
		super.close();
		readIndex = 0;
		lastTimestamp = 0;
		buffer.clear();
		synchronized (lock) {
			state = PacketCodec.State.STATE_SYNCHRONIZE;
			pendingCount = 0;
			missCount = 0;
			inFrame = false;
			lastSynced = false;
		}
	}

	private void notifySync(boolean synced) {
		// The listener is called only when the state changes; close resets lastSynced without
		// calling it.
		if (listener != null && lastSynced != synced) {
			listener.onSync(synced);
		}
		lastSynced = synced;
	}

	private static boolean isSyncHead(boolean first, boolean second) {
		return !first && PacketCodec.bitPair(first, second) == 1;
	}

	@Override
	public int available() throws IOException {
		// Always reports 0, regardless of queued bytes.
		return 0;
	}
}
