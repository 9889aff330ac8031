/*
 * Body of the FrameRateThread worker. While the owner's running flag is set, it prepares and draws
 * one frame through the listener, recomputes fps about once a second, and then sleeps for whatever
 * remains of frameInterval. All timing state lives in the owner's fields, which this loop reads
 * and writes. When the flag clears, the loop exits and drops the listener.
 */
package com.calnenex.osdk.ecgbrowser;

/**
 * 帧循环
 */
final class FrameLoopRunnable implements Runnable {

    final FrameRateThread owner;

    FrameLoopRunnable(FrameRateThread owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        while (owner.running.get()) {

            if (owner.lastFpsTime == 0) {
                owner.lastFpsTime = System.currentTimeMillis();
            }

            if (owner.lastFrameTime == 0) {
                owner.lastFrameTime = System.currentTimeMillis();
            }

            if (owner.listener != null) {

                // The flag is rechecked before each callback, so a stop that lands between prepare
                // and draw skips the draw.
                if (owner.running.get()) {
                    owner.listener.onPrepareFrame();
                }

                if (owner.running.get()) {
                    owner.listener.onDrawFrame();
                    owner.framesSinceFpsUpdate++;
                }
            }

            long time = System.currentTimeMillis();
            long timeSinceLastCalculated = time - owner.lastFpsTime;
            if (timeSinceLastCalculated >= 1000) {
                float frameDivider = timeSinceLastCalculated / 1000f;
                if (frameDivider == 0) {
                    frameDivider = 1f;
                }

                owner.fps = owner.framesSinceFpsUpdate / frameDivider;
                // Rounded to one decimal. For example, 51 frames over 2040 ms gives 25.0.
                owner.fps = Math.round(owner.fps * 10f) / 10f;

                owner.lastFpsTime = time;
                owner.framesSinceFpsUpdate = 0;
            }

            long timeSinceLastFrame = time - owner.lastFrameTime;
            owner.lastFrameTime = time;

            long timeToNextFrame = owner.frameInterval;
            // For example, with a 40 ms interval and 15 ms spent on the frame, the loop sleeps 25
            // ms. An overrun sleeps only 1 ms, so the loop still pauses each pass.
            if (timeSinceLastFrame < timeToNextFrame) {
                timeToNextFrame = timeToNextFrame - timeSinceLastFrame;
            } else {
                timeToNextFrame = 1;
            }

            try {
                Thread.sleep(timeToNextFrame);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Reset after waking, so the next timeSinceLastFrame measures only the prepare and
            // draw work and excludes the sleep.
            owner.lastFrameTime = System.currentTimeMillis();
        }

        owner.listener = null;
    }
}
