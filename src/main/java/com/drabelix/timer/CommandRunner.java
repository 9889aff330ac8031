/*
 * Tracks one pending command. The constructor records the start time and starts an AnswerPoller
 * thread, which keeps running the callback until stop(), cancel() or the timeout ends it. Callers
 * then use isDone() to see that polling ended and isFinished() to tell a stop() from a timeout.
 */
package com.drabelix.timer;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CommandRunner implements PendingTask {

    AtomicBoolean running = new AtomicBoolean(true);
    AtomicBoolean finished = new AtomicBoolean(false);
    Runnable callback = null;
    long timeoutMs = 0;
    long startTime = 0;
    int answerId = 0;

    public CommandRunner(Runnable callback, int answerId, long timeoutMs) {
        this.callback = callback;
        this.answerId = answerId;
        this.timeoutMs = timeoutMs;
        startTime = System.currentTimeMillis();
        // The thread starts inside the constructor, so the callback may run before the caller
        // holds the new reference.
        new Thread(new AnswerPoller(this), "CheckAnswer id:" + answerId).start();
    }

    @Override
    public final void stop() {
        synchronized (this) {
            finished.set(true);
            running.set(false);
        }
    }

    /**
     * Ends polling without touching finished, outside the lock.
     */
    public final void cancel() {
        running.set(false);
    }

    /* Returns true once polling has ended. */
    public final boolean isDone() {
        synchronized (this) {
            return !running.get();
        }
    }

    public final boolean isFinished() {
        synchronized (this) {
            return finished.get();
        }
    }
}
