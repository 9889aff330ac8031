/*
 * Pairs a SyncReader, which decodes incoming boolean samples into bytes, with a FrameEncoder,
 * which turns written bytes into outgoing frames. feed and readFrame pass straight through, and
 * close shuts both.
 */
package com.c.stream;

import java.io.IOException;

public final class PacketCodec implements CloseableStream {
	static final boolean[] ONE_1 = new boolean[]{true};
	static final boolean[] ONE_2 = new boolean[]{true, true};
	static final boolean[] ZERO_1 = new boolean[1];
	static final boolean[] ZERO_2 = new boolean[2];
	private final int sampleRate = 44100;
	private final int frameSize = 10204;
	private boolean active = true;
	private SyncReader reader;
	private FrameEncoder writer;
	private int sampleCount = 0;

	public enum State {
		STATE_SYNCHRONIZE,
		STATE_READ
	}

	public PacketCodec() {
		reader = new SyncReader();
		writer = new FrameEncoder();
	}

	public void setListener(SyncReader.SyncListener listener) {
		reader.setListener(listener);
	}

	@Override
	public void close() throws IOException {
		reader.close();
		writer.close();
	}

	public SyncReader getReader() {
		return reader;
	}

	public FrameEncoder getWriter() {
		return writer;
	}

	public void feed(boolean[] samples) {
		reader.addVoltageArray(samples);
	}

	public boolean readFrame(boolean[] target) {
		return writer.fetchFrame(target);
	}

	/**
	 * Weighs the first value 2 and the second 1, giving 0 to 3. false,true gives 1, a one bit or
	 * idle pair; true,false gives 2, a zero bit or start pair.
	 */
	public static int bitPair(boolean first, boolean second) {
		int score = 0;
		if (first) {
			score += 2;
		}
		if (second) {
			score += 1;
		}
		return score;
	}
}
