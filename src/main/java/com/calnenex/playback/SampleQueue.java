/*
 * Holds recorded ECG and trend blocks for playback, together with their per-second rates and a
 * label. nextEcgBlock and nextTrendBlock each loop over their own list, wrapping to the first
 * block after the last. They return null only when their list is empty. getBlockCount reports only
 * the ECG list size, which Player checks before starting.
 */
package com.calnenex.playback;

import java.util.ArrayList;

/**
 * 数据队列
 *
 */
public final class SampleQueue {
    
    private String label;
    
    private int ecgRate;
    private int trendRate;
    
    private ArrayList<short[]> ecgBlocks;
    private ArrayList<short[]> trendBlocks;
    
    int ecgIndex;
    int trendIndex;
    
    public final int getEcgRate() {
        return ecgRate;
    }
    
    public final int getTrendRate() {
        return trendRate;
    }
    
    public final String getLabel() {
        return label;
    }
    
    public final short[] nextEcgBlock() {
        if (ecgBlocks.isEmpty()) {
            return null;
        }
        
        int size = ecgBlocks.size();
        // The wrap check runs before the read, so any index at or past the end, including one left
        // after the list shrinks, restarts at zero.
        if (ecgIndex >= size) {
            ecgIndex = 0;
        }
        
        short[] block = ecgBlocks.get(ecgIndex);
        ecgIndex++;
        
        return block;
    }
    
    public final short[] nextTrendBlock() {
        if (trendBlocks.isEmpty()) {
            return null;
        }
        
        int size = trendBlocks.size();
        if (trendIndex >= size) {
            trendIndex = 0;
        }
        
        short[] block = trendBlocks.get(trendIndex);
        trendIndex++;
        
        return block;
    }
    
    public final long getBlockCount() {
        return ecgBlocks.size();
    }
}
