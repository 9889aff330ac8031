/*
 * Collects single samples into fixed-size blocks and plays the blocks one at a time through a
 * SamplePlayer, which sends each sample to the BufferListener over about one second. addSample
 * fills a block; a full block goes to queueBuffer, which plays it at once if no player is active
 * and otherwise queues it. When a player finishes, SampleBufferListener clears player and starts
 * the next queued block. pendingBuffers also serves as the lock that guards player and the queue.
 */
package com.dallatec.sdk;

import java.util.ArrayList;

public final class SampleBuffer {
    private int[] currentBuffer;
    private int currentIndex;
    boolean stopped;
    SamplePlayer player;
    private int bufferSize;
    ArrayList pendingBuffers;
    private Object lock;
    BufferListener callback;

    SampleBuffer(int size) {
        this.pendingBuffers = new ArrayList();
        this.lock = new Object();
        this.currentBuffer = null;
        this.currentIndex = 0;
        // size is both the block length and the rate passed to SamplePlayer, so each block is
        // spread over one second of playback.
        this.bufferSize = size;
        this.currentIndex = 0;
        this.stopped = false;
    }

    private void resume() {
        this.stopped = false;
    }

    private void setCallback(BufferListener callback) {
        this.callback = callback;
    }

    private void queueBuffer(int[] samples) {
        synchronized (this.pendingBuffers) {
            // Java monitors are reentrant, so playBuffer can lock pendingBuffers again while it is
            // held here.
            if (this.player == null) {
                this.playBuffer(samples);
            } else {
                this.pendingBuffers.add(samples);
            }
        }
    }

    private static void clearTimer(SampleBuffer buffer) {
        buffer.player = null;
    }

    private static ArrayList getPendingBuffers(SampleBuffer buffer) {
        return buffer.pendingBuffers;
    }

    private static boolean isStopped(SampleBuffer buffer) {
        return buffer.stopped;
    }

    private static void submitBuffer(SampleBuffer buffer, int[] data) {
        buffer.playBuffer(data);
    }

    private static BufferListener getCallback(SampleBuffer buffer) {
       return buffer.callback;
    }

    public final void addSample(int sample) {
        if (this.currentBuffer == null) {
            this.currentBuffer = new int[this.bufferSize];
            this.currentIndex = 0;
        }

        this.currentBuffer[this.currentIndex] = sample;
        this.currentIndex++;

        // The full array is handed off and a new one is allocated on the next sample, so a queued
        // array is never written again.
        if (this.currentIndex >= this.currentBuffer.length) {
            this.queueBuffer(this.currentBuffer);
            this.currentBuffer = null;
            this.currentIndex = 0;
        }
    }

    final void playBuffer(int[] data) {
        // While stopped, the block passed here is neither played nor queued.
        if (!this.stopped) {
            synchronized (this.pendingBuffers) {
                if (this.player == null) {
                    // The start time is now, so this block's samples are spread over the next
                    // second.
                    this.player = new SamplePlayer(System.currentTimeMillis(), data,this.bufferSize);
                    SampleBufferListener bufferListener = new SampleBufferListener(this);
                    player.start(bufferListener);
                }
            }
        }
    }

    private void stop() {
        this.stopped = true;
    }

    interface BufferListener {
        void onSample(int sample);

        void onBufferComplete();
    }

}
