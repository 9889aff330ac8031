/*
 * Holds one public mutable static string, empty until assigned.
 */
package com.pj.zd.common;

public class Constant {
    //新版本apk下载地址
    public static String URL_APK_UPDATE = "";
}
