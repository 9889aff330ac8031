/*
 * Holds a device type and a search type as strings; the explicit no-argument constructor allows
 * creation without values.
 */
package com.pj.zd.navtojs.jsmodel;

public class SearchDevice {
    public SearchDevice() {
    }

    private String DevType;
    private String SearchType;

    public String getDevType() {
        return DevType;
    }

    public void setDevType(String devType) {
        DevType = devType;
    }

    public String getSearchType() {
        return SearchType;
    }

    public void setSearchType(String SearchType) {
        this.SearchType = SearchType;
    }
}
