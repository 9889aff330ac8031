/*
 * Bean with a URL, a title and an untyped data payload. Callers must cast or convert data
 * themselves.
 */
package com.pj.zd.navtojs.jsmodel;

public class ActivityJump {
    private String url;
    private String title;
    private Object data;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
