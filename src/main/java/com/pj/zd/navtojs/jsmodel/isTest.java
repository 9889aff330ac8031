/*
 * Holds one boolean flag, false until setTest is called.
 */
package com.pj.zd.navtojs.jsmodel;

public class isTest {

    private boolean isTest;

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }
}
