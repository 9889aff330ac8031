package com.c.version.audio;

/**
 * 指定Capacity大小的环形缓冲
 */
@SuppressWarnings("unused")
public final class RingBuffer {
	/** 写入指针 */
	private int writeIndex = 0;
	/** 总容量 */
	private int capacity = -1;
	/** 写入次数/帧数 */
	private long writeCount = 0;
	/** 当前指向 */
	private int lastIndex = 0;

	/** 内部数据记录 */
	private TimedValue[] slots;

	/**
	 * 构造器
	 * 
	 * @param capacity
	 *            指定容量大小
	 */
	public RingBuffer(int capacity) {
		allocate(capacity);
	}

	/**
	 * 申请空间
	 * 
	 * @param size
	 *            环形数组元素个数
	 */
	private void allocate(int size) {
		writeIndex = 0;
		writeCount = 0;
		slots = new TimedValue[size];
		capacity = size;
	}

	/**
	 * 获取容量
	 */
	public final int getCapacity() {
		return this.capacity;
	}

	/**
	 * 添加一个新的字节值
	 * 
	 * @param value 字节值
	 */
	public final void addByte(byte value) {
		this.add(Byte.valueOf(value));
	}

	/**
	 * 添加一个新的对象值
	 * 
	 * @param value 对象值
	 */
	public final void add(Object value) {
		// Each entry carries the running write count, so readers can tell a refilled slot. With
		// capacity 200, the 201st add overwrites index 0 with sequence 200.
		slots[writeIndex] = new TimedValue(writeCount, value);
		lastIndex = writeIndex; // 指向当前
		writeIndex += 1;
		if (writeIndex >= capacity) {
			writeIndex = 0;
		}
		writeCount += 1;
	}

	/**
	 * 获取指定位置的对象值，当该值越界时，返回null
	 * 
	 * @param index
	 *            内部数组的下标
	 */
	public final TimedValue get(int index) {
		// Out-of-range indexes and slots never written both return null.
		if (index < 0 || index > (slots.length - 1)) {
			return null;
		}
		return slots[index];
	}

	/**
	 * 清空并重新设置空间
	 */
	public final void clear() {
		// Drops all entries and restarts the write sequence at 0.
		allocate(capacity);
	}
}
