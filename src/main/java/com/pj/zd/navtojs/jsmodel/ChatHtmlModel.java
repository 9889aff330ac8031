/*
 * Bean of four strings: body, formid, type and starttime. starttime is text, not a parsed time.
 */
package com.pj.zd.navtojs.jsmodel;

public class ChatHtmlModel {
    private String body;
    private String formid;
    private String type;
    private String starttime;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getFormid() {
        return formid;
    }

    public void setFormid(String formid) {
        this.formid = formid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }
}
