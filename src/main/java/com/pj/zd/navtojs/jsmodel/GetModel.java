/*
 * Holds four string properties (url, methodname, function and refunction) with plain getters and
 * setters and no logic, so any of them stays null until it is set.
 */
package com.pj.zd.navtojs.jsmodel;

public class GetModel {
    private String url;
    private String methodname;
    private String function;
    private String refunction;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethodname() {
        return methodname;
    }

    public void setMethodname(String methodname) {
        this.methodname = methodname;
    }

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
}
