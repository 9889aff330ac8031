/*
 * Owns the timing state and the on/off flag for a frame loop that runs FrameLoopRunnable on a new
 * thread named after this class. start hands over the listener and launches the thread only when
 * not already running. stop just clears the flag, and the loop ends after its current pass. Fields
 * are package-visible so the runnable can update them directly.
 */
package com.calnenex.osdk.ecgbrowser;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 帧率计算线程
 */
public final class FrameRateThread {

    // /////////////////////////////////////////////////
    // 帧回调
    // /////////////////////////////////////////////////
    public interface FrameListener {
        void onPrepareFrame();

        void onDrawFrame();
    }

    float fps = 0;
    long lastFpsTime = 0;
    long framesSinceFpsUpdate = 0;
    private long targetFps = 25;
    /**
     * Stays 0 until a setter runs, which makes the loop sleep 1 ms per pass.
     */
    protected long frameInterval = 0;
    long lastFrameTime = 0;

    Thread thread = null;

    AtomicBoolean running = new AtomicBoolean(false);

    String threadName = getClass().getSimpleName();

    FrameListener listener = null;

    Runnable loop = new FrameLoopRunnable(this);

    public FrameRateThread() {
    }

    /**
     * 获取fps
     *
     * @return
     */
    public final float getFps() {
        return this.fps;
    }

    /**
     * @param frameInterval
     */
    public final void setFrameInterval(long frameInterval) {
        this.frameInterval = frameInterval;
    }

    /**
     * @param callback
     */
    public final void start(FrameListener callback) {
        if (running.get()) {
            return;
        }
        listener = callback;
        running.set(true);

        thread = new Thread(loop, threadName);
        thread.start();
    }

    /**
     * 获取目标FPS
     *
     * @return
     */
    public final long getTargetFps() {
        return targetFps;
    }

    /**
     * 设置FPS
     *
     * @param fps
     */
    public final void setTargetFps(int fps) {
        targetFps = fps;
        // Uses integer division: 25 fps gives 40 ms and 50 fps gives 20 ms. A value of 0 throws
        // ArithmeticException.
        frameInterval = 1000 / targetFps;
    }

    public final void stop() {
        if (!running.get()) {
            return;
        }
        thread = null;
        running.set(false);
    }
}
