/*
 * Wraps one native accelerometer analyser whose sample rate and three parameters are fixed when it
 * is created. EcgMonitor therefore recreates it whenever any of these change. process forwards one
 * x/y/z sample and lets the native code fill accResult; once closed it returns false and leaves
 * the array untouched.
 */
package com.calnenex.process;

/**
 * 运动数据处理类
 */
public final class MotionProcessor
{
    private int sampleRate      =   0;
    private int primaryParam    =   175;

    private	int secondaryParam	=	60;
    private	int tertiaryParam	=	60;
    private long    handle;

    public	MotionProcessor(int sampleRate,
                            int primaryParam, int secondaryParam, int tertiaryParam)
    {
        this.sampleRate 	 	=	sampleRate;
        this.primaryParam		=	primaryParam;
        this.secondaryParam		=	secondaryParam;
        this.tertiaryParam		=	tertiaryParam;
        release();
        if(0 == handle)
        {
            // The values are passed in the native signature's order, so the sample rate fills its
            // first (window size) argument.
            handle = SignalProcessor.getInstance().createMotionObject(this.sampleRate, this.primaryParam, this.secondaryParam, this.tertiaryParam);
        }
    }


    /*************************************
     * 释放motion对象
     */
    private void release(){
        if(0 != this.handle){
            SignalProcessor.getInstance().deleteMotionObject(handle);
            this.handle = 0;
        }
    }

    public final void close()
    {
        release();
    }

    public final boolean process(int x, int y, int z, double []accResult)
    {
        if(0 != handle)

        {
           return SignalProcessor.getInstance().accProcessing(handle, x, y, z,accResult);
        }
        return   false;
    }
}
