/*
 * Runs a CommandRunner's callback again and again, sleeping DeviceController.retryDelayMs between
 * passes, until the runner stops or its timeout passes. A timeout clears finished as well as
 * running.
 */
package com.drabelix.timer;

import com.dallatec.device.DeviceController;

final class AnswerPoller implements Runnable {
    final CommandRunner owner;

    AnswerPoller(CommandRunner cmd) {
        this.owner = cmd;
    }

    @Override
    public final void run() {
        while (owner.running.get()) {
            synchronized (owner) {
                if (System.currentTimeMillis() - owner.startTime >= owner.timeoutMs) {
                    owner.finished.set(false);
                    owner.running.set(false);
                } else {
                    owner.callback.run();
                }
            }
            try {
                // An interrupt is only printed, and the loop continues while running stays true.
                Thread.sleep(DeviceController.retryDelayMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
