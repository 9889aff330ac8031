/*
 * Plays an array of samples in real time on its own thread. start launches a thread that, about
 * every 10 ms, sends every sample whose time has passed, with samples spaced msPerSample apart
 * from startMillis. The loop ends about one second after startMillis; any samples not yet sent are
 * then flushed, and onPlaybackFinished is called.
 */
package com.dallatec.sdk;

public final class SamplePlayer implements Runnable {
    private int[] samples;
    private int playedCount;
    private long startMillis;
    private long endMillis;
    private float msPerSample;
    private boolean running;
    private Thread thread;
    private Object lock;
    private PlayerListener callback;

    SamplePlayer(long startTime, int[] samples, int sampleRate) {
        this.playedCount = 0;
        this.startMillis = 0;
        this.endMillis = 0;
        this.msPerSample = 0f;
        this.running = false;
        this.thread = null;
        this.lock = new Object();
        this.startMillis = startTime;
        // The playback window is always 1000 ms long; the sampleRate argument only sets the
        // spacing between samples, for example 5 ms at 200.
        this.endMillis = this.startMillis + 1000L;
        this.msPerSample = 1000.0f / sampleRate;
        this.samples = samples;
        this.playedCount = 0;
    }

    private void stopRunning() {
        synchronized (this.lock) {
            this.running = false;
        }
    }

    private boolean isRunning() {
        return this.running;
    }

    /**
     * Returns false without changing anything if the player is already running. The listener must
     * not be null, because run calls it without checking.
     */
    public final boolean start(PlayerListener listener) {
        synchronized (this.lock) {
            if (this.running) {
                return false;
            }
            else {
                this.callback = listener;
                this.running = true;
                this.thread = new Thread(this, "EcgTimer");
                this.thread.start();
                return true;
            }
        }
    }

    @Override
    public final void run() {
        while (true) {
            if (!this.running) {
                break;
            }
            long currentTime = System.currentTimeMillis();
            long elapsed = currentTime - this.startMillis;

            int sampleIndex;
            // When less than one sample interval remains before endMillis, the loop stops and the
            // index jumps to the end of the array so that every remaining sample is sent. At 5 ms
            // spacing this happens at 996 ms elapsed.
            if (this.endMillis - currentTime <= this.msPerSample) {
                this.running = false;
                sampleIndex = this.samples.length;
            }
            else {
                // For example, 47 ms elapsed at 5 ms per sample gives index 9, so samples up to
                // index 8 are sent on this pass.
                sampleIndex = (int)(elapsed / this.msPerSample);
            }

            for (int i = this.playedCount; i < sampleIndex; ++i) {
                int sampleValue = this.samples[i];
                ++this.playedCount;
                this.callback.onSample(sampleValue);
            }

            if (this.running) {
                // Sleeps for the rest of a 10 ms tick, minus the time spent sending samples.
                long timeDiff = 10L - (System.currentTimeMillis() - currentTime);
                if (timeDiff > 0L) {
                    try {
                        Thread.sleep(timeDiff);
                    }
                    catch(InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // After running becomes false by any path, the remaining samples are still sent before the
        // finish callback, so no sample is dropped.
        for (int i = this.playedCount; i < this.samples.length; ++i) {
            int sampleValue = this.samples[i];
            ++this.playedCount;
            this.callback.onSample(sampleValue);
        }

        this.callback.onPlaybackFinished();
        // The listener is released after its final notification.
        this.callback = null;
    }

    public interface PlayerListener {
        void onSample(int sample);

        void onPlaybackFinished();
    }

}
