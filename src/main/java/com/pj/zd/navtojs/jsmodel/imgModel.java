/*
 * Holds one public base64 string, readable directly or through its getter.
 */
package com.pj.zd.navtojs.jsmodel;

public class imgModel {

    public String base64;

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }
}
