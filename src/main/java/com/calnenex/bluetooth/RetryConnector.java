package com.calnenex.bluetooth;

import android.bluetooth.BluetoothDevice;

public final class RetryConnector implements ConnectionListener {
	private static final int STATE_CONNECT_SUCCESS = 2;
	private static final int STATE_CONNECT_FAILED = 0;
	private static final int STATE_CONNECTING = 1;
	private int state = STATE_CONNECT_FAILED;
	private int tryCount = 0;
	private int maxTryCount = 3;
	private Callback callback;
	private Object lock = new Object();

	public interface Callback {
		void onRetry(int tryCount, int maxTryCount);

		void onFinished(boolean success);
	}

	public RetryConnector(Callback callback) {
		this.callback = callback;
	}

	public final void setMaxTryCount(int max) {
		maxTryCount = max;
	}

	public final void startConnect() {
		StringBuilder sb = new StringBuilder();
		sb.append("---startConnect---state:").append(this.state);
		synchronized (this.lock) {
			if (this.state == STATE_CONNECT_FAILED) {
				this.state = STATE_CONNECTING;
				this.tryConnect();
			}
		}
	}

	private void tryConnect() {
		StringBuilder sb = new StringBuilder();
		sb.append("---tryConnect in---state:").append(this.state).append(",tryCount:").append(this.tryCount).append(",tryCountMax:")
				.append(this.maxTryCount);
		if (this.state == STATE_CONNECT_FAILED) {
			return;
		}
		if (this.tryCount > this.maxTryCount) {
			// 连接失败
			this.finishConnect(false);
		} else {
			// 重试
			this.tryCount += 1;
			this.state = STATE_CONNECTING;
			if (this.callback != null) {
				this.callback.onRetry(this.tryCount, this.maxTryCount);
			}
		}
		sb = new StringBuilder();
		sb.append("---tryConnect out---state:").append(this.state).append(",tryCount:").append(this.tryCount).append(",tryCountMax:")
				.append(this.maxTryCount);
	}

	private void finishConnect(boolean success) {
		if (this.state == STATE_CONNECT_FAILED) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("---connectFinished---isok:").append(success).append(",state:").append(this.state);
		this.tryCount = 0;
		if (success) {
			this.state = STATE_CONNECT_SUCCESS;
		}else {
			this.state = STATE_CONNECT_FAILED;
		}

		if (this.callback != null) {
			this.callback.onFinished(success);
		}
	}

	@Override
	public final void onDeviceConnected(BluetoothDevice bluetoothDevice) {
		StringBuilder sb = new StringBuilder();
		sb.append("---connected---:").append(bluetoothDevice);

		this.finishConnect(true);
	}

	@Override
	public final void onError(BluetoothError error) {
		StringBuilder sb = new StringBuilder();
		sb.append("---connectFailed---error:").append(error);
		this.tryConnect();
	}

	@Override
	public final void onConnectionLost() {
		this.tryConnect();
	}

	@Override
	public final void onDataReceived(byte[] b, int i) {
	}

	public final void stopConnect() {
		StringBuilder sb = new StringBuilder();
		sb.append("---stopConnect---state:").append(this.state);
		synchronized (this.lock) {
			if (this.state > STATE_CONNECT_FAILED) {
				this.state = STATE_CONNECT_FAILED;
				this.tryCount = 0;
				this.finishConnect(false);
			}
		}
	}
}
