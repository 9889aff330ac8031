/*
 * Converts elapsed wall-clock time into a whole number of samples due at a given rate and carries
 * the fractional part between calls.
 */
package com.calnenex.playback;

/**
 * 采样频率限制器.
 * 
 */
public final class RateLimiter {
    
    long lastTimeMillis;
    float carry;
    
    public final int takeSamples(int rate) {
        long currentTime = System.currentTimeMillis();
        if (lastTimeMillis == 0) {
            lastTimeMillis = currentTime;
        }
        
        float seconds = (float) (currentTime - lastTimeMillis) / 1000f;
        float number = (float) rate * seconds;
        
        int count = (int) number;
        // 小数部分累加，满一个样本时补发
        carry += number - count;
        
        int extra = (int) carry;
        if (extra > 0) {
            count += extra;
            carry -= extra;
        }
        
        lastTimeMillis = currentTime;
        return count;
    }
}
