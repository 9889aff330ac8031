/*
 * Singleton subclass of BloodDev created eagerly at class load, with no behavior of its own.
 */
package com.pj.zd.detection;

/**
 * 尿检仪 BLE（新的），帧格式同 BloodDev
 */
public class BloodDev2 extends BloodDev
{
    private static BloodDev2 instance = new BloodDev2();

    public static BloodDev2 getInstance()
    {
        return instance;
    }
}
