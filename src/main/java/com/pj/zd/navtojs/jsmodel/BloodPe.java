/*
 * Holds the three values of one reading as strings; nothing is parsed or range-checked, so any
 * text, including null, is kept as given.
 */
package com.pj.zd.navtojs.jsmodel;

public class BloodPe {
    private String mHighValue; //高压
    private String mmLowValue; //低压
    private String mHeratValue; //脉率

    public String getmHighValue() {
        return mHighValue;
    }

    public void setmHighValue(String mHighValue) {
        this.mHighValue = mHighValue;
    }

    public String getMmLowValue() {
        return mmLowValue;
    }

    public void setMmLowValue(String mmLowValue) {
        this.mmLowValue = mmLowValue;
    }

    public String getmHeratValue() {
        return mHeratValue;
    }

    public void setmHeratValue(String mHeratValue) {
        this.mHeratValue = mHeratValue;
    }
}
