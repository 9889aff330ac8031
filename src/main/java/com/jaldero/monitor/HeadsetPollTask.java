package com.jaldero.monitor;

final class HeadsetPollTask implements Runnable {
    final HeadsetMonitor owner;

    HeadsetPollTask(HeadsetMonitor owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Tells start not to spawn another thread while this one runs.
        owner.pollFinished = false;
        while (owner.running) {
            // Report only once events have settled for the poll interval
            if (System.currentTimeMillis() - owner.lastEventTime > owner.pollIntervalMs && owner.eventCount > 0) {
                if (owner.listener != null) {
                    // The listener is called on this poll thread, not the thread that registered
                    // it.
                    owner.listener.onStateChanged(owner.headsetConnected, owner.micPresent);
                }
                // Clearing the count gives one report per burst of events.
                owner.eventCount = 0;
            }
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        owner.pollFinished = true;
    }
}
