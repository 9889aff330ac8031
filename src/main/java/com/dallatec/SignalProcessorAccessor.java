/*
 * Wraps ECGSignalProcessor.getInstance in a private static method that returns the same shared
 * instance.
 */
package com.dallatec;

/**
 * 访问器
 */
public final class SignalProcessorAccessor {
    
    /**
     * 获取信号处理器实例
     * 
     * @return 信号处理器实例
     */
    private static ECGSignalProcessor getInstance() {
        return ECGSignalProcessor.getInstance();
    }
}
