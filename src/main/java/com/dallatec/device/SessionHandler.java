package com.dallatec.device;

/**
 * 会话处理器抽象类。
 *
 * 子类通过 {@link #handle(SignalListener)} 接入数据回调。
 */
public abstract class SessionHandler implements Device, ChunkReceiver {

    /**
     * Attaches the listener that receives this session's callbacks.
     */
    public abstract void handle(SignalListener listener);
}
