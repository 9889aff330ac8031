/*
 * Runs the recording loop at top priority. Each read that returns a positive count goes to the
 * sink, until stopped is set. The recorder is then released on this same thread, after its last
 * read has returned.
 */
package com.c.version.audio;

final class InputTask implements Runnable {
    final AudioInput input;

    InputTask(AudioInput input) {
        this.input = input;
    }

    @Override
    public void run() {
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        input.startTime = System.currentTimeMillis();
        input.lastReadTime = input.startTime;
        while (!input.stopped) {
            long t = System.currentTimeMillis();
            int readCount = this.input.recorder.read(this.input.buffer, 0, this.input.buffer.length);
            if (readCount > 0) {
                if (this.input.sink != null) {
                    this.input.sink.write(this.input.buffer, readCount);
                }
            }
            t = System.currentTimeMillis();
            input.lastReadTime = t;
        }
        this.input.release();
        this.input.threadAlive = false;
        return;
    }

}
