/*
 * Runs one exchange: begin stores a raw frame and starts a LoopThread that runs
 * SessionTimeoutTask, which keeps handing the frame to the callback. The loop stops once onFrame
 * captures a matching packet or the timeout passes. The caller, the loop thread and the task share
 * these public fields.
 */
package com.dallatec.device;

import com.quanerel.DecodedPacket;

/**
 * 单次会话：持有循环线程，等待匹配的数据包或超时。
 * 核心功能：
 * 1) 维护 primaryType/secondaryType/stage/frame 等会话字段；
 * 2) 循环线程运行期间反复回调 pendingData，收到匹配数据包或超过 timeoutMillis 后停止线程。
 */
public final class EcgSession {

	public interface Callback {
		void onData(byte[] rawFrame);

		boolean isActive();
	}

	public int primaryType = -1;
	public int secondaryType = -1;
	public int stage = 0;
	public byte[] pendingData = null;
	public byte defaultType = -1;
	Callback callback = null;

	private Object lock = new Object();
	public LoopThread loopThread = null;
	public long lastTouchMillis = 0;
	public long timeoutMillis = 0L;
	public DecodedPacket frame = null;

	/**
	 * Type 15 is the default expected packet type, and a requested type of -1 falls back to it.
	 */
	public EcgSession(Callback callback) {
		this.callback = callback;
		defaultType = 15;
	}

	/**
	 * Stops the previous loop before resetting and creates a fresh LoopThread on each call. The
	 * 3000 ms default is replaced by timeoutMs.
	 */
	private void begin(int secondaryType, byte[] rawFrame, int primaryType, long timeoutMs) {
		stopWorker();
		this.primaryType = -1;
		this.secondaryType = -1;
		this.frame = null;
		this.stage = 0;
		this.timeoutMillis = 3000L;
		this.lastTouchMillis = System.currentTimeMillis();

		this.pendingData = rawFrame;
		this.primaryType = primaryType == -1 ? defaultType : primaryType;
		this.secondaryType = secondaryType;
		this.timeoutMillis = timeoutMs;

		this.loopThread = new LoopThread();
		this.loopThread.start(new SessionTimeoutTask(this));
	}

	/**
	 * A default-type packet moves stage from 0 to 1. When another primary type was requested, only
	 * a packet of that type is stored, and stage becomes 2. A stored frame makes isTimedOut true,
	 * which ends the loop on its next pass.
	 */
	private void onFrame(DecodedPacket packet) {
		if (packet.getType() == defaultType && stage <= 1)
			stage = 1;

		boolean waitForPrimary = primaryType != defaultType;
		if (waitForPrimary) {
			if (packet.getType() == primaryType) {
				frame = packet;
				stage = 2;
			}
		} else {
			if (packet.getType() == defaultType)
				frame = packet;
		}
	}

	/**
	 * Same steps as SessionTimeoutTask.run, applied to the given session.
	 */
	private static void finishStatic(EcgSession session) {
		if (session.isWorkerRunning() && session.callback != null && session.pendingData != null)
			session.callback.onData(session.pendingData);

		if (session.isWorkerRunning()) {
			try {
				Thread.sleep(150L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (session.isTimedOut()) {
			session.stopWorker();
		}
	}

	private boolean isExpected(DecodedPacket packet) {
		return packet.getType() == defaultType;
	}

	private void reset() {
		stopWorker();
		primaryType = -1;
		secondaryType = -1;
		frame = null;
		stage = 0;
		timeoutMillis = 3000L;
		lastTouchMillis = System.currentTimeMillis();
	}

	private void finish() {
		if (isWorkerRunning() && callback != null && pendingData != null)
			callback.onData(pendingData);

		if (isWorkerRunning()) {
            try {
                Thread.sleep(150L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

		if (isTimedOut()) {
			stopWorker();
		}
	}

	private void releaseIfTimedOut() {
		if (isTimedOut())
			stopWorker();
	}

	private void deliverPending() {
		if (isWorkerRunning()) {
			if (callback != null && pendingData != null)
				callback.onData(pendingData);
		}
	}

	private void pause() {
		if (!isWorkerRunning())
			return;
		try {
			Thread.sleep(150L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private DecodedPacket currentFrame() {
		return frame;
	}

	private boolean isPrimaryConfigured() {
		return primaryType != defaultType;
	}

	/**
	 * 停止循环线程。
	 * 实现方式：调用 loopThread.stop() 设置 running=false，循环在下一轮判断时退出。
	 */
	public final void stopWorker() {
		if (loopThread != null)
			loopThread.stop();
	}

	/**
	 * False until begin has created a loop thread.
	 */
	public final boolean isWorkerRunning() {
		if (loopThread == null)
			return false;
		return loopThread.running;
	}

	/**
	 * A captured frame counts as done. Otherwise the limit is strict: with lastTouchMillis 1000
	 * and timeoutMillis 3000, time 4000 has not timed out but 4001 has.
	 */
	public final boolean isTimedOut() {
		if (frame != null)
			return true;
		long now = System.currentTimeMillis();
		return now - lastTouchMillis > timeoutMillis;
	}

}
