/*
 * Counts connection attempts and asks the caller, through Callback.onRetry, to make each one. It
 * does not connect by itself. Fed as a ConnectionListener, it treats onError and onConnectionLost
 * as a failed try and onDeviceConnected as success. With the default maximum of 3, onRetry runs
 * with counts 1 to 4, and the next failure ends with onFinished(false). A link lost after success
 * starts counting again from 1.
 */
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
		synchronized (this.lock) {
			if (this.state == STATE_CONNECT_FAILED) {
				this.state = STATE_CONNECTING;
				this.tryConnect();
			}
		}
	}

	private void tryConnect() {
		if (this.state == STATE_CONNECT_FAILED) {
			return;
		}
		// The check is strictly greater, so maxTryCount + 1 tries are made before giving up.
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
	}

	private void finishConnect(boolean success) {
		// Once failed, further finish calls do nothing, so onFinished is not sent twice.
		if (this.state == STATE_CONNECT_FAILED) {
			return;
		}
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

		this.finishConnect(true);
	}

	@Override
	public final void onError(BluetoothError error) {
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
		synchronized (this.lock) {
			// A state above zero covers both CONNECTING and SUCCESS.
			if (this.state > STATE_CONNECT_FAILED) {
				this.state = STATE_CONNECT_FAILED;
				this.tryCount = 0;
				this.finishConnect(false);
			}
		}
	}
}
