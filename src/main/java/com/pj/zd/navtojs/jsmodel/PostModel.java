/*
 * Describes a page's POST request: BaseToJs joins url and methodname into the address, sends
 * postdata, and copies function and refunction into the ResponseModel it posts back.
 */
package com.pj.zd.navtojs.jsmodel;

public class PostModel {
    private String methodname;
    private String refunction;
    private String url;

    /**
     * Object lets postdata hold any JSON object; Gson stores it as a map, which BaseToJs writes
     * back to JSON text.
     */
    private Object postdata;

    private String function;

    public String getMethodname() {
        return methodname;
    }

    public void setMethodname(String methodname) {
        this.methodname = methodname;
    }

    public String getRefunction() {
        return refunction;
    }

    public void setRefunction(String refunction) {
        this.refunction = refunction;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getPostdata() {
        return postdata;
    }

    public void setPostdata(Object postdata) {
        this.postdata = postdata;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }
}
