/*
 * Wraps one native baseline-removal object created for a sample rate. removeBaseline passes one
 * sample through it and returns the corrected value, and close frees the object. Once closed,
 * removeBaseline returns -1 and repeated closes do nothing.
 */
package com.calnenex.process;

/**
 * 基线纠正类
 */
public final class BaselineCorrector
{
    private int sampleRate= 200;
    private long handle;

    /*************************************
     * 创建去基线对象
     */
    public BaselineCorrector(int sampleRate){
        this.sampleRate =sampleRate;
        release();
        if (this.handle ==0) {
            this.handle = SignalProcessor.getInstance().createBastlineObject(this.sampleRate);
        }
    }


    /*************************************
     * 释放去基线对象
     */
    private void release(){
        if( 0 != this.handle){
            SignalProcessor.getInstance().deleteBastlineObject(this.handle);
            this.handle = 0;
        }
    }

    public final void close() {
        release();
    }

    public final int removeBaseline(int sample,int []channelCout){
        if(0 != this.handle){
            // The int array is handed directly to the native call along with the sample.
            return  SignalProcessor.getInstance().deletBastline(this.handle,sample,channelCout);
        }
        return -1;
    }
}
