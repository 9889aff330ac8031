/*
 * Holds a testtime and a uuid as plain strings with getters and setters. Neither value is parsed
 * or checked, so any text, including null, is kept as given.
 */
package com.pj.zd.navtojs.jsmodel;

public class ecgDetail {
    private String testtime;
    private String uuid;

    public String getTesttime() {
        return testtime;
    }

    public void setTesttime(String testtime) {
        this.testtime = testtime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
