/*
 * Turns counts reported through addCount into a per-second rate, recalculated once per window. The
 * window starts at the first call. When a call finds at least windowMillis have passed, rate is
 * set to the count divided by the elapsed seconds, the count and window start are reset, and any
 * listener is notified. reset zeroes the state, so the next call opens a new window.
 */
package com.calnenex.meter;

/**
 * 每秒速率测量
 */
public final class RateMeter {
    
    public interface RateListener {
        public void onRateChanged(float rate);
    }
    
    private boolean debug = false;
    
    String label;
    
    float windowMillis = 1000f;
    
    int count = 0;
    long startTime = 0;
    long defaultPeriodMillis = 1000;
    
    /** 测量的速率 */
    public float rate = 0;
    
    RateListener listener;
    
    public RateMeter(String label) {
        this.label = label;
        windowMillis = 1000f;
    }
    
    /** 设置窗口的秒数，每个窗口计算一次平均值，默认1000ms */
    public final void setWindowSeconds(int second) {
        this.windowMillis = second * 1000;
    }
    
    public final void disableDebug() {
        debug = false;
    }
    
    public final void setListener(RateListener listener) {
        this.listener = listener;
    }
    
    public final void addCount(int num) {
        count = count + num;
        float periodMillis = windowMillis;
        
        long time = System.currentTimeMillis();
        if (startTime == 0) {
            startTime = time;
        }
        long timeMillis = time - startTime;
        
        float newRate = 0;
        
        // The rate divides by the actual elapsed time, not the window length. For example, 120
        // counts over 1500 ms with a 1000 ms window give 120 / 1.5 = 80. A late call therefore
        // does not inflate the rate.
        if (timeMillis >= periodMillis) {
            float seconds = (float) timeMillis / 1000f;
            newRate = (float) count / seconds;
            
            count = 0;
            startTime = time;
            
            this.rate = newRate;
            
            if (listener != null) {
                listener.onRateChanged(this.rate);
            }
            
            if (debug) {
                StringBuilder sb = new StringBuilder();
                sb.append("---countNum--- :").append(this.rate);
            }
        }
    }
    
    public final void reset() {
        count = 0;
        startTime = 0;
        rate = 0;
    }
    
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("" + Math.round(rate * 10) / 10f);
        sb.append("(" + (int) (windowMillis / 1000) + "s)");
        return sb.toString();
    }
}
