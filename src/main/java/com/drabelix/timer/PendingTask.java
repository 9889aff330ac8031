/*
 * A pending task that its owner can end with stop(); CommandRunner implements it.
 */
package com.drabelix.timer;

public interface PendingTask {
    void stop();
}
