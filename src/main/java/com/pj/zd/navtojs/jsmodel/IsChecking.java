/*
 * Holds one public string, IsChecking, readable directly or through its accessors.
 */
package com.pj.zd.navtojs.jsmodel;

public class IsChecking {

    public String IsChecking;

    public String getIsChecking() {
        return IsChecking;
    }

    public void setIsChecking(String IsChecking) {
        this.IsChecking = IsChecking;
    }


}
