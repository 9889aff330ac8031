package com.c.version.audio;

/**
 * RingBuffer环形缓冲区存储的值对象
 */
public final class TimedValue {
	/** 写入序号 */
	public long timestamp = 0;
	/** 值对 */
	public Object value;

	/**
	 * 构造器
	 * 
	 * @param ts
	 *            指定写入序号
	 * @param value
	 *            指定值
	 */
	public TimedValue(long ts, Object value) {
		// timestamp is the RingBuffer write sequence, not a clock time.
		this.timestamp = ts;
		this.value = value;
	}
}
