/*
 * Base for a reader that polls a BufferSource on its own thread, with subclasses doing each read
 * in readOnce. setDataSource must be called first, because startThread copies the source's current
 * write position into position and startPackageNum before it starts a ReadLoop thread. stopRunning
 * ends the loop, which then calls finish to allow a later restart and to run the onFinish hook.
 */
package com.dallatec.session;

import java.io.IOException;

public abstract class BufferReadThread {
    BufferSource dataSource;
    DataObject buffer = new DataObject();
    int frequency = 50;
    String threadName = "BufferReadThread";
    boolean running = false;
    Thread thread;
    /**
     * True means the next startThread may create a thread; launchThread and ReadLoop clear it, and
     * finish sets it again.
     */
    boolean started = true;
    int lastPosition = 0;
    long lastTime = 0;
    private long startPackageNum = 0;
    static int threadCount = 0;
    BufferPosition position;
    Runnable loop;

    public abstract void readOnce();

    public BufferReadThread() {
        this.position = new BufferPosition();
        this.loop = new ReadLoop(this);
    }

    public final void setDataSource(BufferSource source) {
        this.dataSource = source;
    }

    public synchronized void startThread() {
        launchThread();
    }

    private synchronized void launchThread() {
        if (!this.running) {
            this.running = true;
            BufferPosition currentPosition = this.dataSource.getPosition();
            this.position.position = currentPosition.position;
            this.position.index = currentPosition.index;
            this.lastPosition = this.position.index;
            this.lastTime = System.currentTimeMillis();
            this.startPackageNum = this.position.position;
        }
        if (this.started) {
            this.started = false;
            threadCount++;
            // The suffix is appended to the current name, so repeated starts of the same instance
            // pile up suffixes, as in BufferReadThread-1-2.
            this.threadName = String.valueOf(this.threadName) + "-" + threadCount;
            this.thread = new Thread(this.loop, this.threadName);
            this.thread.start();
        }
    }

    public final synchronized void finish() throws IOException {
        this.started = true;
        onFinish();
    }

    protected void onFinish() throws IOException {
    }

    public final synchronized boolean isRunning() {
        return this.running;
    }

    public synchronized void stopRunning() {
        this.running = false;
    }

    public final long getStartPackageNum() {
        return this.startPackageNum;
    }
}
