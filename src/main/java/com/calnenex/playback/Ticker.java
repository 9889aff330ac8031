/*
 * Runs a task repeatedly on its own thread, aiming for rateHz runs per second. start is ignored
 * while already running. stop clears the flag and the task, so the loop exits after its current
 * pass without stop waiting for the thread.
 */
package com.calnenex.playback;

import java.util.concurrent.atomic.AtomicBoolean;

/** 定时器 */
public final class Ticker implements Runnable {
    
    private AtomicBoolean running = new AtomicBoolean(false);
    private Thread thread;
    private Runnable task;
    
    private int rateHz = 50;
    private long lastTickMillis = 0;
    
    public synchronized final boolean isRunning() {
        return running.get();
    }
    
    public synchronized final void start(Runnable runnable) {
        if (running.get()) {
            return;
        }
        
        this.task = runnable;
        running.set(true);
        
        thread = new Thread(this, "MyThread");
        thread.start();
    }
    
    public synchronized final void stop() {
        if (!running.get()) {
            return;
        }
        
        running.set(false);
        task = null;
        thread = null;
    }
    
    @Override
    public final void run() {
        // With rateHz at 50, the period is 1000 / 50 = 20 ms.
        int periodMillis = 1000 / rateHz;
        
        while (running.get()) {
            
            Runnable run = task;
            if (run != null) {
                run.run();
            }
            
            long currentTime = System.currentTimeMillis();
            if (lastTickMillis == 0) {
                lastTickMillis = currentTime;
            }
            
            // Elapsed time is measured from the end of the previous sleep, so it includes the
            // task's run time. If the task took 5 ms, the thread sleeps 15 ms; at 20 ms or more it
            // sleeps just 1 ms. On the first pass lastTickMillis is only just set, so the sleep is
            // a full period.
            long time = currentTime - lastTickMillis;
            long sleepMillis;
            
            if (time < periodMillis) {
                sleepMillis = periodMillis - time;
            } else {
                sleepMillis = 1;
            }
            
            try {
                Thread.sleep(sleepMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            lastTickMillis = System.currentTimeMillis();
        }
    }
    
}
