package com.c.version.framing;

public interface FrameDecoder {

	/**
	 * 
	 * @param data 字节数据
	 * @param index 帧头之后的起始位置
	 * @return 返回整个解码后的data区域数据
	 */
	public abstract short[] decode(byte[] data, int index);

	/**
	 * Takes the same index as decode: the position right after the 0xFF start byte.
	 */
	public abstract byte decodeType(byte[] data, int index);

}
