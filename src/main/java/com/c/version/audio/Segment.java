/*
 * One run of equal levels: its state and its sample count. The copy constructor snapshots the live
 * run; a null source gives state true with count 0.
 */
package com.c.version.audio;

/**
 * 一段缓存
 */
public final class Segment {
	/** 音频帧的0/1状态 */
	boolean state = true;
	/** 连续0/1帧数 */
	int count = 0;

	Segment() {
	}

	Segment(Segment s) {
		if (s == null) {
			reset();
		} else {
			this.state = s.state;
			this.count = s.count;
		}
	}

	public final void reset() {
		state = true;
		count = 0;
	}

	@Override
	public final String toString() {
		return new StringBuilder("(").append(state ? "1" : "0").append(",n=")
				.append(count).append(")").toString();
	}
}
