/*
 * Receives PCM16 batches; the second argument counts the valid leading samples.
 */
package com.c.version.audio;

/** PCM16数据流入口接收器
 */
public interface PcmSink{
	void write(short[] records, int endIndex);
}
