/*
 * Mutable record of one reading whose values, including heart rate, time, person, type, token and
 * remark, are all public Strings with matching getters and setters.
 */
package com.pj.zd.model;

public class BloodPressure {

    /**
     * No conversion or range check happens here, so each value is null until set and remains text
     * afterwards.
     */
    public String maxpre;
    public String minpre;
    public String heartrate;
    public String testtime;
    public String testperson;
    public String testtype;
    public String token;

    public String getMaxpre() {
        return maxpre;
    }

    public void setMaxpre(String maxpre) {
        this.maxpre = maxpre;
    }

    public String getMinpre() {
        return minpre;
    }

    public void setMinpre(String minpre) {
        this.minpre = minpre;
    }

    public String getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(String heartrate) {
        this.heartrate = heartrate;
    }

    public String getTesttime() {
        return testtime;
    }

    public void setTesttime(String testtime) {
        this.testtime = testtime;
    }

    public String getTestperson() {
        return testperson;
    }

    public void setTestperson(String testperson) {
        this.testperson = testperson;
    }

    public String getTesttype() {
        return testtype;
    }

    public void setTesttype(String testtype) {
        this.testtype = testtype;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Declared after the other accessors but works like the rest.
     */
    public String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
