/*
 * Feeds ECG and accelerometer samples, one at a time, through native processors and reports
 * results to an EcgResultListener. For each ECG sample, onEcgSample runs beat detection, then
 * fibrillation analysis. On a detected beat it builds a fibrillation group array, notifies the
 * listener and forwards the RR interval to an HRV processor when one is set. It then reports the
 * noise level only when that level changes. The rate and parameter setters close the old native
 * objects before creating new ones. release frees everything and resets the noise tracking, so the
 * next sample reports its level again.
 */
package com.calnenex.process;

public class EcgMonitor {

    /**
     * ECG处理对象
     */
    private EcgProcessor ecgProcessor;
    /**
     * 运动处理对象
     */
    private MotionProcessor motionProcessor;


    private BaselineCorrector baselineCorrector ;
    private NativeObject   nativeObject;
    private HrvHandle   hrvHandle;
    private AtrialFibrillationDetector atrialDetector;

    /**
     * These are kept so that setMotionSampleRate can recreate the motion processor with the same
     * parameters.
     */
    private int motionPrimary ;
    private int motionSecondary ;
    private int motionTertiary ;

    private HrvProcessor   hrvProcessor;

    /**
     * 运动算法的结果
     */
    private  int motionResult = 0;

    private int lastPointID = 0;
    private int lastRPointID=0;

    private int preSize = 6;

    private int RrDelay = 5;
    private int preMotSize = 0;

    /**
     * 已过去的ecg采样点数;
     *  */
    private long openedPreSizeECG = 0;

    /** 
     * 已过去的Mot采样点数。
     *   */
    private long openedPreSizeMOT = 0;

    private int	ecgSampleRate  =	0		;// ecg 采样率(Hz)。
    private float msPerEcgSample=	0		;// 每采样点的时间长度(ms)。
    private int	motionSampleRate	=	0		;// Mot 采样率(Hz)。
    private float msPerMotionSample	=	0		;// 每采样点的时间长度(ms)。

    private EcgResultListener callback;
    /**
     * The entries are indexed by arrhythmia code. Index 0 is the "no pattern" entry and index 12
     * is atrial fibrillation, which matches the value written into slot 6 of the beat array below.
     */
    static final String[] arrhythmiaNames = {"不是联律",
            "单发室早",
            "室早成对",
            "室速",
            "室性二联律",
            "室性三联律",
            "单发室上早",
            "室上早成对",
            "室上速",
            "室上性二联律",
            "室上性三联律",
            "停搏",
            "房颤",
            "室颤",
            "心律不齐",
            "心动过速",
            "心动过缓"};

    // 心拍标记定义。
    static final String[] beatCodes = {"",      //0
            "N",			//1
            "V",    			//2
            "S",	    	//3
            "L",	    	//4
            "E",	        //5
            "T",			//6
            "U"};			//7


    public EcgMonitor()
    {
        // Parameters are set first so the following rate call builds its motion processor with
        // them. setMotionParams also creates a processor at the default rate 0, which
        // setMotionSampleRate(0) then replaces.
        this.setMotionParams(175, 60, 60);
        this.setEcgSampleRate(200);
        this.setMotionSampleRate(0);
    }

    /**
     * 设置运动采样率。
     *
     * @param sampleRate 采样率(Hz)。
     */
    public final void setMotionSampleRate(int sampleRate)
    {
        motionSampleRate = sampleRate;
        // A rate of 0 leaves msPerMotionSample and motionResult unchanged, but the processor is
        // still recreated, at rate 0.
        if(0 < motionSampleRate)
        {
            msPerMotionSample = 1000 / (float)motionSampleRate;
            this.motionResult = 0;

        }

        if(motionProcessor != null)
        {
            motionProcessor.close();
        }
        motionProcessor = new MotionProcessor( motionSampleRate,
                motionPrimary,
                motionSecondary,
                motionTertiary );
    }

    /**
     * 设置运动参数。
     *
     * @param motionPrimary   主运动参数
     * @param motionSecondary 次运动参数
     * @param motionTertiary  辅助运动参数
     */
    public final void setMotionParams(int motionPrimary, int motionSecondary, int motionTertiary)
    {
        this.motionPrimary = motionPrimary;
        this.motionSecondary = motionSecondary;
        this.motionTertiary = motionTertiary;

        if(motionProcessor != null)
        {
            motionProcessor.close();
        }
        motionProcessor = new MotionProcessor(motionSampleRate,
                this.motionPrimary,
                this.motionSecondary,
                this.motionTertiary);

	}

    /**
     * 设置 ECG 采样率。
     *
     * @param sampleRate 采样率(Hz)。
     */
    public final void setEcgSampleRate(int sampleRate)
    {
        ecgSampleRate		=	sampleRate;
        // For example, 200 Hz gives 5 ms per sample. A zero or negative rate keeps the previous
        // msPerEcgSample, which starts at 0 and makes every derived time 0.
        if( 0   < ecgSampleRate )
        {
            msPerEcgSample	=	1000/(float)ecgSampleRate;
            lastPointID		= 	0	;
            lastRPointID 	=	0   ;	// 清零上次检测到R点的位置。
        }

        // Each of the four ECG-side native objects is closed before it is replaced, so a rate
        // change does not leave the old handles allocated.
        if(ecgProcessor != null)
        {
            ecgProcessor.close();
        }

        //初始化心拍算法
        ecgProcessor = new EcgProcessor(ecgSampleRate);

        if (baselineCorrector != null){
            baselineCorrector.close();
        }
        //去基线算法
        baselineCorrector = new BaselineCorrector(ecgSampleRate);

        if (nativeObject != null){
            nativeObject.close();
        }

        nativeObject = new NativeObject();

        //释放房颤算法
        if (null != atrialDetector)
        {
            atrialDetector.close();
        }

        // 创建房颤分析对象。
        atrialDetector = new AtrialFibrillationDetector( ecgSampleRate );
    }

    /**
     * 获得心电算法库版本。
     *
     * @return  算法版本。
     */
    public final int getVersion()
    {
        int version =   0;
        if( null                  !=  ecgProcessor )
        {
            version =   ecgProcessor.getVersion();
        }
        return  version;
    }

    /**
     * 设置结果监听者。
     *
     * @param listener 结果监听者。
     */
    public final void setListener(EcgResultListener listener)
    {
        callback        =   listener;
    }

    public final void onMotionSample(short x, short y, short z)
    {
        double allDataX = 0;
        if( null != motionProcessor)
        {
            // A fresh 6-element array is filled for each sample, so a listener can keep it. Only
            // element 0, truncated to an int, is stored in motionResult.
            double []accResult = new double[6];
            motionProcessor.process(x, y, z,accResult);
            allDataX =  accResult[0];
            motionResult = (int)allDataX;
             if (null != callback)
             {
                 callback.onMotionResult(accResult);
             }
        }
        // The motion sample count increases even when no processor exists.
        openedPreSizeMOT ++;
    }

    public final void onEcgSample(short ecg)
    {
        int noiseLevel = 0;
        // After processing, slot 1 above zero marks a beat and also serves as the RR length in
        // samples. Slot 0 becomes the last R point, slot 2 is subtracted from the sample count to
        // date the beat, slot 5 goes to the fibrillation analyser as beat distance, and slot 6 may
        // be overwritten with 12.
        int []temp = new int[7];//用来保存ecg里面点信息
        int []tempgroup = new int[3]; //用来保存ecg类型信息

        if (null != ecgProcessor) {
            // The boolean result is not used; beat presence is read from slot 1 instead.
            ecgProcessor.process(ecg, temp, tempgroup);
            boolean bIsBeatIn = temp[1] > 0;

            int beatDistMs = bIsBeatIn ? temp[5] : 0;

            // 获取房颤检测结果。
            int afResult =   0;
            if( null != atrialDetector )
            {
                // The analyser receives every sample, not only beats, with flag 1 on a beat and 0
                // otherwise.
                afResult =   atrialDetector.detect( ecg, bIsBeatIn ? 1 : 0,  beatDistMs );
            }



                // 获取当前 R 波采样点的 ID。
                if (bIsBeatIn) {
                    lastRPointID = temp[0];
                    lastPointID  = temp[0];
                    temp[0]      = lastPointID;
                    // rGroup slot 0 is 1 for a result of 4 or more (slot 1 then carries the raw
                    // result), 2 for a result of 2, and 3 for a result of 3. Results 0 and 1 leave
                    // it all zero. For example, a result of 5 gives {1, 5, 0}. Only the first two
                    // cases count as fibrillation found.
                    int[] rGroup = new int[3];
                    boolean afFound =   false;
                    if( afResult >= 4)
                    {
                        afFound     =   true;
                        rGroup[ 0 ] =   1;
                        rGroup[ 1 ] =   afResult;
                    }
                    else if( afResult == 2 )
                    {
                        afFound     =   true;
                        rGroup[ 0 ] =   2;
                    }
                    else if( afResult == 3 )
                    {
                        rGroup[ 0 ] =   3;
                    }

                    // 显示房颤。
                    if(    ( afFound )
                            && ( 0  ==  temp[ 6 ] ) )
                    {
                        // The fibrillation code is written only when slot 6 holds 0, so any other
                        // code already present there takes precedence.
                        temp[ 6 ] =   12;
                    }
                    int rrSamples = temp[1];
                    // For example, 1000 samples seen at 5 ms each, with slot 2 = 40, give a
                    // timestamp of (1000 - 40) × 5 = 4800 ms. An RR length of 160 samples gives
                    // 800 ms. The current sample is not yet counted, because the counter
                    // increments afterwards.
                    long timeStampMs = (long) ((openedPreSizeECG - temp[2]) * msPerEcgSample);
                    long  rrMs = (long) (rrSamples * msPerEcgSample);
                    if(callback != null)
                    {
                        callback.onBeatDetected(temp, rGroup);
                    }
                    if( null !=  hrvProcessor)
                    {
                        hrvProcessor.addSample(rrMs, timeStampMs);
                    }
                }
        }

        // The sample count increases for every sample, even after release, so timestamps keep
        // counting from construction.
        openedPreSizeECG++;
        // 获取噪声标志。
        if (null != ecgProcessor)
        {
            noiseLevel = ecgProcessor.getNoiseLevel();
        }

        // 如果返回的噪声标记发生了变化，通知观察者。
        boolean notifyNoiseChange	=	(	(	-1	!=	lastStatusCode	)
                ?	(	lastStatusCode  !=  noiseLevel 	)
                :	(	true							));

        if( notifyNoiseChange)
        {
            if( null != callback)
            {
                callback.onNoiseLevelChanged(    noiseLevel    );
            }
            lastStatusCode  =   noiseLevel;
        }
    }

    /**
     * 释放所有对象。
     */
    public final void release()
    {
        // 终止所有后台计算线程。
        if(null != hrvProcessor)
        {
            // The HRV worker is stopped before any native object is freed. Each reference is
            // nulled afterwards, so a second release and later samples skip the freed objects.
            hrvProcessor.stop();
            hrvProcessor = null;
        }
        if(null != hrvHandle)
        {
            hrvHandle.release();
        }

        // release the ecg processing.
        if(null != ecgProcessor)
        {
            ecgProcessor.close();
            ecgProcessor = null;
        }
        // release the motion processing.
        if(null != motionProcessor)
        {
            motionProcessor.close();
            motionProcessor = null;
        }
        if(null != baselineCorrector)
        {
            baselineCorrector.close();
            baselineCorrector = null;
        }
        if(null != nativeObject)
        {
            nativeObject.close();
            nativeObject = null;
        }

        if(null != hrvHandle)
        {
            hrvHandle.release();
            hrvHandle = null;
        }

        // release the processing of atrial fibrillation.
        if(null != atrialDetector)
        {
            atrialDetector.close();
            atrialDetector = null;
        }
        // Resetting to -1 makes the next sample report its noise level even if the level is
        // unchanged.
        lastStatusCode  =   -1;
    }

    /**
     * -1 means no noise level has been reported since construction or the last release.
     */
    private int lastStatusCode  =   -1;

    private HrvProcessor.Listener   rrListener      =   new RrListenerAdapter( this );
}
