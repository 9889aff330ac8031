/*
 * Plays a SampleQueue by running a PlayerTask on a Ticker thread; the task reads this object's
 * limiters, meters, queue and listener directly. start refuses when there is no queue or it has no
 * ECG blocks. Otherwise it replaces any running ticker and zeroes both limiters, so the first tick
 * sends nothing and timing starts fresh. stop ends the ticker and drops the listener.
 */
package com.calnenex.playback;

/**
 * 心电数据队列播放器.
 * 
 */
public final class Player {
    
    private Ticker ticker;
    RateLimiter ecgLimiter;
    RateLimiter trendLimiter;
    
    com.calnenex.meter.RateMeter ecgMeter;
    com.calnenex.meter.RateMeter trendMeter;
    
    SampleQueue queue;
    SampleListener listener;
    
    public final boolean isRunning() {
        if (ticker != null) {
            return ticker.isRunning();
        }
        return false;
    }
    
    public synchronized final boolean start(SampleListener listener) {
        if (queue == null || queue.getBlockCount() <= 0) {
            return false;
        }
        
        this.listener = listener;
        
        if (ticker != null) {
            ticker.stop();
            ticker = null;
        }
        
        ecgLimiter.lastTimeMillis = 0;
        trendLimiter.lastTimeMillis = 0;
        ticker = new Ticker();
        ticker.start(new PlayerTask(this));
        
        return true;
    }
    
    public synchronized final void stop() {
        
        if (ticker != null) {
            ticker.stop();
            ticker = null;
        }
        
        listener = null;
    }
    
    public final String getLabel() {
        return queue.getLabel();
    }
}
