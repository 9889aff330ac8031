/*
 * One pass of an EcgSession loop, repeated by LoopThread, so the pending frame is resent about
 * every 150 ms until a frame arrives or the timeout passes.
 */
package com.dallatec.device;

/**
 * 会话完成/超时处理任务（运行于循环线程）。
 *
 * 实现方式：
 * 1) 若循环线程在运行且存在待发送数据，回调 onData(pendingData)；
 * 2) 若循环线程仍在运行，休眠 150 ms；
 * 3) 若已收到匹配数据包或已超时，调用 stopWorker() 停止循环线程。
 */
public final class SessionTimeoutTask implements Runnable {
	final EcgSession session;

	public SessionTimeoutTask(EcgSession session) {
		this.session = session;
	}

	@Override
	public final void run() {
		EcgSession s = session;

		if (s.isWorkerRunning() && s.callback != null && s.pendingData != null) {
			s.callback.onData(s.pendingData);
		}

		if (s.isWorkerRunning()) {
			try {
				Thread.sleep(150L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (s.isTimedOut()) {
			s.stopWorker();
		}
	}
}
