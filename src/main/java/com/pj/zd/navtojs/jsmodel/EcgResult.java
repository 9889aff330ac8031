/*
 * Carries seven string fields of one result, including the commented average heart rate; every
 * value is stored as given, with no numeric parsing or checks.
 */
package com.pj.zd.navtojs.jsmodel;

public class EcgResult {

    /**
     * Casing differs between fields: with a default Gson, keys must match exactly, so
     * "Jlnormalrange" starts upper-case while "averageHeartRate" starts lower-case.
     */
    private String Jlnormalrange;
    private String Ratenormalrange;
    private String Littlerapidslow;
    private String Tooapidslow;
    private String Risktype;
    private String averageHeartRate; //平均心率
    /**
     * Kept as a string, so leading zeros or letters in the value are kept.
     */
    private String devNum ;

    public String getDevNum() {
        return devNum;
    }

    public void setDevNum(String devNum) {
        this.devNum = devNum;
    }

    public String getJlnormalrange() {
        return Jlnormalrange;
    }

    public void setJlnormalrange(String Jlnormalrange) {
        this.Jlnormalrange = Jlnormalrange;
    }

    public String getRatenormalrange() {
        return Ratenormalrange;
    }

    public void setRatenormalrange(String Ratenormalrange) {
        this.Ratenormalrange = Ratenormalrange;
    }

    public String getLittlerapidslow() {
        return Littlerapidslow;
    }

    public void setLittlerapidslow(String Littlerapidslow) {
        this.Littlerapidslow = Littlerapidslow;
    }

    public String getTooapidslow() {
        return Tooapidslow;
    }

    public void setTooapidslow(String Tooapidslow) {
        this.Tooapidslow = Tooapidslow;
    }

    public String getRisktype() {
        return Risktype;
    }

    public void setRisktype(String Risktype) {
        this.Risktype = Risktype;
    }

    public String getAverageHeartRate() {
        return averageHeartRate;
    }

    public void setAverageHeartRate(String averageHeartRate) {
        this.averageHeartRate = averageHeartRate;
    }
}
