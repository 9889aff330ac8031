/*
 * Holds two readings as strings, the SpO2 saturation and the pulse rate. Accessor names keep the
 * field's m prefix, as getmSpo2Value and setmPulseValue.
 */
package com.pj.zd.navtojs.jsmodel;

public class OxygenData {
    private String mSpo2Value; //血氧饱和度
    private String mPulseValue; //脉率

    public String getmSpo2Value() {
        return mSpo2Value;
    }

    public void setmSpo2Value(String mSpo2Value) {
        this.mSpo2Value = mSpo2Value;
    }

    public String getmPulseValue() {
        return mPulseValue;
    }

    public void setmPulseValue(String mPulseValue) {
        this.mPulseValue = mPulseValue;
    }
}
