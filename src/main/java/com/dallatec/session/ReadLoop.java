/*
 * Body of the worker thread of BufferReadThread. It calls readOnce while the owner is running and
 * sleeps for the rest of a 1000/frequency ms period measured from lastTime, or for 1 ms if the
 * read took the whole period. Once stopRunning clears running, it calls finish so that startThread
 * can create a new thread.
 */
package com.dallatec.session;

import java.io.IOException;

final class ReadLoop implements Runnable {
    final  BufferReadThread owner;

    ReadLoop( BufferReadThread owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.started = false;
        int millis = 1000 / this.owner.frequency;
        while (this.owner.isRunning()) {
            this.owner.readOnce();
            long currentTimeMillis = System.currentTimeMillis() - this.owner.lastTime;
            // With frequency 50 the period is 20 ms, so a read that takes 5 ms leaves a 15 ms
            // sleep.
            if (currentTimeMillis < ((long) millis)) {
                currentTimeMillis = ((long) millis) - currentTimeMillis;
            } else {
                currentTimeMillis = 1;
            }
            try {
                Thread.sleep(currentTimeMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.owner.lastTime = System.currentTimeMillis();
        }
        try {
            this.owner.finish();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }
}
