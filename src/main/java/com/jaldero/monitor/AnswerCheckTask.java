package com.jaldero.monitor;

/**
 * Runs the owner's callback about every 400 ms until onMessage, destroy or the timeout clears
 * runningFlag.
 */
final class AnswerCheckTask implements Runnable {
    final AnswerChecker owner;

    AnswerCheckTask(AnswerChecker owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        while (owner.runningFlag.get()) {
            synchronized (owner) {
                // On timeout stoppedFlag is left false, so isStopped tells a timeout apart from a
                // received message.
                if (System.currentTimeMillis() - owner.startTime >= owner.timeoutMs) {
                    owner.stoppedFlag.set(false);
                    owner.runningFlag.set(false);
                } else {
                    owner.callback.run();
                }
            }
            // An interrupt does not end the loop; only runningFlag does.
            try {
                Thread.sleep(400L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
