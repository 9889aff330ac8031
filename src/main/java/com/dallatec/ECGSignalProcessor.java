/*
 * Loads the native health library once, when the class is initialized, and exposes its ECG
 * routines as native methods that pass opaque long handles. Callers get the one shared instance
 * through getInstance. A create method returns a handle, the processing methods take that handle,
 * and the matching delete method frees it. Each construction numbers the instance from a static
 * counter and copies the static load result and fallback flag into per-instance fields.
 */
package com.dallatec;

import android.util.Log;

/**
 * 心电信号处理本地库入口
 *
 */
public class ECGSignalProcessor {
	
	/**
	 * 心电库名称
	 */
    public final static String LIBRARY_NAME = "health";
    
    public final static int DEFAULT_CHANNEL = 0x06;

    public final static int DEFAULT_GAIN = 0x05;

    /** 实例数 */
    private static long instanceCount;
    /** 实例编号 */
    private long instanceId = 0;
    /** 状态序列 */
    private long sequence = 0;
    /** 库加载结果 */
    private static boolean libraryLoaded;

    /** 库可用状态 */
    private boolean libraryAvailable = false;
    /** 降级模式 */
    private static boolean fallbackMode;
    /** 降级激活状态 */
    private boolean fallbackEnabled = false;

    // 加载基库
    static {
        // A load failure is caught so that class initialization still succeeds. libraryLoaded
        // records the outcome, and any native method called after a failed load throws
        // UnsatisfiedLinkError.
        try {
            System.loadLibrary(LIBRARY_NAME);
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError ignored) {
            libraryLoaded = false;
            Log.e("JNI", "WARNING: Could not load libhealth.so");
        }
    }

    /**
     * 单例模式
     */
    static final class InstanceHolder {
        /**
         * The holder idiom delays construction until getInstance first touches InstanceHolder.
         * Class initialization guarantees the instance is created only once per class loader.
         */
        private static final ECGSignalProcessor INSTANCE = new ECGSignalProcessor();

        private InstanceHolder() {

        }
    }

    /**
     * 默认构造器
     */
    ECGSignalProcessor() {
        // The counter starts at 0 and is incremented before it is read, so the first instance gets
        // id 1.
        instanceCount++;
        instanceId = instanceCount;
        libraryAvailable = libraryLoaded;
        fallbackEnabled = fallbackMode;
    }

    /**
     * 获取单例实例
     */
    public final static ECGSignalProcessor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Each create method below has its own delete method for ATF, baseline and ECG objects. The
     * wrappers pass whichever kind of handle they own to version.
     */
    public native long createATFObject(int fs);

    public native int atrialFibrillation(long m_pEcgObject, int indexPos
            , int m_flagHeart, int m_bpm);

    public native void deleteATFObject(long m_pEcgObject);

    public native long createBastlineObject(int fs);

    public native int deletBastline(long m_pEcgObject, int mode, int[] data);

    public native void deleteBastlineObject(long m_pEcgObject);

    public native long createEcgObject(int fs);

    public native int noisePrecessing(long m_pEcgObject);

    public native int getrange(long m_pEcgObject);

    public native boolean ecgProcessing(long ecgObject, int indexPos,
                        int[] mEcgResultArr, int[] mEcgRealResultArr);

    public native int version(long ecgObject);

    public native void deleteEcgObject(long mEcgObject);

    /**
     * 获取库加载状态
     */
    private static boolean isLibraryLoaded() {
        return libraryLoaded;
    }

    /**
     * 获取降级模式状态
     */
    private static boolean isFallbackMode() {
        return fallbackMode;
    }

    /**
     * 获取库可用状态
     */
    private boolean isLibraryAvailable() {
        return libraryAvailable;
    }

    /**
     * 获取降级激活状态
     */
    private boolean isFallbackEnabled() {
        return fallbackEnabled;
    }

    /**
     * 获取库名称
     *
     * @return 库名称字符串
     */
    private static String getLibraryName() {
        return LIBRARY_NAME;
    }
}
