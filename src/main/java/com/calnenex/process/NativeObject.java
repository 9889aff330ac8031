/*
 * Owns one generic native object, created in the constructor and freed by close. EcgMonitor
 * recreates it together with its other ECG-side objects whenever the ECG sample rate changes.
 */
package com.calnenex.process;

public final class NativeObject
{
	private long handle;


    /*************************************
     * 创建本地对象
     */
    public NativeObject(){
        release();
        if (this.handle == 0 ) {

                this.handle = SignalProcessor.getInstance().createObject();

        }
    }

    /*************************************
     * 释放本地对象
     */
    private void release(){
        if(0 != this.handle){
            SignalProcessor.getInstance().deleteObject(this.handle);
            this.handle = 0;
        }
    }

    public final void close() {
        release();
    }


}
