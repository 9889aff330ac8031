/*
 * Three argument-less connection callbacks: connected, failed and lost.
 */
package com.dallatec.sdk;

/**
 * 连接事件接口（由 EventDispatchHandler 在主线程回调）
 */
public interface EcgEventListener {

	public void onConnected();

	public void onError();

	public void onDisconnected();
}
