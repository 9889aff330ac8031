/*
 * Runs one playback tick on the Ticker thread, handling ECG data first and then trend data. For
 * each kind it asks the matching RateLimiter how many samples are due at the queue's rate. It then
 * pulls that many blocks from the queue and hands each one to the current listener.
 */
package com.calnenex.playback;

/**
 * 心电数据队列播放器任务.
 * 
 */
final class PlayerTask implements Runnable {
    
    final Player owner;
    
    PlayerTask(Player owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        SampleQueue queue = owner.queue;
        if (queue == null) {
            return;
        }
        
        // 发送Ecg
        int ecgNumber = owner.ecgLimiter.takeSamples(queue.getEcgRate());
        
        for (int i = 0; i < ecgNumber; i++) {
            
            // 获取Ecg block
            short[] ecgBlock = queue.nextEcgBlock();
            
            // 回调
            SampleListener l = owner.listener;
            if (l != null && ecgBlock != null) {
                l.onEcgBlock(ecgBlock);
            }
        }
        // The meter counts the number due, not the number delivered, so blocks skipped as null
        // still count.
        owner.ecgMeter.addCount(ecgNumber);
        
        // 发送Trend
        int trendNumber = owner.trendLimiter.takeSamples(queue.getTrendRate());
        
        for (int i = 0; i < trendNumber; i++) {
            
            // 获取Ecg Trend block
            short[] trendBlock = queue.nextTrendBlock();
            
            // 回调
            SampleListener l = owner.listener;
            if (l != null && trendBlock != null) {
                // Each trend block is read as three shorts, in the order type, value, index.
                l.onTrendSample(trendBlock[0], trendBlock[1], trendBlock[2]);
            }
        }
        owner.trendMeter.addCount(trendNumber);
    }
}
