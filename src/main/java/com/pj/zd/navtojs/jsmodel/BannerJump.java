/*
 * Plain holder of three strings, Type, ContentName and Content, each with a getter and setter.
 */
package com.pj.zd.navtojs.jsmodel;

public class BannerJump {

    /**
     * A default Gson uses these exact capitalized names as JSON keys.
     */
    private String Type;
    private String ContentName;
    private String Content;

    public String getType() {
        return Type;
    }

    public String getContentName() {
        return ContentName;
    }

    public void setContentName(String contentName) {
        ContentName = contentName;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }
}
