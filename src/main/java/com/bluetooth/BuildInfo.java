package com.bluetooth;

public final class BuildInfo {
    /**
     * Library building information
     */
    public static final String BUILD_INFO = "DUAL 20170503T1353 v1";

    /**
     * Library version
     */
    public static final String VERSION = "1.2";
}
