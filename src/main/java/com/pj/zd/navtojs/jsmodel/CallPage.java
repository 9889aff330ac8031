package com.pj.zd.navtojs.jsmodel;

/**
 * Pairs a call name with an untyped payload; because data is Object, Gson stores a JSON object as
 * a map and numbers as Double.
 */
public class CallPage {
    private String callname;
    private Object data;

    public String getCallname() {
        return callname;
    }

    public void setCallname(String callname) {
        this.callname = callname;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
