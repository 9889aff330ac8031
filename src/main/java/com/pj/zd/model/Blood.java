/*
 * Mutable record of one test result, keeping the measured values and the time, person, type, token
 * and remark as Strings. Each field is public and also has a plain getter and setter, so callers
 * may use either with the same effect.
 */
package com.pj.zd.model;

public class Blood {

    /**
     * Fields start as null and no accessor parses or checks them, so numeric readings stay text
     * until a caller converts them.
     */
    public String unit;
    public String tc;
    public String hdl;
    public String tg;
    public String ldl;
    public String tchdl;
    public String testname;
    public String testvalue;
    public String testtime;
    public String testperson;
    public String testtype;
    public String token;

    /**
     * Accessors copy the reference straight through; a setter accepts null or an empty string.
     */
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public String getHdl() {
        return hdl;
    }

    public void setHdl(String hdl) {
        this.hdl = hdl;
    }

    public String getTg() {
        return tg;
    }

    public void setTg(String tg) {
        this.tg = tg;
    }

    public String getLdl() {
        return ldl;
    }

    public void setLdl(String ldl) {
        this.ldl = ldl;
    }

    public String getTchdl() {
        return tchdl;
    }

    public void setTchdl(String tchdl) {
        this.tchdl = tchdl;
    }

    public String getTestname() {
        return testname;
    }

    public void setTestname(String testname) {
        this.testname = testname;
    }

    public String getTestvalue() {
        return testvalue;
    }

    public void setTestvalue(String testvalue) {
        this.testvalue = testvalue;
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
     * Declared after the other accessors but follows the same public field and getter and setter
     * pattern.
     */
    public String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
