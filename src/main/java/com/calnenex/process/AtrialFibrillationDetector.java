/*
 * Wraps one native atrial fibrillation analyser. The constructor creates it for the given sample
 * rate, detect feeds it one sample together with a beat flag and a beat distance, and close frees
 * it. After close the handle is 0, so detect returns 0 without a native call and a second close
 * does nothing.
 */
package com.calnenex.process;

public final class AtrialFibrillationDetector
{
    private int sampleRate= 200;
    private long handle;

    /*************************************
     * 创建房颤对象
     */
    public AtrialFibrillationDetector(int sampleRate){
        this.sampleRate = sampleRate;
        // In a new object the handle is still 0, so this release has no effect and the create call
        // below always runs.
        release();
        if (this.handle == 0) {
            this.handle = SignalProcessor.getInstance().createATFObject(this.sampleRate);
        }
    }

    /*************************************
     * 释放房颤对象
     */
    private void release(){
        if( 0 != this.handle ){
            SignalProcessor.getInstance().deleteATFObject(this.handle);
            this.handle = 0;
        }
    }

    public final void close() {
        release();
    }

    public final int detect(int sample, int hasBeat, int beatDistance) {
        int ret = 0;
        if (0 != handle) {
            ret = SignalProcessor.getInstance().atrialFibrillation(handle, sample, hasBeat, beatDistance);
        }
        return ret;
    }
}
