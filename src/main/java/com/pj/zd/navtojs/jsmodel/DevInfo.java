/*
 * Bean describing a device by MAC string, display name and an integer type code, which defaults to
 * zero.
 */
package com.pj.zd.navtojs.jsmodel;

public class DevInfo {
    private String devMac;
    private String devName;
    private int devType;

    public String getDevMac() {
        return devMac;
    }

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }
}
