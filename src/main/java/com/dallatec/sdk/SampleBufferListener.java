/*
 * Links SamplePlayer events back to a SampleBuffer. Each sample goes to the buffer's callback, and
 * finishing a block frees the player slot and starts the next queued block.
 */
package com.dallatec.sdk;

final class SampleBufferListener implements SamplePlayer.PlayerListener {
    final SampleBuffer owner;

    SampleBufferListener(SampleBuffer buffer) {
        this.owner = buffer;
    }

    @Override
    public final void onSample(int sample) {
        if (this.owner.callback != null) {
            this.owner.callback.onSample(sample);
        }
    }

    @Override
    public final void onPlaybackFinished() {
        // While the buffer is stopped, player stays set, so later blocks are queued and nothing
        // starts them here.
        if (!this.owner.stopped) {
            synchronized (this.owner.pendingBuffers) {
                // player must be cleared under the lock before playBuffer, because playBuffer only
                // creates a player when the slot is empty.
                this.owner.player = null;
                if (!this.owner.pendingBuffers.isEmpty()) {
                    int[] nextBuffer = (int[])this.owner.pendingBuffers.remove(0);
                    this.owner.playBuffer(nextBuffer);
                }
            }
        }
    }
}
