/*
 * Callback for a byte chunk together with its valid length.
 */
package com.dallatec.device;

/**
 * 字节块接收接口
 */
public interface ChunkReceiver {

	public void onChunk(byte[] buffer, int length);
}
