/*
 * Holds three string properties (function, refunction and result) with plain getters and setters
 * and no checks. Unset fields stay null, and a setter overwrites the earlier value without keeping
 * it.
 */
package com.pj.zd.navtojs.jsmodel;

public class ResponseModel {
    private String function;
    private String refunction;
    private String result;

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getRefunction() {
        return refunction;
    }

    public void setRefunction(String refunction) {
        this.refunction = refunction;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
