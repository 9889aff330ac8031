/*
 * Loads the native TestCallEcg library once when the class initialises and records success, which
 * isLoaded reports. The native methods depend on that library, so callers check isLoaded first.
 */
package test.com;

import android.util.Log;

/**
 * 心电数据包操作相关 API
 */
public class TestCallEcgActivity{

    static private boolean bLoaded = false;

    // 加载心电 so
    static {
        try {
            System.loadLibrary("TestCallEcg");
            bLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            // A missing library is logged instead of thrown, leaving the class usable with bLoaded
            // false.
            Log.e("JNI", "WARNING: Could not load libTestCallEcg.so");
            bLoaded = false;
        }

    }

    //给外部提供接口
    public static boolean isLoaded() {
        return bLoaded;
    }

    //工频
    public enum MainsFrequency {
        _50HZ(50), _60HZ(60), NO(0);

        public final int hz;

        MainsFrequency(int hz) {
            this.hz = hz;
        }
    }

    /**
     * 初始化
     */
    public static native void ECG_init(int device);

    /**
     * 初始化分析函数
     */
    public static native void ECG_Ana_init();


    /**
     * 初始化滤波设置
     */
    public static native void ECG_Filter_init(int nFilterFlag);

    /**
     * 提取数据包版本
     * @return 数据包版本
     */
    public static native int ECG_getVersion();

}
