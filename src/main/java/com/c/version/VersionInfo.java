/*
 * Holds the SDK version, revision and build date as mutable public static strings, with getters
 * for the version and build date.
 */
package com.c.version;

/**
 * 全局版本信息类
 */
public final class VersionInfo {
    /** SDK主版本号 */
    public static String version = "0.1.9";
    /** SDK版本修订号 */
    public static String sdkRevision = "1.2";
    /** SDK编译发布日期 */
    public static String buildDate = "2015.01.08";

    /**
     * 获取SDK主版本号
     */
    public static String getVersion() {
        return version;
    }

    /**
     * 获取SDK编译发布日期
     */
    public static String getBuildDate() {
        return buildDate;
    }
}
