/*
 * Callbacks through which Player delivers ECG blocks and trend samples during playback.
 */
package com.calnenex.playback;

public interface SampleListener {
    
    /** 心电趋势信息回调 */
    public void onTrendSample(short type, short value, short index);
    
    /** 心电数据信息回调 */
    public void onEcgBlock(short[] ecg);
}
