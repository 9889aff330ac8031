/*
 * Bean holding screen height and width as strings, so callers must parse them to get numbers.
 */
package com.pj.zd.model;

public class pxModel {
    private String screenHeight;
    private String screenWidth;

    public String getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }
}
