/*
 * Repeats a Runnable on its own thread until stopped. start refuses while the loop is running, and
 * stop clears the flag and the task together under a lock.
 */
package com.dallatec.device;

/**
 * 循环线程。
 *
 * 关键功能：以 while 循环方式反复执行 Runnable，并通过 running 支持外部停止。
 * 停止方式：调用 stop() 设置 running=false；循环在下一次判断时退出。
 */
public final class LoopThread implements Runnable {
    volatile boolean running = false;
    private Object lock = new Object();
    private Runnable task = null;

    private Thread worker = null;

    /**
     * 停止循环线程。
     */
    public void stop() {
        synchronized (lock) {
            this.running = false;
            this.task = null;
        }
    }

    public boolean start(Runnable task) {
        synchronized (lock) {

            if (running)
                return false;
            this.running = true;
            this.task = task;
            // A new thread is created on each start, because a Java Thread cannot be started
            // twice.
            this.worker = new Thread(this, "BaseThread");
            worker.start();

        }
        return true;
    }


    private boolean isRunning() {
        return this.running;
    }

    @Override
    public void run() {
        // 反复执行任务，直到 running 被置为 false
        while (running) {
            // Reads the task once so a concurrent stop that nulls it cannot cause a null call; the
            // loop never pauses, so the task sets the pace.
            Runnable current = task;
            if (current != null) {
                current.run();
            }
        }
    }

}
