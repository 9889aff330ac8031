package com.jaldero.monitor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Polls a callback on its own thread until a message arrives (isStopped true) or the timeout
 * passes (isStopped false).
 */
public final class AnswerChecker implements MessageListener {
    AtomicBoolean runningFlag = new AtomicBoolean(true);
    AtomicBoolean stoppedFlag = new AtomicBoolean(false);
    Runnable callback = null;
    long timeoutMs = 0L;
    long startTime = 0L;
    int id = 0;

    public AnswerChecker(Runnable r, long timeout) {
        this.callback = r;
        this.id = 0;
        this.timeoutMs = timeout;
        this.startTime = System.currentTimeMillis();
        // The thread starts inside the constructor, so the callback may run before the caller
        // keeps a reference.
        new Thread(new AnswerCheckTask(this), "CheckAnswer id:" + this.id).start();
    }

    /**
     * stoppedFlag is not touched, so after destroy isStopped stays false.
     */
    public final void destroy() {
        this.runningFlag.set(false);
    }

    public final boolean isRunning() {
        synchronized (this) {
            return this.runningFlag.get();
        }
    }

    public final boolean isStopped() {
        synchronized (this) {
            return this.stoppedFlag.get();
        }
    }

    @Override
    public final void onMessage(int message) {
        // Both flags change under the same lock the poll loop holds, so the callback never runs
        // after this returns.
        synchronized (this) {
            this.stoppedFlag.set(true);
            this.runningFlag.set(false);
        }
    }
}
