/*
 * Forwards connection events to the owning EcgApplicationBleJhz. Initialisation is started on its
 * own thread, while the other two calls run on the caller's thread.
 */
package com.dallatec.sdk;

final class EcgConnectionAdapter implements EcgEventListener {

	final EcgApplicationBleJhz ecgInstance;

	EcgConnectionAdapter(EcgApplicationBleJhz ecgapplication) {
		ecgInstance = ecgapplication;
	}

	@Override
	public final void onConnected() {
		// 初始化需要等待设备应答，不能在主线程执行
		new Thread(new Runnable() {
			@Override
			public void run() {
				ecgInstance.notifyInit();
			}
		}, "EcgInit").start();
	}

	@Override
	public final void onError() {
		ecgInstance.onConnectFailed();
	}

	@Override
	public final void onDisconnected() {
		ecgInstance.onLostConnect();
	}
}
