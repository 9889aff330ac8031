package com.dallatec.device2;

/**
 * 字节块接收接口
 */
public interface ChunkReceiver {

	public void onChunk(byte[] buffer, int length);
}
